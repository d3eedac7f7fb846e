/*
 * Keeps a long-lived TCP connection to an alarm push server and turns its warning messages into
 * notifications. onStart resolves the MAC (intent extra, else preferences), the stored host and a
 * fixed port, then replaces any running PushConnection thread with a fresh one. That thread
 * connects and logs in, reads one framed JSON object at a time, and parseMessage builds a two-line
 * text that showNotification posts. Any socket, read or JSON error closes the socket, so the next
 * loop pass or the minute-by-minute heartbeat reconnects.
 */
package owon.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.app.owon.MainActivity;
import com.app.owon.dialog.TimeUtils;
import com.velravik.push.R;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import owon.sdk.util.PreferenceStore;

/**
 * 
 * the push of service which will connect to the alarm server for receive all the
 * deives information;
 */

public class OwonPushService extends Service {
	/**
	 * The current reader thread; onStart replaces it and onDestroy stops it.
	 */
	private PushConnection connection;
	private int notificationId = 115;
	private NotificationManager notificationManager;
	private boolean serviceRunning = true;
	private NotificationCompat.Builder notificationBuilder;
	public String mac;
	public String host;
	public int port;
	public int iconResId;
	public String notificationTitle;
	/**
	 * Filled from the start intent's extras in onStart. A null value makes showNotification stop
	 * the service instead of notifying.
	 */
	public Class<?> activityClass;
	private PreferenceStore preferences;
	private static final String TAG = "OwonPushService";

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** The intent that starts the push service for the gateway {@code mac}, its alarms opening MainActivity. */
	public static Intent startIntent(Context context, String mac) {
		// onStart reads these extras back by the same keys, so the keys must match on both sides.
		Intent intent = new Intent(context, OwonPushService.class);
		intent.putExtra("name", context.getString(R.string.app_name));
		intent.putExtra("icon", com.app.CVMOREHOME.R.drawable.app_icon);
		intent.putExtra("class", MainActivity.class);
		intent.putExtra("mac", mac);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent falls back to the stored MAC and leaves name, icon and class as they were,
		// which is null or 0 on a fresh instance.
		if (intent != null) {
			Log.i(TAG, "onStart: intent not null");
			notificationTitle = intent.getStringExtra("name");
			iconResId = intent.getIntExtra("icon", 0);
			activityClass = (Class) intent.getExtras().get("class");
			String mac = intent.getStringExtra("mac");
			if (mac != null) {
				Log.i(TAG, "onStart: intent mac not null");
				setMac(mac);
			} else {
				setMac(new PreferenceStore(OwonPushService.this, "owon_info").getMac());
			}
		} else {
			Log.i(TAG, "onStart: intent null");
			setMac(new PreferenceStore(OwonPushService.this, "owon_info").getMac());
		}

		Log.i(TAG, "onStart:" + startId);
		Log.i(TAG, "onStart:mac2:" + getMac());
		// Host and port are reset on every start, so a new connection always uses the current
		// stored host.
		setHost(new PreferenceStore(OwonPushService.this, "owon_info").getHost("push.vendor.example"));
		setPort(11550);
		// The old thread must be stopped first. Clearing its flag ends its loop, and closing its
		// socket wakes a blocked read.
		if (connection != null) {
			connection.running = false;
			connection.disconnect();
			connection = null;

		}
		connection = new PushConnection();
		connection.start();

	}

	@Override
	public void onDestroy() {
		// Clearing running ends the loop and stops connect from reopening. Closing the socket then
		// makes a blocked read throw so the thread can exit.
		this.serviceRunning = false;
		connection.running = false;
		connection.disconnect();
		super.onDestroy();
	}

