package com.app.owon.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

/**
 * The QR scanner. Its camera is a plain stand-in: the code the camera would decode comes in as
 * text. Returns RESULT_OK with the code in extra "result". Extra "textview" picks the prompt:
 * 2 = a camera's code, else the gateway's.
 */
public class MipcaCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        int prompt = getIntent().getIntExtra("textview", 1);
        ((TextView) findViewById(R.id.scan_title)).setText(
                prompt == 2 ? R.string.scan_title_camera : R.string.scan_title_gateway);
        final EditText camera = (EditText) findViewById(R.id.scan_camera_text);
        findViewById(R.id.scan_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDecoded(camera.getText().toString());
            }
        });
    }

    /** Hands the decoded code back to the caller. */
    private void onDecoded(String code) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", code);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
