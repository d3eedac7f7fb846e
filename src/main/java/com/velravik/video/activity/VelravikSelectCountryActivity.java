/*
 * Country-code picker. It asks a presenter for the login list or, when the register extra is true,
 * for the registration list. Both result callbacks feed one routine that fills two parallel lists:
 * the CountryCode objects and their display strings in the adapter. A tap uses the row position to
 * find the CountryCode, returns its phone code, region code and name as the result, and closes the
 * screen. The force-logout receiver listens only while the screen is resumed.
 */
package com.velravik.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;
import com.velravik.video.account.presenter.ISelectCountryPresenter;
import com.velravik.video.account.presenter.SelectCountryPresenterImpl;
import com.velravik.video.account.view.ISelectCountryView;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Country-code picker: the login list, or with extra {@link #EXTRA_REGISTER} true the registration
 * list. The picked country goes back as the result (extras phoneCode, regionCode, name).
 */
public class VelravikSelectCountryActivity extends Activity implements ISelectCountryView {
    public static final String EXTRA_REGISTER = "register";
    public static final String EXTRA_PHONE_CODE = "phoneCode";
    public static final String EXTRA_REGION_CODE = "regionCode";
    public static final String EXTRA_NAME = "name";

    /**
     * Kept index-for-index with the adapter's rows, so a row position is also an index into this
     * list.
     */
    private final List<CountryCode> countries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ForceLogoutBroadcastReceiver forceLogoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_select_country);
        ListView list = (ListView) findViewById(R.id.country_list);
        // The adapter holds only display strings; the matching objects live in countries.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid only while countries and the adapter rows stay in step, which show
                // guarantees.
                CountryCode code = countries.get(position);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PHONE_CODE, code.getPhoneCode())
                        .putExtra(EXTRA_REGION_CODE, code.getRegionCode()).putExtra(EXTRA_NAME, code.getName()));
                finish();
            }
        });
        forceLogoutReceiver = new ForceLogoutBroadcastReceiver(this);
        ISelectCountryPresenter presenter = new SelectCountryPresenterImpl(this);
        // A missing extra defaults to false, which selects the login list.
        if (getIntent().getBooleanExtra(EXTRA_REGISTER, false)) {
            presenter.getRegCountryCodeList();
        } else {
            presenter.getLoginCountryCodeList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        forceLogoutReceiver.register();
    }

    @Override
    protected void onPause() {
        forceLogoutReceiver.unregister();
        super.onPause();
    }

    @Override
    public void showLoginCountryCodeList(GetLoginPhoneCodesResult result) {
        // Both result types funnel into show, so the two lists render the same way.
        show(result.getCountryCodes());
    }

    @Override
    public void showRegCountryCodeList(GetRegPhoneCodesResult result) {
        show(result.getCountryCodes());
    }

    private void show(List<CountryCode> codes) {
        // Both lists are cleared together so they stay parallel when refilled.
        countries.clear();
        adapter.clear();
        // A null code list leaves the picker empty rather than failing.
        if (codes != null) {
            for (CountryCode code : codes) {
                countries.add(code);
                // Row text is the name, two spaces, "+" and the phone code; name "X" with code
                // "12" shows "X  +12".
                adapter.add(code.getName() + "  +" + code.getPhoneCode());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
