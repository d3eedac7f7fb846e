/*
 * Loads the stored budget into the field, showing it only when it is above zero. On save it stores
 * a positive whole number under BUDGET_KEY in owon_info and closes.
 */
package com.app.owon.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;

/**
 * The monthly energy budget, kept in owon_info under "budget".
 */
public class BudgetSettingActivity extends WizardActionBarActivity {
    public static final String BUDGET_KEY = "budget";
    private EditText budgetInput;
    private PreferenceStore prefs;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_budget_setting, null);
        budgetInput = (EditText) view.findViewById(R.id.budget_et);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_budget));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = new PreferenceStore(this, "owon_info");
        // Only a positive stored value is shown, so with no budget set the field stays empty.
        int budget = prefs.getIntByKey(BUDGET_KEY);
        if (budget > 0) {
            budgetInput.setText(String.valueOf(budget));
        }
        setActionBarRightButton(getString(R.string.text_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        int budget;
        try {
            // Surrounding spaces are trimmed, so "12 " gives 12. Empty, non-numeric or
            // out-of-range text becomes 0 and is rejected like zero or "-5".
            budget = Integer.parseInt(budgetInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            budget = 0;
        }
        if (budget <= 0) {
            ToastUtil2.showToast(this, R.string.budget_invalid);
            return;
        }
        prefs.setIntByKey(BUDGET_KEY, budget);
        ToastUtil2.showToast(this, R.string.save_success);
        finish();
    }

    /**
     * No gateway reply matters to this screen.
     */
    @Override
    public void getMessage(ResponseBean msg) {
    }
}
