/*
 * Checks that WifiListAdapter sets the lock icon again when a row view is reused. An open network
 * is bound into a fresh row, and that same view is then rebound to an encrypted network.
 */
package com.app.owon.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.wholeallyVideo.c.WifiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Wi-Fi rows: a row recycled from an open network still shows the lock of an encrypted one. */
@RunWith(RobolectricTestRunner.class)
public class WifiListAdapterTest {

	@Test
	public void recycledRowShowsTheLockAgain() {
		// Going by the assertions, encrypt type 0 shows no lock and type 3 shows one; the signal
		// values play no part in the checks.
		WifiListAdapter adapter = new WifiListAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(item("home", 2, 200), item("cafe", 0, 100), item("office", 3, 50)));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, null, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.wifi_encrypt).getVisibility());
		// Passing the earlier row as convertView makes the adapter reuse it, so a lock left
		// INVISIBLE from the open network would show up here.
		row = adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.wifi_encrypt).getVisibility());
	}

	private static WifiItem item(String ssid, int encryptType, int signal) {
		WifiItem item = new WifiItem();
		item.setSsid(ssid);
		item.setEncryptType(encryptType);
		item.setSignal(signal);
		return item;
	}
}
