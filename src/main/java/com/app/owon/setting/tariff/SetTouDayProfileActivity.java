/*
 * Keeps one periods list that both the CircleView ring and the TouTimePeriodAdapter hold. The
 * activity changes that list in place and then redraws both views. onResume asks CloudClient for
 * the prices and the day profile. Reply 1170 refills the prices list, 1172 refills the periods,
 * and 1173 reports the result of a save. The save button sends the current periods. Delete mode
 * sets each period's index to 1, and normal mode sets it to 0; this is applied again whenever the
 * periods are reloaded.
 */
package com.app.owon.setting.tariff;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.TouTimePeriodAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import org.json.JSONObject;

import java.util.ArrayList;

import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.TouPriceBean;
import owon.sdk.entity.TouTimePeriodBean;
import owon.sdk.net.CloudClient;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.TagUtils;

/**
 * The time-of-use day profile: its periods from 0 to 1440 minutes on a 24-hour circle and in a
 * list, each with an end time and a price; a delete mode slides the rows to their delete marks.
 */
public class SetTouDayProfileActivity extends WizardActionBarActivity {
    public ListView mListView;
    private CircleView circleView;
    private Button deleteBtn;
    /**
     * Kept across reloads, so periods that arrive later get the index for the current mode.
     */
    private boolean deleteMode;
    /**
     * Final because the ring and the adapter both hold this instance, so reloads use clear and
     * addAll instead of a new list.
     */
    private final ArrayList<TouTimePeriodBean> periods = new ArrayList<TouTimePeriodBean>();
    private final ArrayList<TouPriceBean> prices = new ArrayList<TouPriceBean>();
    private TouTimePeriodAdapter adapter;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_set_tou_day_profile, null);
        mListView = (ListView) view.findViewById(R.id.list_view);
        circleView = (CircleView) view.findViewById(R.id.circle);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.tariff_day_profile));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionBarRightButton(getString(R.string.text_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed when the 1173 reply arrives.
                showMyDialog();
                CloudClient.getInstance().saveTouDayProfile(periods);
            }
        });
        // Passes the same list object, so the ring draws whatever the list holds when it is
        // redrawn.
        circleView.setPeriods(periods);
        adapter = new TouTimePeriodAdapter(this, periods, prices);
        mListView.setAdapter(adapter);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMode = !deleteMode;
                deleteBtn.setText(deleteMode ? R.string.text_done : R.string.text_delete);
                for (TouTimePeriodBean period : periods) {
                    // Index 1 marks delete mode and 0 marks normal mode, for every period.
                    period.setIndex(deleteMode ? 1 : 0);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prices are requested too, because the rows offer the prices for their colour pop-up.
        CloudClient.getInstance().queryTouPrices();
        CloudClient.getInstance().queryTouDayProfile();
    }

    public CircleView getmViewCicle() {
        return circleView;
    }

    /** Replies: 1170 the prices for the colour pop-up, 1172 the periods, 1173 saved. */
    @Override
    public void getMessage(ResponseBean msg) {
        int sequence = msg.getSequence();
        // Replies with any other sequence are ignored before any parsing.
        if (sequence != 1170 && sequence != 1172 && sequence != 1173) {
            return;
        }
        JSONObject reply;
        try {
            reply = new JSONObject(TagUtils.getString(msg.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // optBoolean gives false when "result" is missing, so such a reply counts as a failure.
        boolean ok = reply.optBoolean("result");
        if (sequence == 1170) {
            if (ok && reply.optJSONArray("prices") != null) {
                prices.clear();
                prices.addAll(JsonUtil.fromJsonList(reply.optJSONArray("prices").toString(), TouPriceBean.class));
            }
        } else if (sequence == 1172) {
            disMissMyDialog();
            if (ok && reply.optJSONArray("periods") != null) {
                periods.clear();
                periods.addAll(JsonUtil.fromJsonList(reply.optJSONArray("periods").toString(), TouTimePeriodBean.class));
                // An empty profile becomes one grey period from 0 to 1440 minutes, the whole day.
                // The ring draws it as a full turn, because its sweep is 1440 × 360 / 1440 = 360
                // degrees.
                if (periods.isEmpty()) {
                    periods.add(new TouTimePeriodBean(0, 1440, getResources().getColor(R.color.grey_cccccc), getString(R.string.match_the_price)));
                }
                for (TouTimePeriodBean period : periods) {
                    period.setIndex(deleteMode ? 1 : 0);
                }
                // The list was changed in place, so both views only need to redraw.
                circleView.refresh();
                adapter.notifyDataSetChanged();
            }
        } else {
            disMissMyDialog();
            ToastUtil2.showToast(this, ok ? R.string.save_success : R.string.save_fail);
        }
    }
}
