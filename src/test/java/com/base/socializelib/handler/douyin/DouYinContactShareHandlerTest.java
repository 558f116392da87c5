/*
 * Tests DouYinContactShareHandler, which sends an image or a web page to contacts through the
 * DouYin open SDK's ShareToContact.Request. The request travels in an intent started by the host.
 * A bitmap image is first written to a file and passed on as a content URI. Invalid parameters, an
 * app without support and an image that cannot be fetched each fail with code 202. Each test gets
 * a fresh host, handler and recording listener.
 */
package com.base.socializelib.handler.douyin;

import static com.base.socializelib.ShareTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.base.socializelib.ShareTestSupport;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.douyin.ShareToContact;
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
public class DouYinContactShareHandlerTest {
    private Activity host;
    private DouYinContactShareHandler handler;
    private final ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();

    @Before
    public void setUp() {
        host = ShareTestSupport.host();
        // config() also replaces the global SocializeAPI config.
        handler = new DouYinContactShareHandler(host, ShareTestSupport.config());
    }

    private ShareParamWebPage page(String title, String url) {
        ShareParamWebPage page = new ShareParamWebPage();
        page.setTitle(title);
        page.setTargetUrl(url);
        // Every page gets the same thumb, so only title and URL vary between cases.
        page.setThumb(new ShareImage("http://127.0.0.1/thumb.png"));
        return page;
    }

    @Test
    public void imageAndWebPageGoToContacts() throws Exception {
        ShareTestSupport.installDouYin();
        // An in-memory bitmap is saved under a "share" folder in the external cache dir.
        File bitmapDir = host.getExternalCacheDir();
        ShareParamImage image = new ShareParamImage();
        image.setImage(new ShareImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // Part of share runs off the main thread, so awaitStarted idles the main looper until the
        // intent appears.
        handler.share(image, listener);

        ShareToContact.Request request = (ShareToContact.Request) awaitStarted(host).getSerializableExtra(DouYinOpenApi.EXTRA_REQUEST);
        // The handler stores the saved file's path back on the ShareImage, so the test reads it
        // from there.
        String path = image.getImage().getLocalPath();
        assertEquals(new File(bitmapDir, "share").getPath(), new File(path).getParent());
        // The content URI names the external_cache root, then share/ and the file name, which
        // matches where the bitmap was written.
        assertEquals(Collections.singletonList("content://com.syvoria.Magicraft.fileprovider/external_cache/share/" + new File(path).getName()),
                ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths);
        // The reply is routed to DouYinEntryActivity.
        assertEquals(DouYinEntryActivity.class.getCanonicalName(), request.callerLocalEntry);

        // A web page goes out as htmlObject with no media content. No callback comes at launch;
        // results arrive later through the entry activity.
        handler.share(page("title", "https://example.invalid/page"), listener);
        request = (ShareToContact.Request) awaitStarted(host).getSerializableExtra(DouYinOpenApi.EXTRA_REQUEST);
        assertNotNull(request.htmlObject);
        assertNull(request.mMediaContent);
        assertEquals(Collections.emptyList(), listener.calls);
    }

    @Test
    public void webPageWithoutUrlOrTitleIsAnInvalidParam() {
        ShareTestSupport.installDouYin();
        // The calls are asserted straight after share with no wait, so an empty URL or a null
        // title is refused before share returns.
        handler.share(page("title", ""), listener);
        handler.share(page(null, "https://example.invalid/page"), listener);
        assertEquals(Arrays.asList("failure:DOUYIN_CONTACT:202:分享参数错误", "failure:DOUYIN_CONTACT:202:分享参数错误"), listener.calls);
    }

    @Test
    public void unsupportedAppIsRefusedWith202() {
        // Nothing is installed, so both kinds of share fail with the unsupported-version message
        // and no activity starts. The image case is awaited, since its failure may be reported
        // later.
        handler.share(page("title", "https://example.invalid/page"), listener);
        ShareParamImage image = new ShareParamImage();
        image.setImage(new ShareImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        handler.share(image, listener);
        ShareTestSupport.await(() -> listener.calls.size() == 2);
        assertEquals(Arrays.asList("failure:DOUYIN_CONTACT:202:当前抖音版本不支持分享给好友",
                "failure:DOUYIN_CONTACT:202:当前抖音版本不支持分享给好友"), listener.calls);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void imageThatCannotBeDownloadedFails() {
        ShareTestSupport.installDouYin();
        ShareParamImage image = new ShareParamImage();
        // Nothing listens on port 1 of the loopback address, so fetching the image fails and is
        // reported as a 202 failure.
        image.setImage(new ShareImage("http://127.0.0.1:1/missing.png"));
        handler.share(image, listener);
        assertEquals("failure:DOUYIN_CONTACT:202:图片获取失败", listener.awaitOne());
    }
}
