/*
 * Lists TouPriceBean entries as a coloured circle beside the price label; the time period adapter
 * shows it in its price picker popup. A holder kept in each row's tag lets recycled rows skip the
 * view lookups.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.setting.tariff.CircleView;

import java.util.List;

import owon.sdk.entity.TouPriceBean;

public class TouPriceSelectAdapter extends BaseAdapter {

    private List<TouPriceBean> prices;
    private Context context;

    public TouPriceSelectAdapter(Context context, List<TouPriceBean> prices) {
        this.context = context;
        this.prices = prices;
    }
    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int i) {
        return prices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TouPriceBean priceBean = prices.get(i);
        if (view == null) {
            PriceSelectViewHolder holder = new PriceSelectViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.tou_set_day_profile_time_color_select_item, null);
            holder.colorCircle = (CircleView) view.findViewById(R.id.circle);
            holder.priceNameView = (TextView) view.findViewById(R.id.price_name);
            view.setTag(holder);
        }
        // Fresh and recycled rows both read the holder from the tag, so the circle colour and
        // label are set from the current bean every time, replacing whatever a recycled row
        // showed.
        PriceSelectViewHolder holder = (PriceSelectViewHolder) view.getTag();
        holder.colorCircle.setColor(priceBean.getColor());
        holder.priceNameView.setText(priceBean.getLable());
        return view;
    }
    class PriceSelectViewHolder{
        CircleView colorCircle = null;
        TextView priceNameView = null;
    }
}
