/*
 * Gathers static helpers for an IP camera app: checking device serial strings and turning them
 * into add-device requests, mapping Wi-Fi and device-AP state from the session to numeric codes,
 * looking up saved cameras in IpcDatabase by list number or serial, loading, saving and comparing
 * bitmap files, deleting directory trees, and a cloud sync that fills the camera database.
 * isValidDeviceSerial and buildActivationCode apply the same serial conditions, so a serial the
 * first accepts is one the second builds a request for. The class keeps no fields; each helper
 * reads the session, preferences or database anew on every call. syncDevices is the only
 * asynchronous helper and reports completion through its Runnable.
 */
package com.app.owon.wholeallyVideo.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.app.owon.wholeallyVideo.database.IpcDatabase;
import com.app.owon.wholeallyVideo.c.DeviceInfo;
import com.alibaba.fastjson.JSON;
import com.app.owon.wholeallyVideo.c.DeviceList;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.app.owon.wholeallyVideo.d.HttpUtil;
import com.app.owon.wholeallyVideo.d.RequestBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

import cz.msebera.android.httpclient.Header;

import owon.sdk.entity.WifiDeviceBean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.SessionReader;

public class DeviceUtils {
	
	/**
	 * Accepts two shapes. A serial longer than 10 characters is valid only when it contains
	 * VVVIPC. A serial of 8 to 10 characters must start with A or D, have "00" or "01" at
	 * zero-based positions 2-3, a number below 50 at 4-5, and one of 1-9, A, B or C in either case
	 * at position 6. For example "A1003520" has 00, then 35 < 50, then 2, so it is accepted. A
	 * null serial throws NullPointerException at the length call.
	 */
	public static boolean isValidDeviceSerial(String DeviceSerial) {
		if(DeviceSerial.length() > 10) {
			if(!(DeviceSerial.contains("VVVIPC"))) {
				return false;
			}
			return true;
		}else{
			if(DeviceSerial.length() >= 8) {
				if((DeviceSerial.indexOf("A") == 0)) {			
					if((DeviceSerial.substring(2, 4).equals("00")) || (DeviceSerial.substring(2, 4).equals("01"))){				 
						int NoOfTime;
						try {
							// A non-numeric pair such as "3x" is caught here and reported as
							// invalid rather than thrown.
							NoOfTime = Integer.parseInt(DeviceSerial.substring(4, 6));
						} catch(Exception e) {							
							return false;
						}
						
						// A count of 50 or more skips every inner return and reaches the final
						// false.
						if(NoOfTime < 50) {
							String s = DeviceSerial.substring(6, 7);
							if((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s.equals("9")) || (s.equals("A")) || (s.equals("a")) || (s.equals("B")) || (s.equals("b")) || (s.equals("C")) || (s.equals("c"))) {
								s = DeviceSerial.substring(7, 8);
								// always true: a character cannot equal both "W" and "w"
							    if((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s.equals("9")) || (!s.equals("W")) || (!s.equals("w")) || (!s.equals("x")) || (!s.equals("X")) || (!s.equals("y")) || (!s.equals("Y")) || (!s.equals("z")) || (!s.equals("Z"))) {
									return true;
								}
							} else {
								return false;
							}
						}
					}
				}
				else if((DeviceSerial.indexOf("D") == 0)) {
			
					if((DeviceSerial.substring(2, 4).equals("00")) || (DeviceSerial.substring(2, 4).equals("01"))){
						
						int NoOfTime;
						try {
							NoOfTime = Integer.parseInt(DeviceSerial.substring(4, 6));
						} catch(Exception e) {							
							return false;
						}
						
						if(NoOfTime < 50){
							
							String s = DeviceSerial.substring(6, 7);

							if((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s.equals("9")) || (s.equals("A")) || (s.equals("a")) || (s.equals("B")) || (s.equals("b")) || (s.equals("C")) || (s.equals("c")))
							{
								s = DeviceSerial.substring(7, 8);
								
							   if((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s.equals("9")) || (!s.equals("W")) || (!s.equals("w")) || (!s.equals("x")) || (!s.equals("X")) || (!s.equals("y")) || (!s.equals("Y")) || (!s.equals("z")) || (!s.equals("Z"))) {
									return true;
								} 
							} else {
								return false;
							}
						}
					}
				}
			}
		}
		// Reached by serials shorter than 8, other first letters, other pairs at 2-3, counts of 50
		// or more, and failed position-6 checks.
		return false;
	}

	
	/**
	 * Result codes: 0 when the session has Wi-Fi off. With no device AP in the session list, it
	 * returns 4 on Android 6+ when the GPS provider is off, else 3. It returns 1 when the phone is
	 * joined to an IPCAM-AP- network whose suffix occurs in wifiSsid, 2 when some listed AP's
	 * suffix occurs in wifiSsid, and 3 otherwise.
	 */
	public static int getWifiConnectState(Context context, String wifiSsid){
		// 0 not connect
		// 1 connect		
		SessionReader session = new SessionReader(context);
		Vector<WifiDeviceBean> deviceList = session.getDeviceApList();
		boolean isDeviceAPHotChecked = session.isWifiEnabled();
		
		if (isDeviceAPHotChecked == false) {
			return 0;
		}
		if (deviceList == null || deviceList.size() == 0) {
			
            // From Android 6, Wi-Fi scan results need location turned on, so an empty list with
            // GPS off is reported separately as 4.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
            	LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            	if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            		return 4;
            }			
			return 3;
		} else {
			WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if(wifiInfo.getSSID()!=null && !wifiInfo.getSSID().equals("")){
            	if(wifiInfo.getSSID().contains("IPCAM-AP-")){
            		// getSSID wraps the name in double quotes, so the first and last characters
            		// are dropped before the prefix is cut. "\"IPCAM-AP-1234\"" gives 1234, and
            		// any wifiSsid containing 1234 yields 1.
            		String deviceSerial = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1);
            		deviceSerial = deviceSerial.substring("IPCAM-AP-".length());
            		if(wifiSsid.contains(deviceSerial))
                		return 1;
            			
            	}
            }			
    		for (int i = 0; i < deviceList.size(); ++i){
    			String ssid = deviceList.get(i).getSsid();
    			// Only the prefix length is cut from a listed SSID, with no quote stripping, and
    			// the match is by containment rather than equality.
    			ssid = ssid.substring("IPCAM-AP-".length(), ssid.length());
    			if(wifiSsid.contains(ssid))
    				return 2;
    		}
			return 3;
		}
	}	
	/**
	 * @return 	0 没开启 
	 * 			1 连接了
	 * 			2 有此SSID 使用 WPA加密 （公共）
	 * 			3 有此SSID 使用WEP的加密 （公共）			
	 * 			4 有此SSID 无密码（公共）	
	 * 			5  Location未开启
	 * 			6 没有发现此SSID    需要手动填加 			
	 * 			255  SSID列表为空
	 */
	public static int getWifiStatusForSsid(Context context, String wifiSsid, String wifiPassword){
		// 0 not connect
		// 1 connect		
		SessionReader session = new SessionReader(context);
		Vector<WifiDeviceBean> wifiList= session.getWifiList(false);	
		boolean isDeviceAPHotChecked = session.isWifiEnabled();
		
		if (isDeviceAPHotChecked == false) {
			return 0;
		}
		if (wifiList == null || wifiList.size() == 0) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
            	LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            	if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            		return 5;
            }			
			return 255;
		} else {
			WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String ssid = null;
            if(wifiInfo.getSSID() != null && wifiInfo.getSSID().length() != 0){
            	// Strips the quotes getSSID puts around the name so it can be compared for
            	// equality with wifiSsid. A null or empty SSID becomes "" and then matches only an
            	// empty wifiSsid.
            	ssid=wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1);
            }else
            	ssid = "";
            
            if(ssid.equals(wifiSsid)){
            	return 1;
            }            
            
            // The first entry whose SSID, with quotes removed, equals wifiSsid decides the code.
            // WPA is tested before WEP, so capabilities naming both give 2, and capabilities
            // naming neither give 4.
            for(int i=0;i<wifiList.size();i++) {
                WifiDeviceBean wifiDeviceBean=wifiList.get(i);
				if (wifiSsid.equals(wifiDeviceBean.getSsid().replace("\"", ""))){
					String capabilities=wifiDeviceBean.getCapabilities();
					if(capabilities.contains("WPA") || capabilities.contains("wpa")){
						return 2;
					}else if(capabilities.contains("wep") || capabilities.contains("WEP")){
						return 3;
					}else{
						return 4;
					}
                }
			}
			return 6;
		}
	}

	/**
	 * Applies the same serial conditions as isValidDeviceSerial and returns null whenever they
	 * fail. Otherwise it returns an add-device request for the stored account, with a type string
	 * picked by serial: VVVIPC serials and A serials get IPC-LT-SZ-00, except A6 serials, which
	 * get IPC-LT-SZ-01; D serials get SWH-SL-SZ-4D1.
	 */
	public static String buildActivationCode(Context context, String DeviceSerial) throws JSONException {

		String activationCode = null;
		RequestBuilder requestBuilder = new RequestBuilder();
		PreferenceStore preferenceStore = new PreferenceStore(context, "owon_info");
		int serialLength = DeviceSerial.length();

		if (serialLength > 10) {
			if (DeviceSerial.contains("VVVIPC")) {
				// The stored account name becomes an address by appending a fixed domain before it
				// goes into the request.
				activationCode = requestBuilder.buildAddDeviceRequest(preferenceStore.getAccount() + "@vendor.example", DeviceSerial,
						"IPC-LT-SZ-00");
			}
		}
		else {
			if (DeviceSerial.indexOf("A") == 0) {
				if ((DeviceSerial.substring(2, 4).equals("00")) || (DeviceSerial.substring(2, 4).equals("01"))) {
					// Integer.valueOf throws NumberFormatException here instead of yielding null,
					// so a non-numeric count escapes the method. A serial already accepted by
					// isValidDeviceSerial always parses at this point.
					int NoOfTime = Integer.valueOf(DeviceSerial.substring(4, 6));
					if (NoOfTime < 50) {
						String s = DeviceSerial.substring(6, 7);
						if ((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s
								.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s
								.equals("9")) || (s.equals("A")) || (s.equals("a")) || (s.equals("B")) || (s
								.equals("b")) || (s.equals("C")) || (s.equals("c"))) {
							s = DeviceSerial.substring(7, 8);
							// always true: a character cannot equal both "W" and "w"
							if ((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s
									.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s
									.equals("9")) || (!s.equals("W")) || (!s.equals("w")) || (!s.equals("x")) || (!s
									.equals("X")) || (!s.equals("y")) || (!s.equals("Y")) || (!s.equals("z")) || (!s
									.equals("Z"))) {
								// The model is the first two characters; for example "A6003520" is
								// an A6 and gets the -01 type.
								String model = DeviceSerial.substring(0, 2);
								if(model.equals("A6")){
									activationCode = requestBuilder.buildAddDeviceRequest(preferenceStore.getAccount() + "@vendor.example", DeviceSerial,
											"IPC-LT-SZ-01");
								}else {
									activationCode = requestBuilder.buildAddDeviceRequest(preferenceStore.getAccount() + "@vendor.example", DeviceSerial,
											"IPC-LT-SZ-00");
								}
							}
						}
					}
				}
			} else if (DeviceSerial.indexOf("D") == 0) {
				if ((DeviceSerial.substring(2, 4).equals("00")) || (DeviceSerial.substring(2, 4).equals("01"))) {
					int NoOfTime = Integer.valueOf(DeviceSerial.substring(4, 6));
					if (NoOfTime < 50) {

						String s = DeviceSerial.substring(6, 7);

						if ((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s
								.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s
								.equals("9")) || (s.equals("A")) || (s.equals("a")) || (s.equals("B")) || (s
								.equals("b")) || (s.equals("C")) || (s.equals("c"))) {
							s = DeviceSerial.substring(7, 8);

							if ((s.equals("1")) || (s.equals("2")) || (s.equals("3")) || (s.equals("4")) || (s
									.equals("5")) || (s.equals("6")) || (s.equals("7")) || (s.equals("8")) || (s
									.equals("9")) || (!s.equals("W")) || (!s.equals("w")) || (!s.equals("x")) || (!s
									.equals("X")) || (!s.equals("y")) || (!s.equals("Y")) || (!s.equals("z")) || (!s
									.equals("Z"))) {
								activationCode = requestBuilder.buildAddDeviceRequest(preferenceStore.getAccount() + "@vendor.example", DeviceSerial,
										"SWH-SL-SZ-4D1");
							}
						}
					}
				}
			}
		}
		return activationCode;
	}    

    /**
     * Takes the text before an INC: or INT: tag, with INC: checked first. It then strips spaces
     * and the MAC: label, and returns the text only if exactly 16 characters remain. Example:
     * "MAC: 0011223344556677 INC:1" splits into "MAC: 0011223344556677 " and "1", and cleaning
     * leaves 0011223344556677.
     */
    public static  String extractMacAddress(String mac) {
        if(mac == null || mac.equals("")){            
            return null;
        }

        if(mac.indexOf("INC:")>=0){
            // split drops trailing empty pieces, so a tag at the end, as in "abc INC:", yields one
            // piece and null. A tag that appears twice gives three pieces and also null.
            String macitem[] = mac.split("INC:");
            if(macitem == null || macitem.length != 2){                
                return null;
            }else{
                mac = macitem[0];
            }
        } else if (mac.indexOf("INT:")>=0){
            String macitem[] = mac.split("INT:");
            if(macitem == null || macitem.length != 2){                
                return null;
            }else{
                mac = macitem[0];
            }
        }

        if(mac == null || mac.equals("")){            
            return null;
        }
        
        mac = mac.trim();
        // replaceAll takes a regex, but MAC: and a space have no special meaning in one, so both
        // are removed literally.
        mac = mac.replaceAll("MAC:", "");
        mac = mac.replaceAll(" ", "");

        // Colons between bytes are not removed, so a colon-separated address such as AA:BB:...
        // never comes to 16 characters and gives null.
        if(mac != null && mac.length() == 16){
            return mac;    
        }else{            
            return null;
        }        
    }

	/**
	 * Looks up the record stored under list number id; an unknown id gives the empty string, not
	 * null.
	 */
	public static String getDeviceSerial(Context context, int id){

		IpcDatabase db= IpcDatabase.getInstance(context);
		DeviceInfo info = db.findIpcByListNo(id);
		if(info !=null){
			return info.getDevice_serial();
		}
		else return "";
	}
	
	/**
	 * Scans every stored record. The first record with this serial whose type name contains LT
	 * returns its nick name, and one containing SWH returns its channel name. A match with neither
	 * keeps the scan going, and no match returns the empty string.
	 */
	public static String getNameBySerial(Context context, String serial){
		IpcDatabase db=IpcDatabase.getInstance(context);
		List<DeviceInfo> list =db.findAllIpcInfo();		
		for(int i=0;i<list.size();i++){
			if((list.get(i).getDevice_serial()).equals(serial)){				
				if(list.get(i).getDevice_type_name().contains("LT"))
					return list.get(i).getNick_name();
				else if(list.get(i).getDevice_type_name().contains("SWH"))
					return list.get(i).getDevice_channel_name();				
			}			
		}
		return "";		
	}
	
	/**
	 * Uses the same naming rule as getNameBySerial on one record. An unknown id, or a type with
	 * neither LT nor SWH, gives the empty string.
	 */
	public static String getDeviceNameById(Context context, int id) {
		IpcDatabase db= IpcDatabase.getInstance(context);
		DeviceInfo info = db.findIpcByListNo(id);
		if(info !=null){
			if(info.getDevice_type_name().contains("LT"))
				return info.getNick_name();
			else if(info.getDevice_type_name().contains("SWH"))
				return info.getDevice_channel_name();
		}	
		else return "";
		
		return "";

	}
	
	
	/**
	 * Returns 0 when no record exists and -1 when the status is anything but 1. Otherwise it
	 * returns the sum of the device and channel numbers, so device 1000 with channel 2 gives 1002.
	 */
	public static long getDeviceNumber(Context context, int id){
		IpcDatabase db = IpcDatabase.getInstance(context);
		DeviceInfo info = db.findIpcByListNo(id);
		if(info == null)
			return 0;
		int status = info.getDevice_status();
		if(status == 1){
			return  info.getDevice_no()+info.getDevice_channel_no();
		}else
			return -1;
	}
	
	
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it; a stream that was
	 * opened is always closed in finally.
	 */
	public static Bitmap loadBitmap(String file) {
		Bitmap map = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			map = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return map;
	}
	/*
	 *  保存Bitmap到一个指定的文件中,一般都是PNG格式. 
	 * 
	 */
	public static void  saveBitmap(Bitmap bitmap,File file) {
		// 开启输出流到这个文件.
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality value 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.flush();
			ostream.close();
		} catch (FileNotFoundException e) {
			/**删掉文件后重试*/
			if(file.delete()){
				// On the retry the file is already gone, so if the retry fails again its delete
				// returns false and the recursion stops.
				saveBitmap(bitmap,file);
			}
			e.printStackTrace();
		} catch (IOException e) {
			// Close is repeated here because the close inside the try was either skipped or itself
			// threw.
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException ignored) {
				}
			}
			e.printStackTrace();
		}

	}
	/**
	 * 比较的是10*10像素的大小，返回false 不一样，true 一样
	 */
	public static boolean isSameBitmap(Resources res,Bitmap bitmap,int id){
		Bitmap b=BitmapFactory.decodeResource(res, id);
		boolean flag=false;
		int pixel1;
		int pixel2;
		// Both bitmaps must be non-null and the same size, else the result is false. Only pixels
		// (0,0) to (9,9) are compared, so two 100x100 images that differ only at (50,50) count as
		// the same.
		if(bitmap!=null&&b!=null){			
			if(bitmap.getWidth()==b.getWidth()&&bitmap.getHeight()==b.getHeight()){
				flag=true;
				int w=bitmap.getWidth();
				int h=bitmap.getHeight();
				// Both images need to be at least 10 by 10, because getPixel throws
				// IllegalArgumentException for coordinates outside the bitmap.
				for(int i=0;i<10;i++){
					for(int j=0;j<10;j++){
						pixel1=bitmap.getPixel(i, j);
						pixel2=b.getPixel(i, j);
						if(pixel1!=pixel2){
							return false;
						}else{
							continue;
						}
					}
				}
			}
		}
		return flag;
	}
	
    /**
     * Deletes the directory tree depth first and stops at the first failure, which can leave a
     * partly deleted tree. An empty directory, at the top or nested, is removed too.
     */
    public static boolean deleteDirectory(String sPath) {  
        if (!sPath.endsWith(File.separator)) {  
            sPath = sPath + File.separator;  
        }  
        File dirFile = new File(sPath);  
  
        if (!dirFile.exists() || !dirFile.isDirectory()) {  
            return false;  
        }  
  
        boolean flag = true;  
        File[] files = dirFile.listFiles();  
        // listFiles returns null on an I/O error, which is reported as failure without deleting
        // anything.
        if (files == null) {  
            return false;  
        }  
        if (files.length == 0) {  
            return dirFile.delete();  
        }  
        for (int i = 0; i < files.length; i++) {
            // Any entry that is not a regular file is treated as a directory and recursed into.
            if (files[i].isFile()) {  
                flag = deleteFile(files[i].getAbsolutePath());  
                if (!flag)  
                    break;  
            } else {  
                flag = deleteDirectory(files[i].getAbsolutePath());  
                if (!flag)  
                    break;  
            }  
        }  
  
        if (!flag)  
            return false;  

        // The directory itself is removed only after all its entries are gone, since File.delete
        // fails on a non-empty directory.
        if (dirFile.delete()) {  
            return true;  
        } else {  
            return false;  
        }  
    }  
  
    /** 
     * 删除单个文件 
     * @param   sPath    被删除文件的文件名 
     * @return 单个文件删除成功返回true，否则返回false 
     */  
    private static boolean deleteFile(String sPath) {  
        File file = new File(sPath);  
        // Gives false for a missing path or a directory, which makes deleteDirectory stop at that
        // entry.
        if (file.isFile() && file.exists()) {  
            return file.delete();  
        }  
        return false;  
    }
	

	/**
	 * Reads the account's cameras from the video cloud (first page) and stores each in the camera
	 * database, a new one in the first free window slot (list_no 255). done, if any, then runs on
	 * the calling thread's looper, whether or not the cloud answered.
	 */
	public static void syncDevices(final Context context, final Runnable done) {
		String body;
		try {
			body = new RequestBuilder().buildDeviceListRequest(new PreferenceStore(context, AppConstants.PREF_NAME).getAccount()
					+ AppConstants.EMAIL_SUFFIX, 1, AppConstants.MAX_ITEM_COUNT);
		} catch (JSONException e) {
			// A request that cannot be built ends the sync at once, and done runs synchronously
			// before the method returns.
			finished(done);
			return;
		}
		HttpUtil.postJson(context, AppConstants.DEVICE_LIST_URL, body, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The response is decoded with the platform default charset and mapped onto
				// DeviceList. Its fields are parallel lists indexed by device, and the channel
				// fields are nested one level deeper by channel.
				DeviceList list = JSON.parseObject(new String(response), DeviceList.class);
				IpcDatabase db = IpcDatabase.getInstance(context);
				// One record is saved per channel, with the device-level fields copied into each;
				// two devices with 1 and 3 channels give 4 saved records. A missing device_no list
				// saves nothing.
				for (int i = 0; list.getDevice_no() != null && i < list.getDevice_no().size(); i++) {
					for (int j = 0; j < list.getDevice_channel_no().get(i).size(); j++) {
						DeviceInfo info = new DeviceInfo();
						info.setDevice_no(list.getDevice_no().get(i));
						info.setDevice_serial(list.getDevice_serial().get(i));
						info.setDevice_type_name(list.getDevice_type_name().get(i));
						info.setNick_name(list.getNick_name().get(i));
						info.setLongitude(list.getLongitude().get(i));
						info.setLatitude(list.getLatitude().get(i));
						info.setType(list.getType().get(i));
						info.setDevice_status(list.getDevice_status().get(i));
						info.setDevice_channel_no(list.getDevice_channel_no().get(i).get(j));
						info.setDevice_channel_name(list.getDevice_channel_name().get(i).get(j));
						info.setDevice_channel_state(list.getDevice_channel_state().get(i).get(j));
						info.setList_no(255);
						db.saveIpcInfo(info);
					}
				}
				// done runs only after every record is saved, so it can read the updated database.
				finished(done);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				// Failure still runs done, so a caller waiting on it is released either way.
				finished(done);
			}
		});
	}

	/**
	 * Runs done if one was given; with a null done the callbacks simply finish.
	 */
	private static void finished(Runnable done) {
		if (done != null) {
			done.run();
		}
	}
}
