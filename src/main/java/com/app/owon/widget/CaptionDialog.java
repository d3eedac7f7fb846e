/*
 * Shows a fixed caption in a dialog that ignores outside touches. The caption is a string resource
 * id that is held until onCreate, which puts it into the content TextView on first show.
 */
package com.app.owon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

public class CaptionDialog extends Dialog {

    private TextView contentText;
    private int caption;

    public CaptionDialog(Context context, int caption) {
        super(context, R.style.CustomDialog);
        this.caption = caption;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_capion);
        contentText = (TextView) this.findViewById(com.velravik.cloud.R.id.content);
        // setText(int) reads caption as a resource id, so a value that is not a valid string
        // resource fails here.
        contentText.setText(caption);
    }
}
