/*
 * Builds the settings screen and routes its buttons to the setting activities, the help page,
 * logout and add-network mode. onCreateView creates the presenter and preference store, inflates
 * the settings rows into the main container, and shows which rows are visible based on gateway
 * type and user type. Presenter replies arrive in getMessage, which saves device lists, stores the
 * gateway's timezone, and triggers auto-login after logout. UI work for the add-network flow goes
 * through messageHandler. Three paths lead to logoutToAutoLogin: a logout reply, an error after
 * logout, or a 5-second timer. All three go through startAutoLoginOnce so that it runs at most
 * once.
 */
package com.app.owon.danalevideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.base.BaseFragment;
import com.app.owon.dialog.FontUtil;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.setting.activity.AboutActivity;
import com.app.owon.setting.activity.BudgetSettingActivity;
import com.app.owon.setting.activity.ModifyPassActivity;
import com.app.owon.setting.activity.TimezoneActivity;
import com.app.owon.setting.activity.WebViewActivity;
import com.app.owon.setting.generallinkage.GeneralLinkageListActivity;
import com.app.owon.setting.tariff.TariffRateSettingActivity;
import com.app.owon.widget.AppManager;
import com.app.owon.widget.CountdownDialog;
import com.app.owon.widget.MessageDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import owon.sdk.config.AppConstants;
import owon.sdk.db.DeviceDbHandler;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.EPListBean;
import owon.sdk.entity.NetworkQueryStatusAndEditBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.z_GetTimezoneFormSegX3Bean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.Presenter;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View divider;
    
	/**
	 * Milliseconds in one hour. The offset helpers divide absolute zone offsets by this to get
	 * whole hours.
	 */
	private static final int MILLIS_PER_HOUR = 3600000;

	/**
	 * Fallback timer started when logout is confirmed. It is cancelled and cleared by
	 * startAutoLoginOnce, whichever path reaches it first.
	 */
	private Timer logoutTimer;
	/**
	 * Set by the first caller of startAutoLoginOnce and reset to false, under the fragment's lock,
	 * each time a logout is confirmed. Later callers then see false from startAutoLoginOnce.
	 */
	private boolean autoLoginStarted = false;
	private PreferenceStore appPrefs;
    private View menuButton;
    private ViewGroup mainContainer;
    private LinearLayout addNetworkButton;
    private LinearLayout logoutButton;
    private LinearLayout modifyPassButton;
    private TextView modifyPassText;
    private LinearLayout versionButton;
    private LinearLayout helpButton;
    private LinearLayout setTimeButton;
    private LinearLayout tariffRateButton;
	private LinearLayout linkageButton;
	private LinearLayout budgetButton;
    private NetworkQueryStatusAndEditBean networkStatus;

    private TextView helpText;
    private TextView versionText;
    private TextView timezoneText;
    private MessageDialog logoutDialog;

    private CountdownDialog networkDialog;
    private ScrollView scrollView;
    /**
     * Set once logout is confirmed, so that showError2 treats a later error as the end of the
     * logout and moves to auto-login.
     */
    private boolean loggedOut = false;

    /**
     * Shared click handler for every settings row. Each case opens an activity or starts an action
     * based on the clicked view's id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent toSettingDetail;
            switch (v.getId()) {
			case R.id.budget_btn:

				toSettingDetail = new Intent(getActivity(), BudgetSettingActivity.class);
				SettingFragment.this.startActivity(toSettingDetail);
				break;
            case R.id.settime_btn:

                toSettingDetail = new Intent(getActivity(), TimezoneActivity.class);
                SettingFragment.this.startActivity(toSettingDetail);
                break;
            case R.id.modifypass_btn:
				// For user type 1 the tap does nothing. The row's text is also greyed out for that
				// user type in inflateSettingLayout.
				if(appPrefs.getUserType() != 1) {
					toSettingDetail = new Intent(getActivity(), ModifyPassActivity.class);
					SettingFragment.this.startActivity(toSettingDetail);
				}
                break;
            case R.id.help_btn:
				if(appPrefs.getUserType() != 1) {
					// Builds a language-country string such as "zh-TW" and maps it to the help
					// page's Language parameter with substring checks, in this order. "zh-TW" or
					// "zh-HK" becomes "zh-Hant", any other zh becomes "zh-Hans", "iw" (Java's code
					// for Hebrew) becomes "he", and anything unmatched falls back to "en".
					String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
					String Language = "";
					if (language.contains("en")) {
						Language = "en";
					} else if (language.contains("zh")) {
						if (language.contains("TW") || language.contains("HK")) {
							Language = "zh-Hant";
						} else {
							Language = "zh-Hans";
						}
					} else if (language.contains("el")) {
						Language = "el";
					} else if (language.contains("tr")) {
						Language = "tr-TR";
					} else if (language.contains("iw")) {
						Language = "he";
					} else if (language.contains("es")) {
						Language = "es-ES";
					} else if (language.contains("it")) {
						Language = "it-IT";
					} else {
						Language = "en";
					}
					String url = "http://www.vendor.example/docs/html/Smart_Home_System_User_Guide_Android.html?Customer=customer" +
							"&Language="+Language;
					toSettingDetail = new Intent(getActivity(), WebViewActivity.class);
					toSettingDetail.putExtra("ip", url);
					toSettingDetail.putExtra("title", getResources().getString(R.string.text_help));
					SettingFragment.this.startActivity(toSettingDetail);
				}
                break;
            case R.id.version_btn:

                toSettingDetail = new Intent(getActivity(), AboutActivity.class);
                SettingFragment.this.startActivity(toSettingDetail);
                break;
            case R.id.logout_btn:
                showLogoutDialog();
                break;
            case R.id.add_network:

                // Clears the cancel flag from any earlier attempt, so a successful reply can open
                // the countdown dialog again. Add-network mode is requested for 60, the same value
                // the countdown dialog later uses.
                networkCancelled = false;
                presenter.prepareAddNetwork();
                presenter.setAddNetworkMode(true, 60);
                showLoadingDialog();
                break;
            case R.id.tariff_rate_btn:

                toSettingDetail = new Intent(getActivity(), TariffRateSettingActivity.class);
                SettingFragment.this.startActivity(toSettingDetail);
                break;
            case R.id.linkage_btn:
            	 toSettingDetail = new Intent(getActivity(), GeneralLinkageListActivity.class);
                 SettingFragment.this.startActivity(toSettingDetail);
                break;
            default:
                break;
            }
        }
    };
    private StateHelper stateHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is styled with the custom font before the presenter and preference store
        // are created. findViews must run before setupViews, because setupViews uses menuButton
        // and mainContainer.
        View v = inflater.inflate(R.layout.fragment_setting, null);
        FontUtil.applyFont((ViewGroup) v, getActivity(), "fonts/Kelson Sans Regular.ttf");

        presenter = new Presenter(this);
        stateHelper = new StateHelper();
        appPrefs = new PreferenceStore(getActivity(), "owon_info");
        findViews(v);
        setupViews(v);
        refreshTimezone();
        return v;
    }

    @Override
    public void onResume() {
        // Any progress dialog left from an earlier action is closed, and the timezone label is
        // reread from preferences. A change made in TimezoneActivity is therefore shown on return.
        dismissDialog();
        refreshTimezone();
        super.onResume();
    }

    /**
     * Reads the stored timezone area and sets the label to text such as "GMT+5:30 Asia/Kolkata".
     * For an empty or unknown id, TimeZone.getTimeZone returns GMT, so the label starts with
     * "GMT+0:00".
     */
    private void refreshTimezone() {
        appPrefs = new PreferenceStore(getActivity(), "owon_info");
        String area = appPrefs.getTimezoneArea();

        Log.e("memeda", "memeda timezone area=" + area);
        boolean inDaylightTime = TimeZone.getTimeZone(area).inDaylightTime(new Date());
        float temp = getTimezoneOffsetHours(area);

        if ( !area.equals("") ) {
            boolean isDst = appPrefs.isDaylightTime();
        }

        timezoneText.setText(formatGmtOffset(area) + " " + area);
    }

    private void findViews(View contentView) {

        menuButton = contentView.findViewById(R.id.menu_btn);
        mainContainer = (ViewGroup) contentView.findViewById(R.id.main_container_layout);
    }

    private void setupViews(View view) {

        menuButton.setOnClickListener(this);
        inflateSettingLayout();
    }

    /**
     * Inflates the settings rows, attaches the shared click listener to each row, and adds the
     * result to mainContainer. Tariff, budget and divider start hidden. Gateway type 0 shows them
     * and hides add-network, type 1 does the reverse, and any other type leaves the defaults set
     * here.
     */
    private void inflateSettingLayout() {

        View topInfoView = View.inflate(getActivity(), R.layout.setting_layout, null);
        FontUtil.applyFont((ViewGroup) topInfoView, getActivity(), "fonts/Kelson Sans Regular.ttf");

        tariffRateButton = (LinearLayout) topInfoView.findViewById(R.id.tariff_rate_btn);
		budgetButton=(LinearLayout)topInfoView.findViewById(R.id.budget_btn);
		divider=(View)topInfoView.findViewById(R.id.Divider);
        tariffRateButton.setOnClickListener(buttonClickListener);
		budgetButton.setOnClickListener(buttonClickListener);
        tariffRateButton.setVisibility(View.GONE);
		budgetButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
        addNetworkButton = (LinearLayout) topInfoView.findViewById(R.id.add_network);
        addNetworkButton.setOnClickListener(buttonClickListener);

        modifyPassButton = (LinearLayout) topInfoView.findViewById(R.id.modifypass_btn);
        modifyPassButton.setOnClickListener(buttonClickListener);
        modifyPassText = (TextView) topInfoView.findViewById(R.id.modifypass_tv);
		
		linkageButton=(LinearLayout)topInfoView.findViewById(R.id.linkage_btn);
		linkageButton.setOnClickListener(buttonClickListener);

        logoutButton = (LinearLayout) topInfoView.findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(buttonClickListener);

        versionButton = (LinearLayout) topInfoView.findViewById(R.id.version_btn);
        versionText = (TextView) topInfoView.findViewById(R.id.version_tv);
        versionButton.setOnClickListener(buttonClickListener);

        helpButton = (LinearLayout) topInfoView.findViewById(R.id.help_btn);
        helpText = (TextView) topInfoView.findViewById(R.id.help_tv);
        helpButton.setOnClickListener(buttonClickListener);

        setTimeButton = (LinearLayout) topInfoView.findViewById(R.id.settime_btn);
        setTimeButton.setOnClickListener(buttonClickListener);
        timezoneText = (TextView) topInfoView.findViewById(R.id.timezone);
		// User type 1 gets grey text on the help and modify-password rows, matching the click
		// handler, which ignores those rows for that type.
		if(appPrefs.getUserType() == 1) {
			helpText.setTextColor(Color.rgb(75, 75, 75));
			modifyPassText.setTextColor(Color.rgb(75, 75, 75));
		} else {
			helpText.setTextColor(Color.rgb(255, 255, 255));
			modifyPassText.setTextColor(Color.rgb(255, 255, 255));
		}
        if (AppConstants.deviceManager.getGatewayType() == 0) {
            addNetworkButton.setVisibility(View.GONE);
            tariffRateButton.setVisibility(View.VISIBLE);
            budgetButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (AppConstants.deviceManager.getGatewayType() == 1) {
            tariffRateButton.setVisibility(View.GONE);
            budgetButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            addNetworkButton.setVisibility(View.VISIBLE);
        }
        scrollView = (ScrollView) topInfoView.findViewById(com.velravik.cloud.R.id.scroll);
        // consume all touch events so the settings list does not scroll
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        mainContainer.addView(topInfoView);
    }

    /**
     * Returns early while a dialog is already showing, so repeated success messages do not stack
     * dialogs. The cancel button turns add-network mode off with 0 and sets networkCancelled, so a
     * late success message will not reopen the dialog. The countdown is 60, counted on the
     * negative button.
     */
    private void showAddNetworkDialog(){
        if (networkDialog != null) {
            return;
        }
        networkDialog = new CountdownDialog(getActivity());
        networkDialog.setMessage(getString(R.string.text_add_network1));
        networkDialog.setNegativeButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                networkCancelled = true;
                presenter.setAddNetworkMode(false, 0);
                networkDialog.dismissAlert();
                networkDialog = null;
            }
        }, 60);
        networkDialog.show();
        networkDialog.startCountdown(DialogInterface.BUTTON_NEGATIVE, 60, true);
    }

    /**
     * Any earlier confirmation dialog is dismissed first, so at most one is referenced in
     * logoutDialog.
     */
    private void showLogoutDialog() {

        dismissLogoutDialog();
        logoutDialog = new MessageDialog(getActivity());
        logoutDialog.showSingleLine(getActivity(), getString(R.string.dialog_exit));

        logoutDialog.setCancelText(R.string.text_cancel);
        logoutDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissLogoutDialog();
            }
        });

        logoutDialog.setDefineText(getString(R.string.text_confirm));
        logoutDialog.setDefineListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On confirm, the progress message is shown and autoLoginStarted is reset under
                // the same lock startAutoLoginOnce uses. Then logout is sent, loggedOut is set,
                // and login state and mode are stored as 7. The preference store is created here
                // if it does not exist yet.
                dismissLogoutDialog();
                showDialog(R.string.msg_dologout);
                synchronized (SettingFragment.this) {
                    autoLoginStarted = false;
                }
                presenter.logout();
                loggedOut = true;
				if (appPrefs != null) {
					appPrefs.setLoginState(7);
					appPrefs.setLoginMode(7);
				} else {
					appPrefs = new PreferenceStore(getContext(), "owon_info");
					appPrefs.setLoginState(7);
					appPrefs.setLoginMode(7);
				}
                // If neither a logout reply nor an error leads to auto-login within 5000 ms, this
                // task does it on the timer's thread.
                logoutTimer = new Timer();
                TimerTask logoutTask = new TimerTask() {

                    @Override
                    public void run() {

                        if (startAutoLoginOnce()) {
                            dismissDialog();
                            logoutToAutoLogin();
                        }
                    }
                };
                logoutTimer.schedule(logoutTask, 5000);
            }
        });
        logoutDialog.show();
    }

    private void dismissLogoutDialog() {

        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    /**
     * Synchronized gate shared by the timer task, showError2 and the logout reply. The first
     * caller cancels the fallback timer and gets true, and every later caller gets false. The
     * timer is cancelled on every call, so once one path wins the timer cannot fire afterwards.
     */
    private synchronized boolean startAutoLoginOnce() {
        if (logoutTimer != null) {
            logoutTimer.cancel();
            logoutTimer = null;
        }
        if (autoLoginStarted) {
            return false;
        }
        autoLoginStarted = true;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                ((MainActivity) getActivity()).onBackMenu();
                break;
        }
    }

    /**
     * Returns the zone's current offset in fractional hours, DST included, because getOffset is
     * evaluated at the current time. Example: -9000000 ms gives hour 2 and minute 30, so the
     * result is -2.0 - 0.5 = -2.5. +19800000 ms gives 5.5.
     */
    private float getTimezoneOffsetHours(String zoneId) {
        TimeZone tz = TimeZone.getTimeZone(zoneId);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int rawOffset = tz.getOffset(currentTime);

        int hour = Math.abs(rawOffset) / MILLIS_PER_HOUR;
        int minute = Math.abs(rawOffset) / (1000 * 60) % 60;

        float temp2 = 0.0f;
        if (rawOffset < 0) {
            float temp = Float.valueOf("-" + String.valueOf(hour) + ".0");
            temp2 = (float) (minute / 60.0);
            temp = temp - temp2;
            return temp;
        } else {
            float temp = Float.valueOf(String.valueOf(hour) + ".0");
            temp2 = (float) (minute / 60.0);
            temp = temp + temp2;
            return temp;
        }
    }

    /**
     * Formats the current offset, with the same hour and minute split as getTimezoneOffsetHours,
     * as GMT, a sign, the hour and two-digit minutes. Examples: -9000000 ms becomes "GMT-2:30",
     * and 3600000 becomes "GMT+1:00". A zero offset takes the '+' branch.
     */
    private String formatGmtOffset(String zoneId) {
        TimeZone tz = TimeZone.getTimeZone(zoneId);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int rawOffset = tz.getOffset(currentTime);

        int hour = Math.abs(rawOffset) / MILLIS_PER_HOUR;
        int minute = Math.abs(rawOffset) / (1000 * 60) % 60;

        StringBuilder builder = new StringBuilder();
        builder.append("GMT");
        if (rawOffset < 0) {
            builder.append('-');
        } else {
            builder.append('+');
        }

        builder.append(hour);
        builder.append(':');
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        return builder.toString();
    }

    /**
     * Set when the user cancels the add-network countdown and cleared when a new attempt starts.
     * While it is set, a 1010 message does not open the dialog.
     */
    private boolean networkCancelled = false;

    /**
     * 功能：响应message处理
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // getMessage posts 1010, 1190 and 10072 here, so the dialog and toast are created on
            // the handler's thread.
            switch (msg.what) {

                case 1010:
                    if (!networkCancelled) {
                        showAddNetworkDialog();
                    }
                    break;
                case 1190:
                    if (networkStatus != null) {
                        networkStatus.getMode();
                    }
                    break;
                case 10072:
                    ToastUtil2.show(getActivity(), R.string.add_network_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * After an error, the progress dialog is closed. If logout was already confirmed, the error
     * also ends the logout and leads to auto-login, through the same once-only gate.
     */
    @Override
    public void showError2(int err_code) {
        super.showError2(err_code);
        dismissDialog();
        if (loggedOut) {
            if (startAutoLoginOnce()) {
                logoutToAutoLogin();
            }
        }
    }

	@Override
	public void getMessage(int messageID, BaseBean bean){
		super.getMessage(messageID, bean);
		// Replies without a bean are ignored, so no case below has to check for null.
		if ( bean == null ) {
			return;
		}
		switch(messageID) {
			case 1009:
			// Both ids carry an EPListBean. Its list is saved to the device database, and the
			// shared device list is marked as updated.
			case 50006: {
				AppManager.getInstance().setDeviceListUpdated(true);
				EPListBean epListBean = (EPListBean) bean;
				DeviceDbHandler.getInstance().saveDevices(getActivity(), epListBean.getEpList());
				break;
			}
			case 1010:
				// A true result posts 1010 to open the countdown dialog, and a false one posts
				// 10072 to show the failure toast.
				dismissDialog();
				if(bean.isResult()){
					messageHandler.sendEmptyMessage(1010);
				}else{
					messageHandler.sendEmptyMessage(10072);
				}
				break;
			case 1190:
				messageHandler.sendEmptyMessage(1190);
				break;
			case 1025:
			case 50010: {
				final z_GetTimezoneFormSegX3Bean bean1 = (z_GetTimezoneFormSegX3Bean) bean;
				Log.e("memeda", "memeda timezone  " + bean1.getArea());
				if (bean1.isResult()) {
					dismissDialog();
					String area = bean1.getArea();

					// The local zone rules decide whether daylight time applies now. When the
					// device's own DST flag disagrees, one hour is taken off the stored offset when
					// only the zone is in daylight time, and added when only the device reports it.
					// The stored daylight flag is the locally computed one, not the device's.
					boolean inDaylightTime = TimeZone.getTimeZone(area).inDaylightTime(new Date());
					float temp = getTimezoneOffsetHours(area);

					// The corrected offset, area and flag are stored only when the device sent a
					// non-empty area. The label is still refreshed either way. Example: a zone now
					// at +2.0 in daylight time, with the device reporting no DST, stores 1.0.
					if (!area.equals("")) {
						boolean isDst = bean1.isDst();
						if (inDaylightTime && !isDst) {
							temp = temp - 1;
						} else if (!inDaylightTime && isDst) {
							temp = temp + 1;
						}
						appPrefs.setDaylightTime(inDaylightTime);
						appPrefs.setTimezoneArea(area);
						appPrefs.setTimezoneOffset(temp);
					}

					timezoneText.setText(formatGmtOffset(area) + " " + area);
				}
				break;
			}
			case 1018:
				// A successful reply here leads to auto-login, unless the timer or an error has
				// already taken the once-only gate.
				if(bean.isResult()){
					if(startAutoLoginOnce()){
						logoutToAutoLogin();
					}
				}
				break;
			default:
				break;
		}
	}

    @Override
    public void onMessageReceived(ResponseBean bean) {
    }

}
