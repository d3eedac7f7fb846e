package com.velravik.cloud.activity.base;

import android.app.Activity;

/**
 * Base of the cloud-service screens.
 */
public class BaseActivity extends Activity {
}
