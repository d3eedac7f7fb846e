/*
 * Binds an editable list of TouPriceBean rows inside SetTouPriceItemView, each with a label field,
 * a price field, a unit and left and right delete controls. Each row slides according to its
 * bean's index. Text watchers write edits straight back into the shared list and find their row
 * through the position stored in each field's tag. Focus and cursor position are kept in adapter
 * fields across notifyDataSetChanged, and getView gives them back to the row that was tapped. If
 * any row is slid open at that point, getView instead closes every row and updates the activity's
 * delete button.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.setting.tariff.SetTouPriceActivity;
import com.app.owon.setting.tariff.SetTouPriceItemView;

import java.util.List;

import owon.sdk.entity.TouPriceBean;

public class TouPriceEditAdapter extends BaseAdapter {
    private SetTouPriceActivity activity;
    private List<TouPriceBean> prices;
    /**
     * Position of the row whose label field was last tapped, or -1 when there is none; getView
     * uses it to give focus back after a rebuild.
     */
    private int focusedLabelIndex = -1;
    private int focusedPriceIndex = -1;
    /**
     * Cursor offsets are saved when a field loses focus and restored with setSelection when the
     * row is rebuilt. They go back to 0 when a row is slid or focus is dropped.
     */
    private int labelCursorPos = 0;
    private int priceCursorPos = 0;
    private Handler handler;
    private com.d.a.c changeListener;
    public TouPriceEditAdapter(Context context, List<TouPriceBean> prices, Handler handl, com.d.a.c changeListener) {
        // The context must be a SetTouPriceActivity, because getView later writes its isDelete
        // flag and delete button; any other context throws ClassCastException here.
        activity = (SetTouPriceActivity) context;
        this.prices = prices;
        this.handler = handl;
        this.changeListener = changeListener;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final TouPriceBean bean = prices.get(i);
        final PriceEditViewHolder finalHolder;
        View retView;
        if (view == null) {
            finalHolder = new PriceEditViewHolder();
            retView = new SetTouPriceItemView(activity);
            finalHolder.labelEdit = (EditText) retView.findViewById(R.id.lable);
            finalHolder.priceEdit = (EditText) retView.findViewById(R.id.price);
            finalHolder.unitView = (TextView) retView.findViewById(R.id.unit);
            // Listeners are attached once per new row and never re-created, so they read the row
            // position from these tags when an event fires; the recycle branch updates the tags
            // for each new position.
            finalHolder.labelEdit.setTag(i);
            finalHolder.priceEdit.setTag(i);
            finalHolder.labelEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    if(!b){
                        labelCursorPos = ((EditText)view).getSelectionStart();
                    }
                }
            });
            finalHolder.labelEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On finger release the label becomes the focus target and price focus is
                    // cleared. Any row slid fully left (index 2) drops to index 1, and the rebuild
                    // then places focus and cursor. Returning false lets the EditText handle the
                    // touch as usual.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        focusedPriceIndex = -1;
                        focusedLabelIndex = (Integer) view.getTag();
                        for (int i = 0; i < prices.size(); i++) {
                            if (prices.get(i).getIndex() == 2) {
                                prices.get(i).setIndex(1);
                            }
                        }
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
            finalHolder.labelEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    int index = (int) finalHolder.labelEdit.getTag();
                    String label;
                    if (charSequence.toString() == null || charSequence.toString().equals("")) {
                        label = "";
                    } else {
                        label = charSequence.toString();
                    }
                    // The last argument of onTextChanged is the number of characters inserted, and
                    // when getView calls setText it equals the new text's length. Clamping
                    // therefore keeps the saved cursor inside the text: a cursor at 6 with the
                    // label "Peak" becomes 4, and setSelection(4) stays valid.
                    if(labelCursorPos > i2){
                        labelCursorPos = i2;
                    }
                    // This also runs when getView calls setText, and it writes the same label back
                    // to the bean at the freshly tagged position.
                    prices.get(index).setLable(label);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            finalHolder.priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(!b){
                        priceCursorPos = ((EditText)view).getSelectionStart();
                    }

                }
            });
            finalHolder.priceEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        focusedLabelIndex = -1;
                        focusedPriceIndex = (Integer) view.getTag();
                    }
                    return false;
                }
            });
            finalHolder.priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    int index = (int) finalHolder.priceEdit.getTag();
                    double price;
                    // Empty text, or text that does not parse as a number such as a lone ".", is
                    // stored as a price of 0.0.
                    if (charSequence.toString() == null || charSequence.toString().equals("")) {
                        price = 0.00d;
                    } else {
                        try {
                            price = Double.parseDouble(charSequence.toString());
                        } catch (NumberFormatException e) {
                            price = 0.00d;
                        }
                    }
                    if(priceCursorPos > i2 ) {
                        priceCursorPos = i2;
                    }
                    prices.get(index).setPrice(price);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            finalHolder.deleteLeftView = (ImageView) retView.findViewById(R.id.delete_left);
            finalHolder.deleteLeftView.setTag(i);
            finalHolder.deleteLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes this row the only one at index 2: any other row at 2 drops to 1. All
                    // focus and cursor state is cleared, and the rebuild slides the rows to match.
                    final int tag = (int) view.getTag();
                    for (int j = 0; j < prices.size(); j++) {
                        if (prices.get(j).getIndex() == 2) {
                            prices.get(j).setIndex(1);
                        }
                    }
                    prices.get(tag).setIndex(2);
                    focusedLabelIndex = -1;
                    focusedPriceIndex = -1;
                    priceCursorPos = 0;
                    labelCursorPos = 0;
                    notifyDataSetChanged();
                }
            });
            finalHolder.deleteRightView = (FrameLayout) retView.findViewById(R.id.delete_right);
            finalHolder.deleteRightView.setTag(i);
            finalHolder.deleteRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tagged row's id to the cloud client's deleteTouPrice; the list is
                    // not changed here, only redrawn.
                    if (prices.size() > 0) {
                        final int delIndex = (int) view.getTag();
                        owon.sdk.net.CloudClient.getInstance().deleteTouPrice(prices.get(delIndex).getId());
                        notifyDataSetChanged();
                    }
                }
            });
            retView.setTag(finalHolder);
        } else {
            retView = view;
            finalHolder = (PriceEditViewHolder) retView.getTag();
            // Tags must be updated before the setText calls below. setText fires the text
            // watchers, which would otherwise write this row's text into the bean of the row the
            // view showed before.
            finalHolder.labelEdit.setTag(i);
            finalHolder.priceEdit.setTag(i);
            finalHolder.deleteLeftView.setTag(i);
            finalHolder.deleteRightView.setTag(i);

        }
        finalHolder.unitView.setText(bean.getUnit());
        finalHolder.labelEdit.setText(bean.getLable());
        finalHolder.priceEdit.setText(bean.getPrice() + "");
        switch (bean.getIndex()) {
            case 0:
                ((SetTouPriceItemView) retView).resetLayout();
                break;
            case 1:
                ((SetTouPriceItemView) retView).slideRight();
                break;
            case 2:
                ((SetTouPriceItemView) retView).slideLeft();
                break;
        }
        // Focus is cleared on every bind because a recycled view may still hold focus from the row
        // it showed before; only the recorded row asks for it again.
        finalHolder.labelEdit.clearFocus();
        if (focusedLabelIndex == i && focusedLabelIndex != -1) {
            // When any row is slid (index 1 or 2), the tapped field does not get focus. Instead
            // every slid row is reset to 0, the activity's delete flag is set, its button shows
            // the delete text, and the focus record is dropped.
            if(!hasSelectedItem()){
                finalHolder.labelEdit.requestFocus();
                finalHolder.labelEdit.setSelection(labelCursorPos);
            }else{
                for(int j = 0; j < prices.size(); j++){
                    if(prices.get(j).getIndex() == 2 || prices.get(j).getIndex() == 1){
                        prices.get(j).setIndex(0);
                        activity.isDelete = true;
                        activity.deleteBtn.setText(R.string.text_delete);
                    }
                }
                focusedLabelIndex = -1;
                labelCursorPos = 0;
            }
        }
        finalHolder.priceEdit.clearFocus();
        // Same rule as for the label field, applied to the price field and its own focus record.
        if (focusedPriceIndex == i && focusedPriceIndex != -1) {
            if(!hasSelectedItem()) {
                finalHolder.priceEdit.requestFocus();
                finalHolder.priceEdit.setSelection(priceCursorPos);
            }else {
                for (int j = 0; j < prices.size(); j++) {
                    if (prices.get(j).getIndex() == 2 || prices.get(j).getIndex() == 1) {
                        prices.get(j).setIndex(0);
                        activity.isDelete = true;
                        activity.deleteBtn.setText(R.string.text_delete);
                    }
                }
                focusedPriceIndex = -1;
                priceCursorPos = 0;
            }
        }
        return retView;
    }
    /**
     * Returns true as soon as one row has index 1 or 2, and false for an empty list or when every
     * row is at 0.
     */
    private boolean hasSelectedItem(){
        boolean has = false;
        for(int i = 0; i < prices.size(); i++){
            TouPriceBean priceBean = prices.get(i);
            if(priceBean.getIndex() == 2 || priceBean.getIndex() == 1){
                has = true;
                break;
            }

        }
        return has;
    }

    class PriceEditViewHolder {
        EditText labelEdit;
        EditText priceEdit;
        TextView unitView;
        ImageView deleteLeftView;
        FrameLayout deleteRightView;
    }
}