	private void showNotification(String pushData2) {

		Log.e("memda", "memeda pushdata2=" + pushData2);
		// Without a target activity class, the service stops itself rather than posting anything.
		if (activityClass == null) {
			this.stopSelf();
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("content", pushData2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
		        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// 读取第一行标题
		String firstString = pushData2.substring(0, pushData2.indexOf("\n"));
		String secondString = pushData2.substring(pushData2.indexOf("\n") + 1, pushData2.length());

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.addLine(firstString).addLine(secondString);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
	    	
			// Uses the same channel id as the Firebase service, so both post into one channel;
			// icon and title come from the start intent.
			NotificationChannel notificationChannel=new NotificationChannel(getString(R.string.app_name),getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
	    	
	    	notificationManager.createNotificationChannel(notificationChannel);
		    notificationBuilder = new NotificationCompat.Builder(this,getString(R.string.app_name))
		    		.setSmallIcon(iconResId)		      
		    		.setContentTitle(
							notificationTitle)
		    		.setContentText(pushData2)
		    		.setStyle(inboxStyle)
		    		.setAutoCancel(true)
		    		.setSound(defaultSoundUri)
		    		.setTicker(pushData2)
		    		.setWhen(System.currentTimeMillis())
		    		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
		    		.setOngoing(false)
		    		.setPriority(Notification.PRIORITY_DEFAULT)
		    		.setContentIntent(pendingIntent);
		}else {
			notificationBuilder = new NotificationCompat.Builder(this)
		    		.setSmallIcon(iconResId)		      
		    		.setContentTitle(
							notificationTitle)
		    		.setContentText(pushData2)
		    		.setStyle(inboxStyle)
		    		.setAutoCancel(true)
		    		.setSound(defaultSoundUri)
		    		.setTicker(pushData2)
		    		.setWhen(System.currentTimeMillis())
		    		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
		    		.setOngoing(false)
		    		.setPriority(Notification.PRIORITY_DEFAULT)
		    		.setContentIntent(pendingIntent);
		}

		notificationManager.notify(0, notificationBuilder.build());

	}

	/**
	 * Owns the socket, its streams and the heartbeat executor. connect and disconnect are
	 * synchronized on this object, and the heartbeat task takes the same lock, so a heartbeat
	 * never runs in the middle of a connect or close.
	 */
	public class PushConnection extends Thread {
		/**
		 * Holds one frame's payload. A frame longer than 2048 bytes makes readMessage throw.
		 */
		private byte[] buffer;
		private BufferedInputStream inputStream;
		private DataOutputStream outputStream;
		private Socket socket;
		private ScheduledExecutorService heartTimer;
		private boolean loggedIn = false;
		/**
		 * Volatile because onStart and onDestroy clear it from the main thread while run reads it
		 * on this thread.
		 */
		private volatile boolean running = true;
		private Runnable heartTask;

		public PushConnection() {
			buffer = new byte[2048];
		}

		@Override
		public void run() {
			Log.i(TAG, "run:" + running);
			while (running) {
				connect();
				Log.i(TAG, "init ok");
				try {
					// If connect failed, inputStream is null and readMessage throws. The pass then
					// ends in disconnect, and the loop tries to connect again straight away.
					JSONObject mObject =  readMessage( );
					if (mObject == null) {
						continue;
					}
					String pushData2 = parseMessage(mObject.toString( ));
					if (pushData2 == null)
						continue;
					showNotification(pushData2);

				} catch (SocketException e) {
					e.printStackTrace();
					disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					disconnect();
				} catch (JSONException e) {
					e.printStackTrace();
					disconnect();
				}

			}
		}

		/**
		 * Reads one frame (bytes between 0x02 and 0x03) and parses it as JSON.
		 */
		public JSONObject readMessage() throws IOException {
			int pkLen = 0;
			boolean headerOK = false;
			int c = 0;
		
			  JSONObject JString=null;
			  String nimoString = null;
  
			// Zeroing first lets the trim below drop the unused tail: new String(buffer) keeps all
			// 2048 bytes, and trim removes the zero characters.
			clearBuffer( );
			// With no stream at entry, the method throws. A stream set to null mid-frame leaves
			// the labelled block and returns what was collected so far.
			while( inputStream != null ) {
				readByte: {
					try {
						BufferedInputStream in = inputStream;
						if( in == null ) {
							break readByte;
						}
						c = in.read( );
					} catch( SocketException e ) {
						e.printStackTrace();
						throw e;
					}
					if( c == -1 ) {
						throw new IOException( );
					}
					// Bytes before the first 2 are skipped, so stray data between frames is
					// dropped.
					if ( headerOK == false && c == 2 ) {
						headerOK = true;
						continue;
					}
					if (headerOK == false) {
						continue;
					}
					if ( c != 3 ) {
						// A 2049th payload byte without a closing 3 throws instead of writing past
						// the buffer.
						if ( pkLen >= buffer.length ) {
							throw new IOException( );
						}
						buffer[pkLen++] = (byte)c;                      
						continue;
					}
				}
				// Reached on the closing 3 byte. The bytes decode with the platform charset, so
				// the payload {"result":true} plus trailing zeros trims to just that JSON.
				nimoString = new String(buffer);
				nimoString = nimoString.trim( );
				if( !( ( nimoString == null ) || nimoString.equals( "" ) ) ) {
					try {
						// A parse failure is only logged, so the method returns null, the same as
						// for an empty frame.
						JString = new JSONObject( nimoString );
					} catch( JSONException e ) {
						e.printStackTrace();
					}
					return JString;
				}
				return null;
			}
			throw new IOException( );
		}

		public void startHeartbeat() {
			// Stopping first keeps a single executor per connection, since connect calls this
			// after every successful login.
			stopHeartbeat();
			Log.i(TAG, "sendHeartTimer");
			heartTimer = Executors.newScheduledThreadPool(1);
			heartTask = new Runnable() {
					public void run() {
						synchronized (PushConnection.this) {
						// connect reopens the socket if it has been closed, so the heartbeat
						// doubles as a reconnect timer.
						connect();
						try {
							Log.i(TAG, "send heart ok");
							// One urgent byte probes the link. A failed write closes the socket so
							// that the next connect reconnects.
							socket.sendUrgentData(0xff);
						} catch (IOException e) {
							Log.i(TAG, "send heart error");
							disconnect();
						}
						}
					}
			};
			// The first run is 5 seconds after login, then every 60 seconds.
			heartTimer.scheduleAtFixedRate(heartTask, 5, 60, TimeUnit.SECONDS);
		}

		public void stopHeartbeat( ) {
			Log.i( TAG, "cancelTimer" );
			if( heartTimer != null ) {
				Log.i( TAG, "cancelTimer ok" );
				heartTimer.shutdown( );
				heartTimer = null;
			}
		}
		
		public synchronized void connect( ) {
			Log.i( TAG, "init" );
			// Does nothing after the service has stopped, or while an open socket exists.
			if( running && ( socket == null || socket.isClosed( ) == true ) ) {
				try {
					disconnect( );
					socket = new Socket( );
					// A 3 s connect timeout. The 10 s read timeout then bounds the wait for the
					// login reply.
					socket.connect(
							new InetSocketAddress( InetAddress.getByName( getHost( ).toString( ) ), getPort( ) ), 3000 );
					socket.setSoTimeout( 10000 );
					socket.setKeepAlive( true );
					inputStream = new BufferedInputStream( socket.getInputStream( ) );
					outputStream = new DataOutputStream( socket.getOutputStream( ) );
					loggedIn = false;
					Log.i( TAG, "init port:" + socket.getLocalPort( ) );
					if( login( ) == true ) {
						// After login, reads block without limit because pushes may be far apart;
						// the heartbeat probes the link instead.
						socket.setSoTimeout( 0 );
						loggedIn = true;
						startHeartbeat();
					}
				} catch( ConnectException e ) {
					e.printStackTrace( );
					disconnect( );
				} catch( UnknownHostException e ) {
					e.printStackTrace();
					disconnect( );
				} catch( IOException e ) {
					e.printStackTrace();
					disconnect( );
				}
			}
		}

		// Logs in to the server with the current user information.
		public boolean login( ) {
			boolean b = false;
			Log.i(TAG, "doLogin");
			String mac = "";
			// The device's Wi-Fi MAC serves as the login token; a fixed fallback string is sent
			// when it is null or empty.
			WifiManager wifi = (WifiManager) OwonPushService.this.getApplicationContext()
			        .getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			mac = info.getMacAddress();
			
			try {
				JSONObject m = new JSONObject( );
				m.put( "type", "server" );
				m.put( "command", "pushlogin" );
				JSONObject jo = new JSONObject( );
				if (getMac() != null)
					jo.put( "mac", getMac().toString( ) );
				jo.put( "apptype", "2-5.1" );
				if( mac == null || mac.equals( "" ) ) {
					jo.put( "token",  "token123456" );
				} else {
					jo.put( "token", mac );
				}
				m.put( "argument", jo );
				byte[] b2 = encodeMessage( m );
				sendBytes( b2 );
				
				// A reply that does not arrive within the 10 s read timeout raises an IOException
				// and fails the login.
				JSONObject obj = readMessage( );
				if( obj == null ) {
					disconnect( );
					return false;
				}
				// A missing or non-true result closes the socket. The false return tells connect
				// not to start the heartbeat.
				if( obj.isNull( "result" ) ) {
					disconnect( );
					return false;
				}
				if( obj.getBoolean( "result" ) == true ) {
					Log.i( TAG, "doLogin ok" );
					b = true;
				} else {
					disconnect( );
				}
			} catch( SocketException e ) {
				Log.i( TAG, "IOException ...." );
				e.printStackTrace( );
				disconnect( );
				Log.i( TAG, "IOException @@@@@" );
			} catch( JSONException e ) {
				Log.i( TAG, "IOException ...." );
				e.printStackTrace( );
				disconnect( );
				Log.i( TAG, "IOException @@@@@" );
			} catch( IOException e ) {
				Log.i( TAG, "IOException ...." );
				e.printStackTrace( );
				disconnect( );
				Log.i( TAG, "IOException @@@@@" );
			}
			return b;
		}

		/**
		 * Zeroes every byte so a shorter frame does not carry the tail of a longer earlier one.
		 */
		private void clearBuffer( ) {
			int i = 0;
			int JString = buffer.length;
			while( i < JString ) {
				buffer[i++] = ( byte ) 0;
			}
		}
		
		/**
		 * Does nothing when there is no open stream or no data; write errors propagate to login.
		 */
		public void sendBytes(byte[] rawBytes) throws IOException {
			if(outputStream == null || rawBytes == null) {
				return;
			}
			outputStream.write(rawBytes, 0, rawBytes.length);
			outputStream.flush();
		}

		/**
		 * Each resource is closed once and set to null, so a second call from run, login, connect
		 * or the heartbeat finds nothing left to close.
		 */
		public synchronized void disconnect( ) {
			try {
				Log.i( TAG, "close" );	
				this.loggedIn = false;
				stopHeartbeat( );
				if( outputStream != null ) {
					outputStream.close( );
					outputStream = null;
				}
				if( inputStream != null ) {
					inputStream.close( );
					inputStream = null;
				}
				if( socket != null ) {
					socket.close( );
					socket = null;
				}
			} catch( IOException e ) {
				e.printStackTrace( );
			}
		}

		/**
		 * Wraps the JSON text between a 2 byte and a 3 byte. For example, {"a":1} (7 characters)
		 * gives a 9-byte array.
		 */
		public byte[] encodeMessage(JSONObject jsObject) {
			String json = jsObject.toString( );
			byte[] array = new byte[json.length( ) + 2];
			array[0] = 2;
			byte[] jsBytes = json.getBytes( );
			System.arraycopy( jsBytes, 0, array, 1, jsBytes.length );
			array[1 + jsBytes.length] = 3;
			return array;
		}

		/**
		 * Only a "warning" with a zoneType listed below yields text; any other type or zone
		 * returns null, which run skips. A missing "response" object throws JSONException, which
		 * closes the connection.
		 */
		public String parseMessage(String pushData) throws JSONException {
			Log.e("memda", "memeda pushdata=" + pushData);
			Object json = new JSONTokener(pushData).nextValue();
			String sendData = null;
			JSONObject pushObj = (JSONObject) json;
			String type = pushObj.optString("type").toString();
			
			if (type.equals("warning")) {
				JSONObject pushdata2 = pushObj.getJSONObject("response");

				long utc = pushdata2.optLong("utc");
				String name = pushdata2.optString("name");
				int Warning_Type = pushdata2.optInt("zoneType");
				String area = pushdata2.optString("area");
				Log.e("memda", "memeda pushdata2=" + Warning_Type);
				// Each case joins a string resource, the device name and the line from formatTime,
				// with a line break between the name and the time.
				switch (Warning_Type) {
				
				case 13: {
					// 人体传感器			
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.motion_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;
				case 21: {
					// 门磁
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.door_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;
				case 42: {
					// 漏水
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.water_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;
				case 40: {
					// 烟雾
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.smoke_msg) + " " + name + ".\n"
					        + formatTime(utc, area);
				}
					break;
				case 43: {
					// 气感
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.gas_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;
				case 44: {
					// sos
					Log.e("memda", "memeda pushdata3=" + Warning_Type);
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.sos_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;
				case 45: {
					// 震动
					
					Log.e("memda", "memeda pushdata4=" + Warning_Type);
					sendData = getResources().getString(com.app.CVMOREHOME.R.string.vibration_msg) + " " + name + ". \n"
					        + formatTime(utc, area);
				}
					break;

				}
				
			}
			
			return sendData;
		}

		/**
		 * Shifts utc by the area's offset in hours times 3600 before conversion. For example, an
		 * offset of -3.5 subtracts 12600, and 5.5 adds 19800.
		 */
		public String formatTime(long utc, String area) {
			long time;
			float zoneo = getZoneOffsetHours(area);
			Log.e("zone zone zone", String.valueOf(zoneo));
			if (zoneo < 0) {				
				time = utc - (long) (Math.abs(zoneo) * 60 * 60);				
			} else {			
				time = utc + (long) (Math.abs(zoneo) * 60 * 60);
				
			}
			Time t = TimeUtils.toTimeFrom2000(time);		
			return getResources().getString(com.app.CVMOREHOME.R.string.push_context_date) + " " + t.year + "/" + t.month + "/"
			        + t.monthDay + ",  " + getResources().getString(com.app.CVMOREHOME.R.string.push_context_time) + " " + t.hour + ":"
			        + t.minute + ":" + t.second + ".";
		}
		/**
		 * Takes the offset at the current instant, so daylight saving is included; an unrecognised
		 * area id maps to GMT and gives 0. For example, -12600000 ms gives h 3 and m2 30, so the
		 * result is -3.0 - 0.5 = -3.5.
		 */
		private float getZoneOffsetHours(String area) {
			final TimeZone tz = TimeZone.getTimeZone(area);
			int h, m2;
			float mm1;
			float mm2;
			float valueZone = 0;
			int offset = tz.getOffset(Calendar.getInstance().getTimeInMillis());
			int absZone = Math.abs(offset);
			h = absZone / (1000 * 60 * 60);
			m2 = (absZone / (1000 * 60)) % 60;
			mm1 = (float) m2;
			mm2 = (float) mm1 / 60;
			if (offset < 0) {
				valueZone = Float.valueOf("-" + String.valueOf(h) + ".0") - mm2;
			} else {
				valueZone = Float.valueOf(String.valueOf(h) + ".0") + mm2;
			}
			return valueZone;
		}

	

	}

}
