/*
 * Checks how the plugin resource layer behaves against the host app under Robolectric.
 * PluginResources name lookups fall back to the host's Resources, and ResourceCreator picks which
 * Resources class to build from the host context. InflaterSysCacheConstructorMap refuses
 * constructors whose class was defined by another class loader, and WebViewCase finds the WebView
 * provider's APK path through Settings.Global. Every test builds its own objects from the one
 * shared Robolectric application, whose resources and package manager stand in for the host's.
 */
package com.base.bgcplugin.framework.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.VivoResources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.base.bgcplugin.framework.compatibility.InflaterSysCacheConstructorMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class PluginResourcesTest {
    /**
     * Shared by all tests; its Resources and AssetManager play the host's part.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A Resources subclass with the plain three-argument constructor, so the test can see whether
     * createResource keeps the host's own subclass.
     */
    public static class HostResources extends Resources {
        public HostResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }
    }

    /**
     * A View whose class bytes a second class loader defines again, giving a Class with the same
     * name as ForeignView.class but a different loader.
     */
    public static class ForeignView extends View {
        public ForeignView(Context context) {
            super(context);
        }
    }

    /**
     * Delegates everything to app except getResources, so ResourceCreator sees the app's package
     * name but the chosen Resources object.
     */
    private Context hostWith(final Resources resources) {
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void getIdentifierFallsBackToTheHost() {
        Resources host = app.getResources();
        // Built over the host's AssetManager with the host's Resources as the fallback for names
        // the plugin package lacks.
        PluginResources res = new PluginResources(host.getAssets(), app, host);
        String name = "share_sdk_not_install";
        // The id must be non-zero, or the fallback assertion below would also pass on the 0 a miss
        // returns.
        int hostId = host.getIdentifier(name, "string", app.getPackageName());
        assertNotEquals(0, hostId);
        // not in the plugin's package: found in the host's instead
        assertEquals(hostId, res.getIdentifier(name, "string", "com.demo.plugin"));
        // Names in the "android" package resolve to framework ids such as android.R.string.ok.
        assertEquals(android.R.string.ok, res.getIdentifier("ok", "string", "android"));
        // A name that neither the plugin nor the host knows gives 0.
        assertEquals(0, res.getIdentifier("no_such_name", "string", "com.demo.plugin"));
    }

    @Test
    public void createResourcePicksItsPathByTheHostResourcesClass() throws Exception {
        Resources host = app.getResources();
        AssetManager am = host.getAssets();
        // With the stock Resources class, createResource returns a plain Resources.
        assertSame(Resources.class, ResourceCreator.createResource(app, am).getClass());

        HostResources custom = new HostResources(am, host.getDisplayMetrics(), host.getConfiguration());
        // A host whose Resources is a subclass gets a new instance of that same subclass, built
        // over the given AssetManager.
        Resources adapted = ResourceCreator.createResource(hostWith(custom), am);
        assertSame(HostResources.class, adapted.getClass());
        assertSame(am, adapted.getAssets());

        // For VivoResources, the result is a new object, not the host's. It carries the app's
        // package name in initPackage and the very theme values object set on the host.
        VivoResources vivo = new VivoResources(am, host.getDisplayMetrics(), host.getConfiguration());
        Object theme = new Object();
        vivo.setThemeValues(theme);
        VivoResources created = (VivoResources) ResourceCreator.createResource(hostWith(vivo), am);
        assertNotEquals(vivo, created);
        assertEquals(app.getPackageName(), created.initPackage);
        assertSame(theme, created.themeValues());
    }

    @Test
    public void constructorMapKeepsOnlyFrameworkLoadedConstructors() throws Exception {
        InflaterSysCacheConstructorMap map = new InflaterSysCacheConstructorMap();
        Constructor<TextView> own = TextView.class.getConstructor(Context.class);
        // The key is absent, so put returns null; a TextView constructor from the test's own
        // loader is kept.
        assertNull(map.put("TextView", own));
        assertSame(own, map.get("TextView"));

        final String name = ForeignView.class.getName();
        // Every name but ForeignView goes to the parent. ForeignView is read as the same .class
        // bytes and defined by this loader, so its Class differs from ForeignView.class.
        ClassLoader foreignLoader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) {
                    return super.loadClass(n, resolve);
                }
                // If the resource is not found, in is null; the NullPointerException from
                // transferTo is caught and rethrown as ClassNotFoundException.
                try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return defineClass(n, out.toByteArray(), 0, out.size());
                } catch (Exception e) {
                    throw new ClassNotFoundException(n, e);
                }
            }
        };
        Constructor<?> foreign = foreignLoader.loadClass(name).getConstructor(Context.class);
        map.put("ForeignView", foreign);
        // The foreign constructor is not stored: get returns null and the map still holds only the
        // TextView entry.
        assertNull(map.get("ForeignView"));
        assertEquals(1, map.size());
    }

    @Test
    public void webViewAssetPathIsTheProviderApkOrEmpty() {
        // With no webview_provider setting, the path is the empty string.
        assertEquals("", WebViewCase.getWebViewAssetPath(app));

        PackageInfo info = new PackageInfo();
        info.packageName = "org.demo.webview";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/org.demo.webview/base.apk";
        // Installs a package with a known sourceDir and names it as the webview_provider global
        // setting; the lookup then returns that sourceDir.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        Settings.Global.putString(app.getContentResolver(), "webview_provider", info.packageName);
        assertEquals(info.applicationInfo.sourceDir, WebViewCase.getWebViewAssetPath(app));
    }
}
