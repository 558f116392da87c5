/*
 * Stand-in for the cashier's WeChat callback entry (outside code): WeChat starts it with a login or
 * payment result; it logs the result it was handed and finishes.
 */
package com.gsc.cashier_h5;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;

public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder result = new StringBuilder();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            result.append(result.length() == 0 ? "" : ", ").append(key).append('=').append(extras.get(key));
        }
        Log.i("WXEntry", getClass().getSimpleName() + " result {" + result + "}");
        finish();
    }
}
