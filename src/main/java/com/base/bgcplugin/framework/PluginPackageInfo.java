/*
 * Builds the framework's view of a plugin apk in two steps that must run in order. parsePackage
 * fills mPackage through PackageParser. resolvePackage then reads mPackage, collects the signing
 * certificates and points the application info at the apk and this process's uid. It also indexes
 * each kind of component by name, providers also by authority, and assembles packageInfo.
 * resolveReceivers later creates the receivers through the plugin's loader and registers them at
 * runtime.
 */
package com.base.bgcplugin.framework;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Process;

import com.base.bgcplugin.PluginLogger;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 插件包信息
 * <p>
 * The plugin apk as the platform's PackageParser reads it: package, application, components and
 * instrumentation; the signatures are the certificates that java.util.jar verifies on each of its entries outside META-INF/. The components are kept by their component names.
 */
public class PluginPackageInfo {
    public final Context hostContext;
    /**
     * Null until parsePackage succeeds; the other methods dereference it.
     */
    public PackageParser.Package mPackage;
    public PackageInfo packageInfo;
    public Signature[] signatures;

    public final Map<ComponentName, ActivityInfo> mActivityInfos = new HashMap<>();
    public final Map<ComponentName, ServiceInfo> mServiceInfos = new HashMap<>();
    public final Map<ComponentName, ActivityInfo> mReceiverInfos = new HashMap<>();
    public final Map<ComponentName, ProviderInfo> mProviderInfos = new HashMap<>();
    public final Map<String, ProviderInfo> mProviders = new HashMap<>();
    public final Map<ComponentName, InstrumentationInfo> mInstrumentationInfos = new HashMap<>();

    public PluginPackageInfo(Context context) {
        this.hostContext = context;
    }

    public void parsePackage(File apk) throws PackageParser.PackageParserException {
        // Flags 0 requests no extra parsing options; a malformed apk throws to the caller and
        // leaves mPackage as it was.
        mPackage = new PackageParser().parsePackage(apk, 0);
    }

