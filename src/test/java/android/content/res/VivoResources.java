/*
 * Stands in for a vendor Resources subclass so tests can check reflective access. The private init
 * records its package name in initPackage, and theme values are read and written through plain
 * accessors.
 */
package android.content.res;

import android.util.DisplayMetrics;

/**
 * Test double of a vendor Resources subclass, with the members ResourceCreator reaches by name.
 */
public class VivoResources extends Resources {
    private Object mThemeValues;
    public String initPackage;

    public VivoResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    private void init(String packageName) {
        initPackage = packageName;
    }

    public Object themeValues() {
        return mThemeValues;
    }

    public void setThemeValues(Object values) {
        mThemeValues = values;
    }
}
