/*
 * Gives OkHttp a new SkynetEventListener for each call, so every call fills its own
 * RequestRecordBean. When the proxy result reports isSupported, the listener it returns is used
 * instead.
 */
package com.base.apm.network;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import okhttp3.Call;
import okhttp3.EventListener;

public class SkynetEventListenerFactory implements EventListener.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public EventListener create(Call call) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 151, new Class[]{Call.class}, EventListener.class);
        return patchProxyResult.isSupported ? (EventListener) patchProxyResult.result : new SkynetEventListener();
    }
}
