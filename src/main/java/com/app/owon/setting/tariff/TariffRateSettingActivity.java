/*
 * A menu screen whose two buttons open the day-profile editor and the price editor. It sends no
 * gateway requests itself and ignores frame replies.
 */
package com.app.owon.setting.tariff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;

import owon.sdk.entity.ResponseBean;

/**
 * Tariff menu: the time-of-use day profile and the prices it uses.
 */
public class TariffRateSettingActivity extends WizardActionBarActivity implements View.OnClickListener {

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_tariff_rate_setting, null);
        // The activity itself listens to both buttons, and onClick chooses the screen to open by
        // view id.
        view.findViewById(R.id.day_profile_btn).setOnClickListener(this);
        view.findViewById(R.id.price_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_tariff_rate));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_profile_btn:
                startActivity(new Intent(this, SetTouDayProfileActivity.class));
                break;
            case R.id.price_btn:
                startActivity(new Intent(this, SetTouPriceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void getMessage(ResponseBean msg) {
    }
}
