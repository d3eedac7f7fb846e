/*
 * Keeps IPC device records (ipcInfo table) and camera-window records (danaleipc_info table) in a
 * local SQLite database through one shared instance. init or getInstance creates that instance and
 * the helper it uses; openDatabase and closeDatabase share one writable handle in the database
 * field, counted by openCount. Most accessors call openDatabase themselves when the handle is
 * null, then read or write through it. saveIpcInfo chains findIpcBySerial, then either
 * updateIpcInfo or a slot search over findAllIpcInfo followed by an insert; saveWindowParams
 * likewise uses findWindowParamsByIndex to choose between update and insert.
 */
package com.app.owon.wholeallyVideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.owon.wholeallyVideo.c.DeviceInfo;
import com.velravik.video.base.VelravikWindowParamsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This will manage the IPC Device Database
 */
public class IpcDatabase
{
	/**
	 * Shared singleton; the helper is static, so every caller ends up on the same database file
	 * and handle.
	 */
	private static IpcDatabase instance;
	private static SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; the handle is fetched when the
	 * count goes from 0 to 1 and closed when it returns to 0.
	 */
	private AtomicInteger openCount = new AtomicInteger();


	/**
	 * Installs a caller-supplied helper, but only if no instance exists yet; once init or
	 * getInstance has run, later init calls change nothing, including the helper.
	 */
	public synchronized static void init(SQLiteOpenHelper helper){
		if(instance==null){
			instance = new IpcDatabase();
			IpcDatabase.helper = helper;
		}
	}
	
