/*
 * Builds and checks the ACTION_SEND hand-off used by the assist activities and the TapTap handler.
 * isAppInstalled gates it, and createSendIntent picks a stream or text by the param's type.
 */
package com.base.socializelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamWebPage;

import java.io.File;

/**
 * 把分享内容交给其它平台的 App
 */
public class ShareIntentUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only NameNotFoundException means the app is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An ACTION_SEND intent for the package. A local image goes as a FileProvider stream (copied
     * into the cache dir when needed) and an image without a local file as its URL; a web page goes
     * as its title and URL; anything else as its content text.
     */
    public static Intent createSendIntent(Context context, BaseShareParam param, String packageName) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit package sends the intent straight to that app with no chooser.
        intent.setPackage(packageName);
        intent.setType("text/plain");
        // An image with a local file takes the stream branch; one with no image or no file falls
        // to the URL branch below.
        if (param instanceof ShareParamImage && ((ShareParamImage) param).getImage() != null
                && ((ShareParamImage) param).getImage().getLocalPath() != null) {
            File file = FileUtil.copyToCacheDirIfNeed(context, new File(((ShareParamImage) param).getImage().getLocalPath()));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, DouYinUtils.getFileProviderUri(context, file));
            // Lets the target app read the content URI without holding a storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (param instanceof ShareParamImage) {
            intent.putExtra(Intent.EXTRA_TEXT, ((ShareParamImage) param).getImageUrl());
        } else if (param instanceof ShareParamWebPage) {
            // Example: title Hi and target URL u give the text Hi, then u on the next line.
            intent.putExtra(Intent.EXTRA_TEXT, param.getTitle() + "\n" + ((ShareParamWebPage) param).getTargetUrl());
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, param.getContent());
        }
        return intent;
    }
}
