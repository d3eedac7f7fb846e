/*
 * Robolectric tests for the tariff screens reached from the settings tab: the price list and the
 * time-of-use day profile. Each test opens TariffRateSettingActivity through openTariffs and
 * follows one button to a sub-screen. It waits for that screen's list to load from the gateway,
 * edits rows and saves, then polls the harness's gateway state for the stored result. The row
 * helper lays the list out so that its rows exist. xInRow measures how far a delete mark has slid
 * within its row.
 */
package com.app.owon.setting.tariff;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.danalevideo.SettingsTabHarness;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import owon.sdk.entity.TouTimePeriodBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tariff prices and the time-of-use day profile, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class TariffRateSettingActivityTest {
    private final SettingsTabHarness h = new SettingsTabHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Starts the harness and opens the tariff screen from the settings tab. Each test calls this
     * first.
     */
    private TariffRateSettingActivity openTariffs() throws Exception {
        h.start(0);
        MainActivity main = h.openSettingsTab();
        h.settingsView().findViewById(R.id.tariff_rate_btn).performClick();
        return h.follow(main, TariffRateSettingActivity.class);
    }

    /**
     * Lays the list out at 1080 by 1920 so that it has child rows. It returns the child for the
     * adapter position, offset by the first visible position. Every call lays the list out again,
     * so the returned rows follow adapter changes.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void pricesAreReadAddedSavedAndDeleted() throws Exception {
        TariffRateSettingActivity tariffs = openTariffs();
        tariffs.findViewById(R.id.price_btn).performClick();
        final SetTouPriceActivity prices = h.follow(tariffs, SetTouPriceActivity.class);
        final ListView list = (ListView) prices.findViewById(R.id.list_view);
        // The price list loads from the gateway asynchronously. It starts with two entries, with
        // Peak in row 1.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Peak", ((TextView) row(list, 1).findViewById(R.id.lable)).getText().toString());

        // Add appends a row and right_tv sends the list, so the gateway's stored prices go from 2
        // to 3.
        prices.findViewById(R.id.add_btn).performClick();
        prices.findViewById(R.id.right_tv).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return h.gatewayState.prices.length() == 3;
            }
        });

        // delete mode: the mark of row 0 shows its delete button, which asks the gateway
        prices.findViewById(R.id.delete_btn).performClick();
        row(list, 0).findViewById(R.id.delete_left).performClick();
        row(list, 0).findViewById(R.id.delete_right).performClick();
        // The gateway and the list must both drop back to 2. Peak then sits in row 0, which shows
        // that the deleted price was the one in row 0.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return h.gatewayState.prices.length() == 2 && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Peak", ((TextView) row(list, 0).findViewById(R.id.lable)).getText().toString());
    }

    @Test
    public void dayProfileEndTimeAndPriceAreEditedAndSaved() throws Exception {
        TariffRateSettingActivity tariffs = openTariffs();
        tariffs.findViewById(R.id.day_profile_btn).performClick();
        final SetTouDayProfileActivity profile = h.follow(tariffs, SetTouDayProfileActivity.class);
        // The list is read through the mListView field rather than looked up by id.
        final ListView list = profile.mListView;
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // Times are minutes after midnight. 07:00 is 420, so one hour up gives 480, which is
        // 08:00.
        assertEquals("07:00", ((TextView) row(list, 0).findViewById(R.id.end_time_tv)).getText().toString());

        // the time wheel: one hour up moves the first period's end and the second's start to 08:00
        row(list, 0).findViewById(R.id.time_picker_rl).performClick();
        // The time wheel is the latest dialog shown, and btn_define confirms the choice.
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.time_up).performClick();
        wheel.findViewById(R.id.btn_define).performClick();
        // Both periods change: the first period's end and the next period's start stay equal at
        // 480.
        TouTimePeriodBean first = (TouTimePeriodBean) list.getAdapter().getItem(0);
        TouTimePeriodBean second = (TouTimePeriodBean) list.getAdapter().getItem(1);
        assertEquals(480, first.getEndTime());
        assertEquals(480, second.getStartTime());

        // the price pop-up: the first period takes the peak price
        row(list, 0).findViewById(R.id.time_color_rl).performClick();
        // The price choices live in the adapter's popupWindow, not in the activity's layout. Item
        // 1 is Peak.
        ListView choices = (ListView) ((com.app.owon.adapter.TouTimePeriodAdapter) list.getAdapter()).popupWindow
                .getContentView().findViewById(R.id.list_view);
        shadowOf(choices).performItemClick(1);
        assertEquals("Peak", first.getName());

        // right_tv saves the profile. The poll checks the first period's end time and name and the
        // second period's start time in the gateway's stored periods.
        profile.findViewById(R.id.right_tv).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray saved = h.gatewayState.periods;
                return saved.getJSONObject(0).getInt("endTime") == 480
                        && saved.getJSONObject(0).getString("name").equals("Peak")
                        && saved.getJSONObject(1).getInt("startTime") == 480;
            }
        });

        // delete mode slides the shown rows right, so their delete marks come into view
        assertTrue(xInRow(row(list, 0).findViewById(R.id.delete_left)) < 0);
        // Before this tap the mark's offset is negative, off the row's left edge. After it, the
        // offset is zero or more.
        profile.findViewById(R.id.delete_btn).performClick();
        assertTrue(xInRow(row(list, 0).findViewById(R.id.delete_left)) >= 0);
        // a row laid out already moves back in the next layout pass
        ((TouDayProfileLayout) row(list, 0)).resetLayout();
        assertTrue(xInRow(row(list, 0).findViewById(R.id.delete_left)) < 0);
    }

    /**
     * Adds up getLeft from the view upward and stops at the row whose parent is the ListView,
     * without adding the row's own left. The result is the view's x inside its row. The view must
     * sit inside a ListView row, or the walk runs past the view tree.
     */
    private static int xInRow(View view) {
        int x = 0;
        for (View v = view; !(v.getParent() instanceof ListView); v = (View) v.getParent()) {
            x += v.getLeft();
        }
        return x;
    }
}