	/**
	 * get instance
	 * 
	 * @return instance
	 */
	public synchronized static IpcDatabase getInstance(Context context)
	{
		// The context is used only on the first call, to build the default DatabaseHelper; later
		// calls ignore it and return the existing instance.
		if (instance == null)
		{
			instance = new IpcDatabase();
			helper = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * open database
	 * 
	 * @return database
	 */
	public synchronized  SQLiteDatabase openDatabase()
	{
		// Only the call that raises the count to 1 asks the helper for a writable database; every
		// other call returns the handle already held. Example: open, open, close leaves the count
		// at 1 and the handle open.
		if (openCount.incrementAndGet() == 1)
		{
			Log.i("openDatabase Count", String.valueOf(openCount.get()));
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * close database
	 */
	public synchronized  void closeDatabase()
	{
		// The handle is closed and cleared only when the count drops to exactly 0, so a matching
		// close is needed for every open before it is released.
		if (openCount.decrementAndGet() == 0)
		{
			database.close();
			database = null;
			Log.i("openDatabase Count", String.valueOf(openCount.get()));
		}
	}

	/**
	 * delete all ipc info and window params
	 * 
	 * @return true
	 */
	public synchronized boolean clearAll()
	{
		// Deleting with a null where clause removes every row of each table, so both devices and
		// window records are wiped; the tables themselves remain.
		if(database==null){
			openDatabase();
		}
		database.delete("ipcInfo", null, null);
		database.delete("danaleipc_info", null, null);
		return true;
	}

	/**
	 * 
	 * add new ipc info or update existing ipc info
	 * 保存ipc
	 * 
	 * @return true|false
	 */
	public boolean saveIpcInfo(DeviceInfo device)
	{
		if(device==null){
			return false;
		}
		// Lookup by serial decides insert versus update; an existing record keeps its stored
		// list_no, so re-saving a known device never moves it to another slot.
		DeviceInfo _device = findIpcBySerial(device.getDevice_serial());
		
		if(_device!=null){
			device.setList_no(_device.getList_no());
			updateIpcInfo(device);
			return true;
		}
		// 255: take the first free list slot among 0..3
		if(device.getList_no()==255){
			List<DeviceInfo> deviceList = findAllIpcInfo();
			boolean is0=false;
			boolean is1=false;
			boolean is2=false;
			boolean is3=false;
			// Marks which of slots 0 to 3 are already taken; rows holding any other list_no, such
			// as an unplaced 255, mark nothing.
			for (int i = 0; i < deviceList.size(); i++)
			{
				_device = deviceList.get(i);
				switch (_device.getList_no()) {
				case 0:
					is0=true;
					break;
				case 1:
					is1=true;
					break;
				case 2:
					is2=true;
					break;
				case 3:
					is3=true;
					break;
				}
			}
			// Lowest free slot wins. Example: stored rows with list_no 0 and 2 give the new device
			// slot 1. If all four are taken, list_no stays 255 and is inserted unchanged.
			if(!is0){
				device.setList_no(0);
			}else if(!is1){
				device.setList_no(1);
			}else if(!is2){
				device.setList_no(2);
			}else if(!is3){
				device.setList_no(3);
			}
		}
		
		if(database==null){
			openDatabase();
		}
		// The null first value lets SQLite assign the integer primary key id; the twelve bound
		// values must follow the column order of the create statement, from device_no through
		// list_no.
		database.beginTransaction();
		database.execSQL(
			"insert into ipcInfo values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
			new Object[] { 
					device.getDevice_no(), 
					device.getDevice_serial(), 
					device.getDevice_type_name(), 
					device.getNick_name(), 
					device.getLongitude(), 
					device.getLatitude(), 
					device.getType(), 
					device.getDevice_status(), 
					device.getDevice_channel_no(), 
					device.getDevice_channel_name(), 
					device.getDevice_channel_state(), 
					device.getList_no()
					});
		database.setTransactionSuccessful();
		database.endTransaction();
		
		return true;
	}

	/**
	 * delete ipc info by ipc device_no
	 * 
	 * @param device_no
	 * @return true
	 */
	public boolean deleteIpcByDeviceNo(long device_no)
	{
		if(database==null){
			openDatabase();
		}
		// Removes every row with this device_no; returns true whether or not any row matched.
		database.delete("ipcInfo", "device_no = ?", new String[] { String.valueOf(device_no) });
		return true;
	}

	/**
	 * delete ipc info by ipc device_serial
	 * 
	 * @param device_serial
	 * @return true
	 */
	public boolean deleteIpcBySerial(String device_serial)
	{
		if(database==null){
			openDatabase();
		}
		// Removes every row with this serial; returns true whether or not any row matched.
		database.delete("ipcInfo", "device_serial = ?", new String[] { device_serial });
		return true;
	}
	/**
	 * update ipc info
	 * 
	 * @param device
	 * @return true|false
	 */
	public boolean updateIpcInfo(DeviceInfo device)
	{
		// Rewrites all twelve columns, list_no included, of the rows whose device_serial equals
		// the device's serial.
		ContentValues cv = new ContentValues();
		cv.put("device_no", device.getDevice_no());
		cv.put("device_serial", device.getDevice_serial());
		cv.put("device_type_name", device.getDevice_type_name());
		cv.put("nick_name", device.getNick_name());
		cv.put("longitude", device.getLongitude());
		cv.put("latitude", device.getLatitude());
		cv.put("type", device.getType());
		cv.put("device_status", device.getDevice_status());
		cv.put("device_channel_no", device.getDevice_channel_no());
		cv.put("device_channel_name", device.getDevice_channel_name());
		cv.put("device_channel_state", device.getDevice_channel_state());
		cv.put("list_no", device.getList_no());
		try
		{
			if(database==null){
				openDatabase();
			}
			// Returns true even when no row matched; false only when the update throws.
			database.update("ipcInfo", cv, "device_serial = ?", new String[] { device.getDevice_serial() });
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * find ipc info by device_no
	 * 
	 * @param device_no
	 * @return ipc info, or null if none
	 */
	public DeviceInfo findIpcByDeviceNo(long device_no)
	{
		// If several rows share the device_no, each pass overwrites dev, so the last row returned
		// wins; with no match the result stays null.
		DeviceInfo dev = null;
		Cursor cursor = null;
		try
		{
			if(database==null){
				openDatabase();
			}
			cursor = database.rawQuery("select * from ipcInfo where device_no=?",
					new String[] { String.valueOf(device_no) });
			while (cursor.moveToNext())
			{
				dev = new DeviceInfo();
				dev.setDevice_no(cursor.getLong(cursor.getColumnIndex("device_no")));
				dev.setDevice_serial(cursor.getString(cursor.getColumnIndex("device_serial")));
				dev.setDevice_type_name(cursor.getString(cursor.getColumnIndex("device_type_name")));
				dev.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
				dev.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
				dev.setLatitude(cursor.getInt(cursor.getColumnIndex("latitude")));
				dev.setType(cursor.getInt(cursor.getColumnIndex("type")));
				dev.setDevice_status(cursor.getInt(cursor.getColumnIndex("device_status")));
				dev.setDevice_channel_no(cursor.getInt(cursor.getColumnIndex("device_channel_no")));
				dev.setDevice_channel_name(cursor.getString(cursor.getColumnIndex("device_channel_name")));
				dev.setDevice_channel_state(cursor.getInt(cursor.getColumnIndex("device_channel_state")));
				dev.setList_no(cursor.getInt(cursor.getColumnIndex("list_no")));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			// The cursor is closed on both normal and exception paths.
			cursor.close();
		}
		return dev;

	}

	/**
	 * find ipc info by list_no
	 * 
	 * @param list_no
	 * @return ipc info, or null if none
	 */
	public DeviceInfo findIpcByListNo(int list_no)
	{
		// Several rows can hold the same list_no, for example 255 when every slot was taken; the
		// last row returned is the one kept.
		DeviceInfo dev = null;
		Cursor cursor = null;
		try
		{
			if(database==null){
				openDatabase();
			}
			cursor = database.rawQuery("select * from ipcInfo where list_no=?",
					new String[] { String.valueOf(list_no) });
			while (cursor.moveToNext())
			{
				dev = new DeviceInfo();
				dev.setDevice_no(cursor.getLong(cursor.getColumnIndex("device_no")));
				dev.setDevice_serial(cursor.getString(cursor.getColumnIndex("device_serial")));
				dev.setDevice_type_name(cursor.getString(cursor.getColumnIndex("device_type_name")));
				dev.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
				dev.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
				dev.setLatitude(cursor.getInt(cursor.getColumnIndex("latitude")));
				dev.setType(cursor.getInt(cursor.getColumnIndex("type")));
				dev.setDevice_status(cursor.getInt(cursor.getColumnIndex("device_status")));
				dev.setDevice_channel_no(cursor.getInt(cursor.getColumnIndex("device_channel_no")));
				dev.setDevice_channel_name(cursor.getString(cursor.getColumnIndex("device_channel_name")));
				dev.setDevice_channel_state(cursor.getInt(cursor.getColumnIndex("device_channel_state")));
				dev.setList_no(cursor.getInt(cursor.getColumnIndex("list_no")));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return dev;

	}
	/**
	 * find ipc info by serial
	 * 
	 * @param serial
	 * @return ipc info, or null if none
	 */
	public DeviceInfo findIpcBySerial(String serial)
	{
		// saveIpcInfo relies on this to detect an existing device; a non-null result means at
		// least one row carries the serial.
		DeviceInfo dev = null;
		Cursor cursor = null;
		try
		{
			if(database==null){
				openDatabase();
			}
			cursor = database.rawQuery("select * from ipcInfo where device_serial =?",
					new String[] { serial });
			while (cursor.moveToNext())
			{
				dev = new DeviceInfo();
				dev.setDevice_no(cursor.getLong(cursor.getColumnIndex("device_no")));
				dev.setDevice_serial(cursor.getString(cursor.getColumnIndex("device_serial")));
				dev.setDevice_type_name(cursor.getString(cursor.getColumnIndex("device_type_name")));
				dev.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
				dev.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
				dev.setLatitude(cursor.getInt(cursor.getColumnIndex("latitude")));
				dev.setType(cursor.getInt(cursor.getColumnIndex("type")));
				dev.setDevice_status(cursor.getInt(cursor.getColumnIndex("device_status")));
				dev.setDevice_channel_no(cursor.getInt(cursor.getColumnIndex("device_channel_no")));
				dev.setDevice_channel_name(cursor.getString(cursor.getColumnIndex("device_channel_name")));
				dev.setDevice_channel_state(cursor.getInt(cursor.getColumnIndex("device_channel_state")));
				dev.setList_no(cursor.getInt(cursor.getColumnIndex("list_no")));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return dev;

	}

	/**
	 * find all ipc info
	 * 
	 * @return list of ipc info
	 */
	public List<DeviceInfo> findAllIpcInfo()
	{
		// Returns an empty list rather than null when the table has no rows or the query fails
		// before any row is read.
		List<DeviceInfo> dev_list = new ArrayList<DeviceInfo>();
		Cursor cursor = null;
		try
		{
			if(database==null){
				openDatabase();
			}
			cursor = database.rawQuery("select * from ipcInfo ", null);
			while (cursor.moveToNext())
			{
				DeviceInfo dev = new DeviceInfo();
				dev.setDevice_no(cursor.getLong(cursor.getColumnIndex("device_no")));
				dev.setDevice_serial(cursor.getString(cursor.getColumnIndex("device_serial")));
				dev.setDevice_type_name(cursor.getString(cursor.getColumnIndex("device_type_name")));
				dev.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
				dev.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
				dev.setLatitude(cursor.getInt(cursor.getColumnIndex("latitude")));
				dev.setType(cursor.getInt(cursor.getColumnIndex("type")));
				dev.setDevice_status(cursor.getInt(cursor.getColumnIndex("device_status")));
				dev.setDevice_channel_no(cursor.getInt(cursor.getColumnIndex("device_channel_no")));
				dev.setDevice_channel_name(cursor.getString(cursor.getColumnIndex("device_channel_name")));
				dev.setDevice_channel_state(cursor.getInt(cursor.getColumnIndex("device_channel_state")));
				dev.setList_no(cursor.getInt(cursor.getColumnIndex("list_no")));
				dev_list.add(dev);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return dev_list;
	}
	
	/**
	 * save window params, or update them if the camera index already exists
	 */
	public boolean saveWindowParams(VelravikWindowParamsBean device){
		// Window records are keyed by camera index: an existing index is updated, a new one
		// inserted.
		if (device == null) {
			return false;
		}else{
			VelravikWindowParamsBean velravikWindow = findWindowParamsByIndex(device.getIndex());
			if (velravikWindow != null) {
				updateWindowParams(device);
				return true;
			}else{
				// Booleans are stored as 1 or 0; findAllWindowParams turns them back with == 1.
				int empty = (device.isEmpty())?1:0;
				int online = (device.isOnline())?1:0;
				// Values are bound in table column order after the auto id: deviceid, empty,
				// online, cameraindex, name.
				database.beginTransaction();
				database.execSQL(
					"insert into danaleipc_info values(null,?,?,?,?,?)",
					new Object[] { 
							device.getDeviceId(),
							empty,
							online,
							device.getIndex(),
							device.getName()
							});
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
		return true;
	}
	
	public boolean updateWindowParams(VelravikWindowParamsBean device){
		
		int empty = (device.isEmpty())?1:0;
		int online = (device.isOnline())?1:0;

		ContentValues cv = new ContentValues();
		cv.put("deviceid", device.getDeviceId());
		cv.put("empty", empty);
		cv.put("online", online);
		cv.put("cameraindex", device.getIndex());
		cv.put("name", device.getName());
		try
		{
			// Matches on cameraindex, so every row with this index gets the new values; returns
			// false only if the update throws.
			database.update("danaleipc_info", cv, "cameraindex = ?", new String[] { String.valueOf(device.getIndex()) });
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Serves only as an existence check: the returned bean has none of its fields filled from the
	 * row, and a non-null result just means a row with this index exists.
	 */
	public VelravikWindowParamsBean findWindowParamsByIndex(int index){
		if(database==null){
			openDatabase();
		}
		Cursor cursor = database.rawQuery("select * from danaleipc_info where cameraindex=?", new String[] { String.valueOf(index) });
		VelravikWindowParamsBean bean = null;
		while (cursor.moveToNext())
		{
			bean = new VelravikWindowParamsBean();
		}
		cursor.close();
		return bean;
	}
	
	public List<VelravikWindowParamsBean> findAllWindowParams(){
		List<VelravikWindowParamsBean> list = new ArrayList<VelravikWindowParamsBean>();
		if(database==null){
			openDatabase();
		}
		// Each row becomes a bean with deviceid, flags, index and name restored; an empty table
		// yields an empty list.
		Cursor cursor = database.rawQuery("select * from danaleipc_info desc ", null);
		while (cursor.moveToNext())
		{
			VelravikWindowParamsBean bean = new VelravikWindowParamsBean();
			bean.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceid")));
			bean.setEmpty(cursor.getInt(cursor.getColumnIndex("empty"))==1);
			bean.setOnline(cursor.getInt(cursor.getColumnIndex("online"))==1);
			bean.setIndex(cursor.getInt(cursor.getColumnIndex("cameraindex")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
	
	

}
