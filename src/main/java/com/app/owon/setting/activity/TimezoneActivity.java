/*
 * Lists every time-zone ID the Java runtime knows, sorted, as a single-choice list, and checks the
 * one stored as the area in the "owon_info" preferences. A tap sends three values to the gateway
 * through CloudClient while a progress dialog shows: the zone's standard offset in hours, whether
 * the zone is in daylight time now, and its ID. getMessage closes the dialog when the reply comes,
 * and it finishes on success or shows a toast on failure. The Presenter is resumed and paused
 * along with the activity.
 */
package com.app.owon.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.net.CloudClient;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.Presenter;

/**
 * Picks the gateway's time zone. The pick is sent to the gateway; its timezone reply (1025) is
 * saved by the base class under area/dst/timezone, which the settings tab shows.
 */
public class TimezoneActivity extends WizardActionBarActivity {
    private ListView listView;
    private String[] zoneIds;
    private Presenter presenter;

    @Override
    public View setMainContainer() {
        listView = new ListView(this);
        listView.setId(R.id.list_view);
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_timezone));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new Presenter(this);
        zoneIds = TimeZone.getAvailableIDs();
        // The sort is needed for the binarySearch below, and it also sets the order shown.
        Arrays.sort(zoneIds);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, zoneIds));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // binarySearch returns a negative index when the stored area is not among the IDs, and
        // then no row is checked.
        int current = Arrays.binarySearch(zoneIds, new PreferenceStore(this, "owon_info").getArea());
        if (current >= 0) {
            listView.setItemChecked(current, true);
            // Scrolls the list so that the checked zone is visible.
            listView.setSelection(current);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String area = zoneIds[position];
                TimeZone zone = TimeZone.getTimeZone(area);
                // The raw offset is in milliseconds and leaves out daylight saving, so dividing by
                // 3,600,000 gives standard hours, e.g. 19,800,000 ms becomes 5.5. Daylight saving
                // is sent as a separate flag.
                float offset = zone.getRawOffset() / 3600000f;
                showMyDialog();
                // inDaylightTime is checked at the moment of the tap, so the flag depends on when
                // the user picks the zone.
                CloudClient.getInstance().setTimezone(offset, zone.inDaylightTime(new Date()), area);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void getMessage(int opcode, BaseBean bean) {
        // The base class handles the reply first, including storing the timezone reply.
        super.getMessage(opcode, bean);
        // Only these two opcodes end the wait, and a null bean is ignored, so the dialog stays
        // open. On failure the dialog closes but the screen stays open, so another zone can be
        // picked.
        if ((opcode == 1025 || opcode == 50010) && bean != null) {
            disMissMyDialog();
            if (bean.isResult()) {
                ToastUtil2.showToast(this, R.string.save_success);
                finish();
            } else {
                ToastUtil2.showToast(this, R.string.save_fail);
            }
        }
    }

    @Override
    public void getMessage(ResponseBean msg) {
    }
}
