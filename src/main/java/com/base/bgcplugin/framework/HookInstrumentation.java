/*
 * Wraps the host's original Instrumentation and also serves as the main handler's callback. An
 * outgoing start passes through markPluginIntent, which tags the intent and points it at the host
 * package. When the system creates the activity, newActivity reads the tag and loads the real
 * class from the plugin's class loader. callActivityOnCreate then swaps the plugin's context,
 * resources, application and theme in before onCreate runs. Messages and the remaining lifecycle
 * calls go to the originals unchanged.
 */
package com.base.bgcplugin.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.base.bgcplugin.Constants;
import com.base.bgcplugin.PluginLogger;
import com.base.bgcplugin.utils.Reflector;

/**
 * 宿主 Instrumentation 与主线程 Handler.Callback 的代理
 * <p>
 * Replaces the host's instrumentation and main-handler callback. An activity start that resolves
 * to a loaded plugin's activity is marked with the keys in {@link Constants} and pointed at the
 * host package, where the host's manifest declares the plugin activity; the marked activity is
 * then made from the plugin's class loader and given the plugin's context, resources, theme and
 * application. Everything else goes to the originals.
 */
public class HookInstrumentation extends Instrumentation implements Handler.Callback {
    public final InstalledPluginManager mPluginManager;
    public final Instrumentation mBase;
    /**
     * Null until setOriginCallback is called; with no original callback, handleMessage returns
     * false and the handler processes the message itself.
     */
    public Handler.Callback mOriginCallback;

    public HookInstrumentation(InstalledPluginManager pluginManager, Instrumentation base) {
        this.mPluginManager = pluginManager;
        this.mBase = base;
    }

    public void setOriginCallback(Handler.Callback originCallback) {
        this.mOriginCallback = originCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return mOriginCallback != null && mOriginCallback.handleMessage(msg);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        // The intent is changed in place before the base call, so the system sees the host
        // component and the tags travel with the started activity.
        markPluginIntent(intent);
        return mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Marks the intent when a loaded plugin resolves it to one of its activities.
     */
    public void markPluginIntent(Intent intent) {
        // Plugins are tried in map iteration order, and the first one that resolves the intent
        // wins.
        for (LoadedPlugin plugin : mPluginManager.loadedPlugins.values()) {
            ResolveInfo info = plugin.resolveActivity(intent, 0);
            if (info == null) {
                continue;
            }
            intent.putExtra(Constants.KEY_IS_PLUGIN, true);
            // These extras let getTargetPlugin and newActivity recover the plugin and the real
            // class after the component has been pointed at the host.
            intent.putExtra(Constants.KEY_TARGET_PACKAGE, plugin.getPackageName());
            intent.putExtra(Constants.KEY_TARGET_ACTIVITY, info.activityInfo.name);
            // The plugin's class name is kept: plugin package p with activity p.Main becomes the
            // host package with class p.Main.
            intent.setComponent(new ComponentName(plugin.hostPackageName, info.activityInfo.name));
            PluginLogger.d("BgcPlugin", "start plugin activity : %s", info.activityInfo.name);
            return;
        }
    }

    /**
     * The loaded plugin that a marked intent targets, else null.
     */
    public LoadedPlugin getTargetPlugin(Intent intent) {
        // A null or untagged intent is a host start and gets null; a tagged intent whose plugin is
        // no longer in the map also gets null.
        if (intent == null || !intent.getBooleanExtra(Constants.KEY_IS_PLUGIN, false)) {
            return null;
        }
        return mPluginManager.getLoadedPlugin(intent.getStringExtra(Constants.KEY_TARGET_PACKAGE));
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        LoadedPlugin plugin = getTargetPlugin(intent);
        if (plugin == null) {
            return mBase.newActivity(cl, className, intent);
        }
        // The tagged class name is created through the plugin's class loader; the cl and className
        // the system passed in are not used.
        return mBase.newActivity(plugin.getClassLoader(), intent.getStringExtra(Constants.KEY_TARGET_ACTIVITY), intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Injection must come before the base call, because the base call runs onCreate, which
        // would otherwise see the host's context and resources.
        injectActivity(activity);
        mBase.callActivityOnCreate(activity, icicle);
    }

    /**
     * Gives a plugin activity, attached by now, the plugin's context, resources, theme and
     * application.
     */
    public void injectActivity(Activity activity) {
        Intent intent = activity.getIntent();
        LoadedPlugin plugin = getTargetPlugin(intent);
        if (plugin == null) {
            return;
        }
        try {
            // Lets extras holding the plugin's Parcelable classes be unparcelled with the plugin's
            // class loader.
            intent.setExtrasClassLoader(plugin.getClassLoader());
            // mBase, mResources and mApplication are framework fields set by reflection, in that
            // order.
            Reflector.with(activity).field("mBase").set(plugin.createPluginContext(activity.getBaseContext()));
            Reflector.with(activity).field("mResources").set(plugin.getResources());
            Reflector.with(activity).field("mApplication").set(plugin.getApplication());
            ActivityInfo info = plugin.getActivityInfo(new ComponentName(plugin.getPackageName(),
                    intent.getStringExtra(Constants.KEY_TARGET_ACTIVITY)));
            // info is null when the plugin does not list the class; a theme id of 0 means none was
            // given, and the current theme is kept.
            if (info != null && info.getThemeResource() != 0) {
                // mTheme is cleared so that the following setTheme builds a new theme from the
                // plugin resources just set, instead of reusing the old one.
                Reflector.with(activity).field("mTheme").set(null);
                activity.setTheme(info.getThemeResource());
            }
        } catch (Exception e) {
            // A failure is only logged, so the activity still reaches onCreate with whatever
            // fields were swapped before the error.
            PluginLogger.w("BgcPlugin", e);
        }
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        mBase.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        mBase.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        mBase.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mBase.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        mBase.callActivityOnDestroy(activity);
    }
}
