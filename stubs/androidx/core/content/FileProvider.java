/*
 * Stand-in for the support library's FileProvider (outside code; the library is not on Maven
 * Central). It serves files under the roots named in the provider's
 * "android.support.FILE_PROVIDER_PATHS" meta-data (cache-path, external-cache-path) as
 * content://authority/<root name>/<relative path>, read-only.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private Map<String, File> roots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The library rejects a provider that is exported or does not grant URI permissions; this
        // stub checks neither.
        roots = loadRoots(context, info);
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No FileProvider for " + authority);
        }
        String path = canonical(file).getPath();
        // This stub takes the first matching root in HashMap order, while the library picks the
        // most specific matching root.
        for (Map.Entry<String, File> root : loadRoots(context, info).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Not under a FileProvider root: " + path);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This stub rejects any mode but "r", while the library opens the file in the requested
        // mode, writes included.
        if (!"r".equals(mode)) {
            throw new SecurityException("Read-only: " + uri);
        }
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFile(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The library's delete removes the file and returns 1 or 0; this stub always throws.
        throw new UnsupportedOperationException("Read-only");
    }

    private File getFile(Uri uri) {
        File root = uri.getPathSegments().isEmpty() ? null : roots.get(uri.getPathSegments().get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unknown root: " + uri);
        }
        File file = canonical(new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2)));
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new SecurityException("Outside its root: " + uri);
        }
        return file;
    }

    private static Map<String, File> loadRoots(Context context, ProviderInfo info) {
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA_PATHS)) {
            if (parser == null) {
                throw new IllegalArgumentException("Missing " + META_DATA_PATHS);
            }
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = null;
                // Only cache-path and external-cache-path are read; the library also accepts root,
                // files, external, external-files and external-media paths.
                if ("cache-path".equals(parser.getName())) {
                    base = context.getCacheDir();
                } else if ("external-cache-path".equals(parser.getName())) {
                    base = context.getExternalCacheDir();
                }
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                if (base != null && name != null) {
                    roots.put(name, canonical(path == null ? base : new File(base, path)));
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad " + META_DATA_PATHS, e);
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
