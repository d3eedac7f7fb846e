/*
 * Restarts the push service once the device finishes booting, using the MAC saved in the
 * "owon_info" preferences.
 */
package owon.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import owon.sdk.util.PreferenceStore;

public class BootBroadcast extends BroadcastReceiver {
	private static final String TAG = "BootBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();
		// Any other broadcast sent to this receiver is ignored.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {	
			PreferenceStore preferences = new PreferenceStore(context, "owon_info");
			context.startService(OwonPushService.startIntent(context, preferences.getMac()));
			
			
		}
		
	}

}
