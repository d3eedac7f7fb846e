package com.app.owon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.base.BaseFragment;
import com.app.owon.base.BaseFragmentActivity;
import com.app.owon.danalevideo.DeviceListFragment;
import com.app.owon.danalevideo.SettingFragment;
import com.app.owon.widget.MessageDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import owon.sdk.entity.ResponseBean;
import owon.sdk.push.OwonPushService;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.Presenter;

/**
 * The home screen after login. A side menu switches between the device list, camera and settings
 * tabs; each gateway message goes to the tab on show, and its presenter hands the gateway's time
 * zone to the base class, whatever tab shows. A push notification opens it with its text in the
 * extra "content", which is shown in a dialog.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final int TAB_DEVICES = 0;
	public static final int TAB_CAMERA = 1;
	public static final int TAB_SETTINGS = 2;

	private static final int[] MENU_IDS = {R.id.menu_devices, R.id.menu_camera, R.id.menu_settings};
	private static final String TAB_TAG = "tab";

	public SlidingMenu mSlidingMenu;

	private final BaseFragment[] tabs = new BaseFragment[MENU_IDS.length];
	private int currentTab = -1;
	private PreferenceStore prefs;
	private Presenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content_layout);
		setBehindContentView(R.layout.main_menu_layout);
		mSlidingMenu = getSlidingMenu();
		for (int id : MENU_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		prefs = new PreferenceStore(this, "owon_info");
		presenter = new Presenter(this);
		startService(OwonPushService.startIntent(this, prefs.getMac()));
		int tab = prefs.getFragmentSelect();
		showTab(tab >= 0 && tab < tabs.length ? tab : TAB_DEVICES);
		showPushContent(getIntent().getStringExtra("content"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resume();
	}

	@Override
	protected void onDestroy() {
		presenter.pause();
		super.onDestroy();
	}

	/** The fragment of a tab. */
	protected BaseFragment newTab(int tab) {
		switch (tab) {
			case TAB_DEVICES:
				return new DeviceListFragment();
			case TAB_CAMERA:
				return new com.app.owon.danalevideo.VelravikVideoFragment();
			case TAB_SETTINGS:
				return new SettingFragment();
			default:
				return null;
		}
	}

	/** Shows one tab and hides the others, so hidden tabs keep their state. */
	public void showTab(int tab) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null) {
				tabs[i] = (BaseFragment) fm.findFragmentByTag(TAB_TAG + i);
			}
			if (i != tab && tabs[i] != null) {
				ft.hide(tabs[i]);
			}
			findViewById(MENU_IDS[i]).setSelected(i == tab);
		}
		if (tabs[tab] == null) {
			tabs[tab] = newTab(tab);
			if (tabs[tab] != null) {
				ft.add(R.id.main_content, tabs[tab], TAB_TAG + tab);
			}
		} else {
			ft.show(tabs[tab]);
		}
		ft.commitAllowingStateLoss();
		currentTab = tab;
		prefs.setFragmentSelect(tab);
	}

	/** The menu button of each tab: slides the side menu in or out. */
	public void onBackMenu() {
		mSlidingMenu.toggle();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < MENU_IDS.length; i++) {
			if (v.getId() == MENU_IDS[i]) {
				showTab(i);
				mSlidingMenu.showContent();
			}
		}
	}

	@Override
	public void getMessage(ResponseBean msg) {
		BaseFragment tab = currentTab < 0 ? null : tabs[currentTab];
		if (tab != null && tab.isVisible()) {
			tab.onMessageReceived(msg);
		}
	}

	/** A notification's text: its first line is the title, the rest the message. */
	private void showPushContent(String content) {
		if (content == null || content.length() == 0) {
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		int newline = content.indexOf('\n');
		if (newline > 0) {
			builder.setTitle(content.substring(0, newline)).setMessage(content.substring(newline + 1));
		} else {
			builder.setMessage(content);
		}
		builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		MessageDialog dialog = builder.create();
		dialog.setTitleVisibility(newline > 0 ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
