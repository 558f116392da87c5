/*
 * Declares an entry activity in this package whose behaviour comes entirely from
 * BaseWXEntryActivity.
 */
package com.syvoria.Magicraft.wxapi;

import com.gsc.cashier_h5.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
