package owon.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import owon.sdk.util.PreferenceStore;

public class BootBroadcast extends BroadcastReceiver {
	private static final String TAG = "BootBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {	
			PreferenceStore preferences = new PreferenceStore(context, "owon_info");
			Intent newIntent = new Intent(context, OwonPushService.class);
			Bundle data = new Bundle();
			data.putString("ip", "push.vendor.example" );
			data.putString("mac",  preferences.getMac());
			data.putInt("port", 11550 );
			newIntent.putExtras(data);				
			context.startService(newIntent);
			
			
		}
		
	}

}
