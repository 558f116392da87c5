/*
 * Acts as the InvocationHandler in front of the real activity manager. Every call first has its
 * Intent arguments rewritten in place, then goes to the wrapped service by reflection. Only
 * explicit intents whose package is a loaded plugin are changed.
 */
package com.base.bgcplugin.delegate;

import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invocation handler of the hooked activity manager service. A plugin's components are declared
 * in the host's manifest under the host package, so an intent naming a loaded plugin's package is
 * pointed at the host package before the call goes on to the real service.
 */
public class ActivityManagerProxy implements InvocationHandler {
    public final IActivityManager mActivityManager;
    public final InstalledPluginManager mPluginManager;

    public ActivityManagerProxy(IActivityManager activityManager, InstalledPluginManager pluginManager) {
        this.mActivityManager = activityManager;
        this.mPluginManager = pluginManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every Intent argument is checked, wherever it sits in the call; a call with no arguments
        // goes straight through.
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Intent) {
                    resolvePluginComponent((Intent) arg);
                }
            }
        }
        try {
            return method.invoke(mActivityManager, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers get the service's own exception, as if no
            // handler stood in between.
            throw e.getCause();
        }
    }

    public void resolvePluginComponent(Intent intent) {
        ComponentName component = intent.getComponent();
        // Implicit intents have no component and are left for the system to resolve.
        if (component == null) {
            return;
        }
        LoadedPlugin plugin = mPluginManager.getLoadedPlugin(component.getPackageName());
        if (plugin != null) {
            // Only the package changes: plugin package p with class p.Main becomes the host
            // package with class p.Main.
            intent.setComponent(new ComponentName(plugin.hostPackageName, component.getClassName()));
        }
    }
}
