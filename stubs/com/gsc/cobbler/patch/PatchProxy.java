/*
 * Stand-in for the hot-patch tool's entry (outside code). Every patchable method asks it first;
 * with no redirect set the method's own body runs.
 */
package com.gsc.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodNumber, isStatic ? null : target, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, isStatic ? null : target, args);
        }
        return result;
    }
}
