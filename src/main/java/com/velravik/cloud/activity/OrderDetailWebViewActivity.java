/*
 * Builds a plan order as a JSON map, carries it in the intent, and posts it as the body of a web
 * request to the order page. The two start methods differ only in the plan fields they put first.
 * The screen starts with RESULT_CANCELED and switches to RESULT_OK, then closes, when a page load
 * begins on a URL holding the paid mark. Account name and token are read from the user cache when
 * start runs, not when the page loads.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.pay.braintree.HistoryOrdersRequest;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.sdk.config.ConfigParseHelper;
import com.velravik.sdk.config.DanaConfigVerifyError;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.cloud.DevCloudInfo;
import com.velravik.sdk.utils.LanguageUtil;
import com.velravik.sdk.utils.MetaDataUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The order page of a cloud-storage plan: buying one for a device, or renewing the one it has.
 * The page belongs to the payment service (its host is the platform's policy host); the screen
 * posts the order to it and returns RESULT_OK only when the page reports the order paid. The title
 * bar's right button opens the account's order history.
 */
public class OrderDetailWebViewActivity extends BaseActivity {
    /**
     * Intent extra that holds the whole order as one JSON string.
     */
    private static final String EXTRA_ORDER = "order";
    /**
     * Matched as a substring of the URL, so any query string or prefix around it still counts as
     * the paid result.
     */
    private static final String PAID_URL_MARK = "/pay/result/paid";

    private WebView mWebView;
    private ProgressBarDeterminate mProgress;

    public static void startActivityForUpdateService(Activity activity, DevCloudInfo cloudInfo, String alias,
                                                     String classCode, boolean fromMessage, int requestCode) {
        // A LinkedHashMap keeps insertion order, so the JSON fields come out as put: action and
        // plan fields first, then the ones start adds.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("action", "renew");
        order.put("device_id", cloudInfo.getDeviceId());
        order.put("chan_no", cloudInfo.getChanNo());
        order.put("service_type", cloudInfo.getServiceType());
        order.put("expire_time", cloudInfo.getExpireTime());
        start(activity, order, alias, classCode, fromMessage, requestCode);
    }

    public static void startActivityForAddService(Activity activity, String deviceId, int serviceType, String alias,
                                                  String classCode, boolean fromMessage, int requestCode) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("action", "add");
        order.put("device_id", deviceId);
        // A new plan is always ordered for channel 1.
        order.put("chan_no", 1);
        order.put("service_type", serviceType);
        start(activity, order, alias, classCode, fromMessage, requestCode);
    }

    /**
     * Adds the caller's labels and the user's account and token to the map it is given, changing
     * that map, then serialises it with Gson. The outcome reaches the caller's onActivityResult
     * under requestCode.
     */
    private static void start(Activity activity, Map<String, Object> order, String alias, String classCode,
                              boolean fromMessage, int requestCode) {
        order.put("alias", alias);
        order.put("class_code", classCode);
        order.put("from_message", fromMessage);
        order.put("account", UserCache.getCache().getUser().getAccountName());
        order.put("token", UserCache.getCache().getUser().getToken());
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER, new Gson().toJson(order));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_history_order);
        // Set first so that leaving through the back image, the back key or a configuration
        // failure reports a cancel; only the paid page overrides it.
        setResult(RESULT_CANCELED);
        VelravikCloudTitleBar title = (VelravikCloudTitleBar) findViewById(R.id.title);
        title.setTitle(getString(R.string.velravik_cloud_order_title));
        title.setRightText(getString(R.string.velravik_cloud_orders));
        title.setOnTitleViewClickListener(new VelravikCloudTitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
                if (view == VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    finish();
                } else if (view == VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW) {
                    openOrderHistory();
                }
            }
        });
        mProgress = (ProgressBarDeterminate) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
                // Checked when loading starts rather than when it finishes, so the screen closes
                // before the paid page is shown.
                if (url != null && url.contains(PAID_URL_MARK)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        // A missing extra is posted as an empty JSON object rather than failing.
        String order = getIntent().getStringExtra(EXTRA_ORDER);
        try {
            // If the host cannot be read the screen closes at once, with the cancel result already
            // set.
            String url = "https://" + ConfigParseHelper.getInstance().getAppPolicyAddr(this) + "/pay/order";
            mWebView.postUrl(url, (order == null ? "{}" : order).getBytes(StandardCharsets.UTF_8));
        } catch (DanaConfigVerifyError e) {
            finish();
        }
    }

    /**
     * Builds the request from the same cached account and token plus the app's client id and the
     * system language; no device id is set. A configuration failure only prints the trace and
     * leaves this screen open.
     */
    private void openOrderHistory() {
        HistoryOrdersRequest request = new HistoryOrdersRequest();
        request.setAccount(UserCache.getCache().getUser().getAccountName());
        request.setToken(UserCache.getCache().getUser().getToken());
        request.setClient_id(MetaDataUtil.getClientId(this));
        request.setLang(LanguageUtil.getCurrentSystemLanguage(this));
        try {
            HistoryOrdersActivity.startActivity(this, request,
                    "https://" + ConfigParseHelper.getInstance().getAppPolicyAddr(this) + "/pay/orders");
        } catch (DanaConfigVerifyError e) {
            e.printStackTrace();
        }
    }
}
