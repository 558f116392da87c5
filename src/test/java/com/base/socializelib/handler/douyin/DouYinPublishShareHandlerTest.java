/*
 * Tests DouYinPublishShareHandler, which launches the DOUYIN_PACKAGE app with a Share.Request. An
 * image over 10 MiB is re-encoded to temp.png in the cache dir, and one stored outside the cache
 * dir is copied into cache/share. ShareParamDouYin goes to publish, edit or daily. Files are
 * passed as content URIs under URI_PREFIX, and awaitRequest checks the parts every launch shares.
 * A daily share with several files, an app without support, plain text and empty media each fail
 * with 202 and start nothing.
 */
package com.base.socializelib.handler.douyin;

import static com.base.socializelib.ShareTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.socializelib.ShareTestSupport;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamDouYin;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DouYinPublishShareHandlerTest {
    /**
     * The content URI root for the app's cache dir; a cached file appears as this prefix plus its
     * path inside that dir.
     */
    private static final String URI_PREFIX = "content://com.syvoria.Magicraft.fileprovider/cache/";

    private Activity host;
    private DouYinPublishShareHandler handler;
    private final ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();

    @Before
    public void setUp() {
        host = ShareTestSupport.host();
        handler = new DouYinPublishShareHandler(host, ShareTestSupport.config());
    }

    /**
     * Writes a 64×64 PNG followed by padding zero bytes. The image data comes first, and the
     * padding only sets the file's size.
     */
    private File cacheFile(String name, int padding) throws Exception {
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[padding]);
        }
        return file;
    }

    private Share.Request awaitRequest() {
        // Every launch targets DOUYIN_PACKAGE, carries the configured app_id as its client key and
        // names DouYinEntryActivity for the reply.
        Intent intent = awaitStarted(host);
        assertEquals(DouYinOpenApi.DOUYIN_PACKAGE, intent.getPackage());
        assertEquals("client-key", intent.getStringExtra(DouYinOpenApi.EXTRA_CLIENT_KEY));
        Share.Request request = (Share.Request) intent.getSerializableExtra(DouYinOpenApi.EXTRA_REQUEST);
        assertEquals(DouYinEntryActivity.class.getCanonicalName(), request.callerLocalEntry);
        return request;
    }

    /**
     * Adds each file's path in the order given.
     */
    private ShareParamDouYin douYin(ShareParamDouYin.ShareTargetType target, File... files) {
        ShareParamDouYin param = new ShareParamDouYin();
        param.setShareTargetType(target);
        for (File file : files) {
            param.addMediaPath(file.getPath());
        }
        return param;
    }

    @Test
    public void imageShareReEncodesOversizedImageAndPublishes() throws Exception {
        ShareTestSupport.installDouYin();
        // The PNG bytes plus 10 MiB of padding come to just over the 10 MiB limit.
        File big = cacheFile("big.png", 10 * 1024 * 1024);
        ShareParamImage param = new ShareParamImage();
        param.setTitle("title");
        param.setImage(new ShareImage(big));

        handler.share(param, listener);

        Share.Request request = awaitRequest();
        assertTrue(request.shareToPublish);
        assertEquals("title", request.shareParam.titleObject.title);
        assertEquals("title", request.shareParam.titleObject.shortTitle);
        ImageAlbumObject media = (ImageAlbumObject) request.mMediaContent.mMediaObject;
        // The re-encoded copy is written as temp.png at the cache root and must be non-empty and
        // no larger than 10 MiB.
        assertEquals(Collections.singletonList(URI_PREFIX + "temp.png"), media.mImagePaths);
        File temp = new File(host.getCacheDir(), "temp.png");
        assertTrue(temp.length() > 0 && temp.length() <= 10 * 1024 * 1024);
        // No callback comes at launch; results arrive through the entry activity.
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void imageOutsideCacheIsCopiedAndImageOfTheLimitIsKept() throws Exception {
        ShareTestSupport.installDouYin();
        // The file is padded to exactly 10 × 1024 × 1024 = 10485760 bytes: a PNG of n bytes plus
        // 10485760 − n zeros.
        File outside = new File(host.getFilesDir(), "limit.png");
        // renameTo moves the image out of the cache dir into the files dir, outside the provider's
        // cache root.
        cacheFile("limit.png", 0).renameTo(outside);
        try (FileOutputStream out = new FileOutputStream(outside, true)) {
            out.write(new byte[(int) (10 * 1024 * 1024 - outside.length())]);
        }
        ShareParamImage param = new ShareParamImage();
        param.setImage(new ShareImage(outside));

        handler.share(param, listener);

        ImageAlbumObject media = (ImageAlbumObject) awaitRequest().mMediaContent.mMediaObject;
        // At exactly the limit, the image is not re-encoded (so no temp.png), but it is copied
        // into cache/share to get a URI.
        assertEquals(Collections.singletonList(URI_PREFIX + "share/limit.png"), media.mImagePaths);
        assertFalse(new File(host.getCacheDir(), "temp.png").exists());
    }

    @Test
    public void douYinParamGoesToPublishEditOrDaily() throws Exception {
        ShareTestSupport.installDouYin();
        // The file holds PNG bytes under a .MP4 name; with media type VIDEO the handler still
        // builds a VideoObject for it.
        File video = cacheFile("clip.MP4", 0);

        ShareParamDouYin publish = douYin(ShareParamDouYin.ShareTargetType.PUBLISH, video);
        publish.setMediaType(ShareParamDouYin.MediaType.VIDEO);
        // The share id comes back as the request's mState.
        publish.setShareId("share-1");
        handler.share(publish, listener);
        Share.Request request = awaitRequest();
        assertTrue(request.shareToPublish);
        assertEquals("share-1", request.mState);
        assertEquals(Collections.singletonList(URI_PREFIX + "clip.MP4"), ((VideoObject) request.mMediaContent.mMediaObject).mVideoPaths);

        ShareParamDouYin edit = douYin(ShareParamDouYin.ShareTargetType.EDIT, video);
        edit.setMediaType(ShareParamDouYin.MediaType.IMAGE);
        handler.share(edit, listener);
        request = awaitRequest();
        // Edit is a non-publish request with shareToType 0; the daily case below uses shareToType
        // 1.
        assertFalse(request.shareToPublish);
        assertEquals(0, request.shareToType);

        File image = cacheFile("day.png", 0);
        // No media type is set for daily; the .png file still becomes an ImageObject.
        handler.share(douYin(ShareParamDouYin.ShareTargetType.DAILY, image), listener);
        request = awaitRequest();
        assertEquals(1, request.shareToType);
        assertEquals(Collections.singletonList(URI_PREFIX + "day.png"), ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths);
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void dailyRefusesMoreThanOneFileAndAnAppWithoutSupport() throws Exception {
        ShareTestSupport.installDouYin();
        File one = cacheFile("one.png", 0);
        File two = cacheFile("two.png", 0);
        // Daily accepts a single image or video, so two files are refused before anything
        // launches.
        handler.share(douYin(ShareParamDouYin.ShareTargetType.DAILY, one, two), listener);
        assertEquals("failure:DOUYIN_PUBLISH:202:日常只支持单图或单视频", listener.awaitOne());

        // With the package removed, a valid daily share fails with the unsupported-version message
        // and starts no activity.
        shadowOf(host.getPackageManager()).removePackage(DouYinOpenApi.DOUYIN_PACKAGE);
        listener.calls.clear();
        handler.share(douYin(ShareParamDouYin.ShareTargetType.DAILY, one), listener);
        assertEquals("failure:DOUYIN_PUBLISH:202:当前抖音版本不支持发日常", listener.awaitOne());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void textAndEmptyMediaAreRefusedWith202() {
        ShareTestSupport.installDouYin();
        // Both are refused before share returns, in call order, and no activity is started.
        handler.share(new ShareParamText("text", 0, 0), listener);
        handler.share(new ShareParamDouYin(), listener);
        assertEquals(Arrays.asList("failure:DOUYIN_PUBLISH:202:抖音不支持纯文本分享，请使用图片或视频",
                "failure:DOUYIN_PUBLISH:202:分享内容不能为空"), listener.calls);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
