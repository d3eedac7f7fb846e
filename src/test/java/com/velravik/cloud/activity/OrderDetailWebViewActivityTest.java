/*
 * Drives the order page from a bare host activity: the page is launched for a result, rebuilt by
 * Robolectric from the captured intent, and then poked through its title bar or its web view
 * client. setUp must run first, since the history request the page builds carries the account and
 * token saved there. One test follows the right button into the history screen and out again
 * through its left button; the other feeds a paid address into the page-start callback and checks
 * that the screen ends with RESULT_OK.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velravik.cloud.R;
import com.velravik.cloud.pay.braintree.HistoryOrdersRequest;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.service.v5.AccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying a cloud plan opens the order page, whose right button opens the order history
 * page with the account's request; the page's "paid" address ends the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailWebViewActivityTest {
    /**
     * A plain activity that serves only as the caller, so its shadow can record the intent that
     * the page's static starter fires.
     */
    private Activity host;

    @Before
    public void setUp() {
        new Velravik.Builder(RuntimeEnvironment.getApplication()).build();
        // The token and account saved here are what the history request must carry in
        // rightButtonOpensOrderHistory.
        AccountService.saveAccount("9.tok", "fay@example.com", "pw", "9", true, 1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OrderDetailWebViewActivity openOrderPage() {
        OrderDetailWebViewActivity.startActivityForAddService(host, "CAM0003", 1, "Hall", "IPC", false, 7);
        // getNextStartedActivityForResult shows that the starter used startActivityForResult. The
        // page is then built from that intent, so it sees the same extras.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OrderDetailWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void rightButtonOpensOrderHistory() {
        OrderDetailWebViewActivity page = openOrderPage();
        VelravikCloudTitleBar title = (VelravikCloudTitleBar) page.findViewById(R.id.title);
        title.getView(VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW).performClick();

        // The click starts the history screen through the page itself, so the page's shadow, not
        // the host's, holds that intent.
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(HistoryOrdersActivity.class.getName(), history.getComponent().getClassName());
        HistoryOrdersRequest request = (HistoryOrdersRequest) history.getSerializableExtra("order_list_param");
        assertEquals("fay@example.com", request.getAccount());
        assertEquals("9.tok", request.getToken());
        assertEquals("https://video-policy.example/pay/orders", history.getStringExtra("url"));

        // Building the history screen from the captured intent runs its lifecycle with the same
        // extras, so its web view settings and title bar are in place.
        HistoryOrdersActivity orders = Robolectric.buildActivity(HistoryOrdersActivity.class, history).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((WebView) orders.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        ((VelravikCloudTitleBar) orders.findViewById(R.id.title))
                .getView(VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW).performClick();
        assertTrue(orders.isFinishing());
    }

    @Test
    public void paidPageEndsWithOk() {
        OrderDetailWebViewActivity page = openOrderPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The client's callback is called by hand with a paid result address and no page is
        // loaded, so the activity must react to the page start alone.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://video-policy.example/pay/result/paid?order=1", null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
