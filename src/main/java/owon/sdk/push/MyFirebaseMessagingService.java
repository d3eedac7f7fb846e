/*
 * Turns incoming Firebase messages into system notifications. Only the notification payload is
 * shown; a data payload is just logged. The body is split at its first line break into a two-line
 * inbox style. Tapping the notification opens MainActivity with the full body in the "content"
 * extra. On Android O and later, a high-importance channel named after the app is created before
 * the notification is built.
 */
package owon.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.owon.MainActivity;
import com.velravik.push.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	private int notificationId = 115;
	private NotificationCompat.Builder notificationBuilder;
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());
		}
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			showNotification(remoteMessage.getNotification().getBody());

		}
		
	}


	private void showNotification(String pushData2) {
		Intent intent = new Intent(this, MainActivity.class);		
		intent.putExtra("content", pushData2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, each new message replaces the extras of the
		// earlier pending intent, so only the latest body is delivered. FLAG_ONE_SHOT lets the
		// intent fire once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
		        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	
		//读取第一行标题
		int lineBreak = pushData2.indexOf("\n");
		// With no line break, the whole body becomes the first line and the second line is empty.
		// For example, "Alarm\nKitchen" gives "Alarm" and "Kitchen"; the split starts past the
		// break, so the newline itself is dropped.
		String firstString= lineBreak >= 0 ? pushData2.substring(0, lineBreak) : pushData2;
		String secondString= lineBreak >= 0 ? pushData2.substring(lineBreak+1, pushData2.length()) : "";		

		NotificationCompat.InboxStyle inboxStyle =
			        new NotificationCompat.InboxStyle();
		inboxStyle.addLine(firstString).addLine(secondString);
	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
	    	
	    	// Channel id and name are both the app name. Creating a channel whose id already
	    	// exists does not add a second one, so repeating this on every message is allowed.
	    	NotificationChannel notificationChannel=new NotificationChannel(getString(R.string.app_name),getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
	    	
	    	notificationManager.createNotificationChannel(notificationChannel);
		    notificationBuilder = new NotificationCompat.Builder(this,getString(R.string.app_name))
		    		.setSmallIcon(com.app.CVMOREHOME.R.drawable.app_icon)		      
		    		.setContentTitle(
							getString(R.string.app_name))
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
	    	// Before Android O the builder takes no channel id, so the priority and defaults set
	    	// here decide how the notification alerts.
	    	notificationBuilder = new NotificationCompat.Builder(this)
	    			.setSmallIcon(com.app.CVMOREHOME.R.drawable.app_icon)		      
		    		.setContentTitle(
							getString(R.string.app_name))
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

	    // The id is fixed at 0, so each new message replaces the notification still on screen
	    // instead of stacking.
	    notificationManager.notify(0, notificationBuilder.build());
		
	}
	
	
	}
