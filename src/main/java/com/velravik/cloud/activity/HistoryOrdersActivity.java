/*
 * Shows a web page of past orders. startActivity packs a HistoryOrdersRequest and a URL into the
 * Intent, and onCreate builds the views, then POSTs the request, serialized as JSON, to that URL
 * in a WebView. A progress bar is shown while a page loads and hidden when it finishes. Both
 * title-bar actions close the screen.
 */
package com.velravik.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.pay.braintree.HistoryOrdersRequest;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;

import cz.msebera.android.httpclient.util.EncodingUtils;

public class HistoryOrdersActivity extends BaseActivity {
    private VelravikCloudTitleBar mTitle;
    private ProgressBarDeterminate mProgress;
    private WebView mWebView;
    private String mUrl;
    private HistoryOrdersRequest mRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_history_order);
        // initView must run before initData, because initData posts through mWebView, which
        // initView assigns.
        initView();
        initData();
    }

    public static void startActivity(Context context, HistoryOrdersRequest request, String url) {
        Intent intent = new Intent(context, HistoryOrdersActivity.class);
        intent.putExtra("order_list_param", request);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void initData() {
        // The request is read back with getSerializableExtra, so it must be passed as a
        // Serializable under the key order_list_param. With no request, nothing is loaded and the
        // WebView stays blank.
        mRequest = (HistoryOrdersRequest) getIntent().getSerializableExtra("order_list_param");
        mUrl = getIntent().getStringExtra("url");
        if(mRequest != null){
            // The JSON is sent as the UTF-8 body of a POST to mUrl, not as query parameters.
            mWebView.postUrl(mUrl, EncodingUtils.getBytes(obj2Json(mRequest), "utf-8"));
        }
    }

    private String obj2Json(Object obj){
        com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
        // Without this, Gson would write characters such as <, >, = and & as Unicode escape
        // sequences in the posted JSON.
        gson.disableHtmlEscaping();
        return gson.create().toJson(obj);
    }

    private void initView() {
        mTitle = (VelravikCloudTitleBar) findViewById(R.id.title);
        mTitle.setOnTitleViewClickListener(new VelravikCloudTitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView t) {
                if (t == VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    finish();
                } else if (t == VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW) {
                    finish();
                }
            }
        });
        mProgress = (ProgressBarDeterminate) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 5.0以上开启混合模式加载: insecure images still load, insecure scripts don't
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Blocks file access from the page. The three removeJavascriptInterface calls then drop
        // those named bridges from the WebView.
        webSettings.setAllowFileAccess(false);
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegating to super returns false, so the WebView itself loads every link the
                // page follows.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

    }

}