    /**
     * Fills the package info and the component maps. Signatures that can't be collected are left
     * null, which the signature check rejects.
     */
    public void resolvePackage(File apk) {
        try (JarFile jar = new JarFile(apk)) {
            // an entry's certificates are known once it has been read to its end; every entry
            // outside META-INF/ must carry the same certificates as the first
            byte[] buffer = new byte[8192];
            Certificate[] certificates = null;
            for (JarEntry entry : Collections.list(jar.entries())) {
                // Directories have no certificates, and META-INF/ holds the signature files
                // themselves.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read only to verify
                    }
                }
                Certificate[] entryCertificates = entry.getCertificates();
                // An unsigned entry, or one signed by a different set, fails the whole apk;
                // Arrays.equals compares in order, so the same certificates listed in another
                // order also count as different.
                if (entryCertificates == null || certificates != null && !Arrays.equals(certificates, entryCertificates)) {
                    throw new SecurityException("entry not signed alike : " + entry.getName());
                }
                certificates = entryCertificates;
            }
            // An apk with nothing outside META-INF/ leaves certificates null; the resulting
            // NullPointerException lands in the catch and signatures stay null.
            signatures = new Signature[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                signatures[i] = new Signature(certificates[i].getEncoded());
            }
        } catch (Throwable e) {
            PluginLogger.w("BgcPlugin", e, "collect certificates failed : %s", apk);
        }
        // Needs parsePackage to have run; with mPackage null, this throws NullPointerException.
        ApplicationInfo appInfo = mPackage.applicationInfo;
        // Both source dirs point at the apk, so code and resource paths resolve to the plugin
        // file; the uid is this process's own.
        appInfo.sourceDir = apk.getAbsolutePath();
        appInfo.publicSourceDir = apk.getAbsolutePath();
        appInfo.uid = Process.myUid();

        // If a component name appears twice, the later info is kept.
        for (PackageParser.Activity activity : mPackage.activities) {
            mActivityInfos.put(activity.getComponentName(), activity.info);
        }
        for (PackageParser.Service service : mPackage.services) {
            mServiceInfos.put(service.getComponentName(), service.info);
        }
        for (PackageParser.Activity receiver : mPackage.receivers) {
            mReceiverInfos.put(receiver.getComponentName(), receiver.info);
        }
        for (PackageParser.Provider provider : mPackage.providers) {
            mProviderInfos.put(provider.getComponentName(), provider.info);
            // A provider that declares several authorities joined by ';' is stored under the whole
            // string, so a lookup by any single authority misses.
            mProviders.put(provider.info.authority, provider.info);
        }
        for (PackageParser.Instrumentation instrumentation : mPackage.instrumentation) {
            mInstrumentationInfos.put(instrumentation.getComponentName(), instrumentation.info);
        }

        packageInfo = new PackageInfo();
        packageInfo.packageName = mPackage.packageName;
        packageInfo.versionName = mPackage.mVersionName;
        packageInfo.versionCode = mPackage.mVersionCode;
        packageInfo.applicationInfo = appInfo;
        // Null here when certificate collection failed.
        packageInfo.signatures = signatures;
        // The arrays come from HashMap values, so their order does not follow the manifest.
        packageInfo.activities = mActivityInfos.values().toArray(new ActivityInfo[0]);
        packageInfo.services = mServiceInfos.values().toArray(new ServiceInfo[0]);
        packageInfo.receivers = mReceiverInfos.values().toArray(new ActivityInfo[0]);
        packageInfo.providers = mProviderInfos.values().toArray(new ProviderInfo[0]);
        packageInfo.instrumentation = mInstrumentationInfos.values().toArray(new InstrumentationInfo[0]);
    }

    /**
     * Registers the plugin's receivers, made from its class loader, with the host context.
     */
    public void resolveReceivers(ClassLoader classLoader) throws Exception {
        for (PackageParser.Activity receiver : mPackage.receivers) {
            // Each receiver is made with its no-arg constructor; a missing class or constructor
            // throws and stops registration of the receivers after it.
            BroadcastReceiver br = (BroadcastReceiver) classLoader.loadClass(receiver.getComponentName().getClassName()).newInstance();
            int flags = receiver.info.exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            for (PackageParser.ActivityIntentInfo filter : receiver.intents) {
                // The same instance is registered once per filter; a receiver with no filters is
                // created but never registered.
                hostContext.registerReceiver(br, filter, flags);
            }
        }
    }

    public String getPackageName() {
        return mPackage.packageName;
    }

    public void setNativeLibraryDir(String dir) {
        // Writes to the same ApplicationInfo object that packageInfo holds, so the change shows
        // there as well.
        mPackage.applicationInfo.nativeLibraryDir = dir;
    }

    public void setDataDir(String dir) {
        mPackage.applicationInfo.dataDir = dir;
    }

    public Signature[] getSignature() {
        return signatures;
    }

    public ApplicationInfo getApplicationInfo() {
        return mPackage.applicationInfo;
    }

    public List<PackageParser.Activity> getActivities() {
        // Returns a copy, so callers can change the list without touching the parsed package; the
        // elements are shared.
        return new ArrayList<>(mPackage.activities);
    }

    public List<PackageParser.Activity> getReceivers() {
        return new ArrayList<>(mPackage.receivers);
    }

    public List<PackageParser.Service> getServices() {
        return new ArrayList<>(mPackage.services);
    }

    public ActivityInfo getActivityInfo(ComponentName component) {
        // Needs the exact package and class; a name already pointed at the host package misses.
        return mActivityInfos.get(component);
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName component) {
        return mInstrumentationInfos.get(component);
    }

    public ProviderInfo getProviderInfo(ComponentName component) {
        return mProviderInfos.get(component);
    }

    public ProviderInfo getProviderInfo(String authority) {
        return mProviders.get(authority);
    }

    public ActivityInfo getReceiverInfo(ComponentName component) {
        return mReceiverInfos.get(component);
    }

    public ServiceInfo getServiceInfo(ComponentName component) {
        return mServiceInfos.get(component);
    }
}
