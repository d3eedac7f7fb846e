/*
 * Shows a list of SimpleBean items, one text row each, and reuses recycled rows through a holder
 * kept in the row's tag. Count, item and id all come straight from the supplied list, and the
 * position serves as the id.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

import java.util.List;

import owon.sdk.entity.SimpleBean;

public class SimpleBeanAdapter extends BaseAdapter {
    private Context context;
    private List<SimpleBean> beans;


    public SimpleBeanAdapter(Context context, List<SimpleBean> beans) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleBean bean = beans.get(i);
        // A holder is created only for a freshly inflated row; a recycled row already carries one
        // in its tag, so the lookup below works for both.
        if (view == null) {
            SimpleViewHolder holder = new SimpleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.simple_item_layout, null);
            holder.contentView = (TextView) view.findViewById(com.velravik.cloud.R.id.content);
            view.setTag(holder);
        }
        SimpleViewHolder holder = (SimpleViewHolder) view.getTag();
        holder.contentView.setText(bean.getContent());

        return view;
    }
    class SimpleViewHolder{
        TextView contentView;
    }
}
