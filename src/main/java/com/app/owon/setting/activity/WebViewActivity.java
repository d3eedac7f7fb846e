/*
 * Shows a full-screen WebView behind the shared action bar, whose back arrow finishes the
 * activity.
 */
package com.app.owon.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.owon.base.WizardActionBarActivity;

import owon.sdk.entity.ResponseBean;

/**
 * Shows a web page: the URL in extra "ip", the bar title in extra "title".
 */
public class WebViewActivity extends WizardActionBarActivity {
    private WebView webView;

    @Override
    public View setMainContainer() {
        webView = new WebView(this);
        // A plain WebViewClient keeps links inside this WebView instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing title leaves the bar title empty.
        setActionBarTitle(title == null ? "" : title);
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("ip");
        // Without a URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void getMessage(ResponseBean msg) {
    }
}
