/*
 * Wires an agreement presenter to a scroll-monitoring web view. onCreate binds the presenter and
 * asks for the account's agreement state, and the presenter answers through the IAgreementView
 * callbacks. If confirmation is needed, the page is shown with both buttons and Accept stays
 * disabled until the page is scrolled to its end or fits on screen. Otherwise the agreement is
 * marked accepted in AgreementCache and its page is fetched for reading.
 */
package com.velravik.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.platform.entity.v5.AgreementInfo;
import com.velravik.video.agreement.AgreementCache;
import com.velravik.video.agreement.presenter.AgreementPresenter;
import com.velravik.video.agreement.view.IAgreementView;
import com.velravik.video.agreement.view.ScrollMonitorWebView;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;

/**
 * The user agreement of the camera account. When the account has not accepted the current version,
 * the page is shown with Accept (enabled once it is read to the end) and Reject; otherwise it is
 * shown to read. The result is RESULT_OK once accepted.
 */
public class VelravikAgreementActivity extends Activity implements IAgreementView, View.OnClickListener {
    private ScrollMonitorWebView webView;
    private TextView titleView;
    private Button acceptButton, rejectButton;
    private AgreementPresenter presenter;
    /**
     * Stays null until a page is shown, so earlier button clicks are ignored.
     */
    private AgreementInfo agreementInfo;
    private ForceLogoutBroadcastReceiver forceLogoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_agreement);
        titleView = (TextView) findViewById(R.id.agreement_title);
        webView = (ScrollMonitorWebView) findViewById(R.id.agreement_webview);
        acceptButton = (Button) findViewById(R.id.agreement_accept);
        rejectButton = (Button) findViewById(R.id.agreement_reject);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        webView.setOnScrollStateListener(new ScrollMonitorWebView.OnScrollStateListener() {
            @Override
            public void onScrollToBottom() {
                acceptButton.setEnabled(true);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // a page that fits on the screen cannot be scrolled: it is read when shown
                if (view.getContentHeight() * view.getScale() - view.getHeight() < 50.0f) {
                    acceptButton.setEnabled(true);
                }
            }
        });
        // The receiver is registered only between onResume and onPause.
        forceLogoutReceiver = new ForceLogoutBroadcastReceiver(this);
        presenter = new AgreementPresenter(this);
        presenter.bind(this);
        // The answer arrives through onNeedConfirmAgreement.
        presenter.checkUserAgreementState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        forceLogoutReceiver.register();
    }

    @Override
    protected void onPause() {
        forceLogoutReceiver.unregister();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.bind(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (agreementInfo != null) {
            // Both buttons make the same call. The second argument is true only for Accept.
            presenter.acceptAgreement(agreementInfo.getVersion(), view.getId() == R.id.agreement_accept);
        }
    }

    private void show(AgreementInfo info, boolean confirm) {
        agreementInfo = info;
        titleView.setText(info.getTitle());
        webView.loadUrl(info.getUrl());
        acceptButton.setVisibility(confirm ? View.VISIBLE : View.GONE);
        rejectButton.setVisibility(confirm ? View.VISIBLE : View.GONE);
        // Accept is disabled again on each show, so every newly loaded page must be read to its
        // end.
        acceptButton.setEnabled(false);
    }

    @Override
    public void onGetAgreementInfoSuccess(AgreementInfo agreementInfo) {
        show(agreementInfo, false);
    }

    @Override
    public void onGetAgreementInfoFailed() {
        // On failure the page stays empty; only a toast is shown.
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNeedConfirmAgreement(boolean needConfirm, AgreementInfo agreementInfo) {
        if (needConfirm && agreementInfo != null) {
            show(agreementInfo, true);
        } else {
            // This branch is also taken when confirmation is needed but no agreement info came
            // back. In both cases the agreement is cached as accepted, and
            // onGetAgreementInfoSuccess later shows the page without buttons.
            AgreementCache.getInstance().setAcceptAgreementInfo(true);
            presenter.requestAgreementUrl();
        }
    }

    @Override
    public void onAcceptAgreement() {
        AgreementCache.getInstance().setAcceptAgreementInfo(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRejectAgreement() {
        AgreementCache.getInstance().setAcceptAgreementInfo(false);
        setResult(RESULT_CANCELED);
        finish();
    }
}
