/*
 * Declares a second entry activity that also adds nothing to BaseWXEntryActivity.
 */
package com.syvoria.Magicraft.wxapi;

import com.gsc.cashier_h5.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity {
}
