package owon.sdk.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import owon.sdk.util.PreferenceStore;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private PreferenceStore preferences;
	private static final String TAG = "MyFirebaseIIDService";

	/**
	 * Called when the InstanceID token is updated; stores the new token.
	 */
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token: " + refreshedToken);
		new PreferenceStore(this, "owon_info").setToken(refreshedToken);
	}
}
