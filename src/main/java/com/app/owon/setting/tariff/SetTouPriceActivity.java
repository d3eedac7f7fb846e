/*
 * Edits a price list held in one ArrayList that the TouPriceEditAdapter shows. onResume requests
 * the prices, and reply 1170 replaces the list through showPrices. The save button sends the whole
 * list and reply 1171 shows a toast. Reply 1197, for a delete, shows a toast and requests the list
 * again so it matches the gateway. The add button adds a price only locally, with the next id and
 * a colour taken in turn; nothing is sent until save. isDelete sets index 0 or 1 on every price
 * each time the mode is toggled or the list is reloaded.
 */
package com.app.owon.setting.tariff;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.TouPriceEditAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.TouPriceBean;
import owon.sdk.net.CloudClient;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.TagUtils;

/**
 * The tariff prices: label and price per row, add a row, save, and a delete mode in which each
 * row shows its delete mark; deleting asks the gateway, and the list is read again after it.
 */
public class SetTouPriceActivity extends WizardActionBarActivity implements View.OnClickListener {
    /** Colours given to new prices in turn. */
    static final int[] PRICE_COLORS = {0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3, 0xFF9C27B0, 0xFF795548};

    /** True while the button offers "Delete" (rows not slid); false in delete mode. */
    public boolean isDelete = true;
    public Button deleteBtn;
    private ListView listView;
    /**
     * Final because the adapter holds this instance; showPrices changes it in place.
     */
    private final ArrayList<TouPriceBean> prices = new ArrayList<TouPriceBean>();
    private TouPriceEditAdapter adapter;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_set_tou_price, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        view.findViewById(R.id.add_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.tariff_price));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionBarRightButton(getString(R.string.text_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog();
                // getMessage closes this dialog for any of its three replies.
                CloudClient.getInstance().saveTouPrices(prices);
            }
        });
        // The Handler is made in onCreate, so it is bound to the main thread's looper.
        adapter = new TouPriceEditAdapter(this, prices, new Handler(), new com.d.a.c());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and the 1170 reply clears the list, so a price that was added but
        // not saved is replaced by the gateway's list.
        CloudClient.getInstance().queryTouPrices();
    }

    private void showPrices(List<TouPriceBean> list) {
        prices.clear();
        prices.addAll(list);
        for (TouPriceBean price : prices) {
            // Reloaded rows get the index for the current mode: 0 normal, 1 delete.
            price.setIndex(isDelete ? 0 : 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                // Delete mode slides every row right to show its delete mark; leaving it resets them.
                isDelete = !isDelete;
                // The text names what the next tap will do: "Delete" to enter delete mode, "Done"
                // to leave it.
                deleteBtn.setText(isDelete ? R.string.text_delete : R.string.text_done);
                for (TouPriceBean price : prices) {
                    price.setIndex(isDelete ? 0 : 1);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.add_btn: {
                TouPriceBean price = new TouPriceBean();
                // The new id is one more than the largest id so far, and at least 1. Ids 1 and 4
                // give 5, and an empty list gives 1. Gaps are not reused.
                int id = 1;
                for (TouPriceBean p : prices) {
                    id = Math.max(id, p.getId() + 1);
                }
                price.setId(id);
                // The colour depends on how many prices there are now and repeats after six. With
                // 7 prices, 7 % 6 = 1 picks the second colour.
                price.setColor(PRICE_COLORS[prices.size() % PRICE_COLORS.length]);
                price.setLable(getString(R.string.tou_price_label) + " " + id);
                // Copies the first price's unit so that all rows share one unit; the first price
                // gets an empty unit.
                price.setUnit(prices.isEmpty() ? "" : prices.get(0).getUnit());
                prices.add(price);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    /** Replies: 1170 the prices {"prices":[..]}, 1171 saved, 1197 deleted (the list is read again). */
    @Override
    public void getMessage(ResponseBean msg) {
        int sequence = msg.getSequence();
        if (sequence != 1170 && sequence != 1171 && sequence != 1197) {
            return;
        }
        // Closed before parsing, so a frame that cannot be parsed does not leave the dialog
        // showing.
        disMissMyDialog();
        JSONObject reply;
        try {
            reply = new JSONObject(TagUtils.getString(msg.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        boolean ok = reply.optBoolean("result");
        if (sequence == 1170) {
            if (ok && reply.optJSONArray("prices") != null) {
                showPrices(JsonUtil.fromJsonList(reply.optJSONArray("prices").toString(), TouPriceBean.class));
            }
        } else if (sequence == 1171) {
            ToastUtil2.showToast(this, ok ? R.string.save_success : R.string.save_fail);
        } else {
            ToastUtil2.showToast(this, ok ? R.string.delete_success : R.string.delete_fail);
            // Requests the list again, and the 1170 reply rebuilds the rows from the gateway's
            // data.
            CloudClient.getInstance().queryTouPrices();
        }
    }
}
