/*
 * Robolectric tests of the share hand-off. ShareDelegateActivity.start asks the host to launch the
 * delegate. The delegate starts one assist activity per platform, for result, with request code
 * 1024, and its onActivityResult turns the assist's result extras into a single call on the
 * ShareTransitHandler that wraps the shared Recorder. An assist either finishes at once with a
 * result, or passes the content to the platform's app and reports what that app returns. The
 * Recorder keeps each call as a string such as "success:QQ:200", and every assertion compares
 * those strings.
 */
package com.base.socializelib.ui;

import static com.base.socializelib.ShareTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.base.socializelib.ShareTestSupport;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.douyin.DouYinEntryActivity;
import com.base.socializelib.handler.douyin.ShareResultManager;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.ui.douyin.DyAssistActivity;
import com.base.socializelib.ui.qq.QQAssistActivity;
import com.base.socializelib.ui.sina.SinaAssistActivity;
import com.base.socializelib.ui.wx.WxAssistActivity;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareDelegateActivityTest {
    private Activity host;
    /**
     * One Recorder per test instance collects every share the test makes, so the routing test sees
     * both cancels in one list, while relaysTheAssistResultOnce clears it for each case.
     */
    private final ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();

    @Before
    public void setUp() {
        host = ShareTestSupport.host();
        ShareTestSupport.config();
    }

    @After
    public void tearDown() {
        // ShareResultManager is a singleton, so clearing its share after each test keeps state
        // left by the DouYin test from reaching later tests.
        ShareResultManager.getInstance().clearShare();
    }

    /** Starts a share the way the app does and creates the delegate activity from its intent. */
    private ShareDelegateActivity delegate(BaseShareParam param, String type) {
        // start only asks the host to launch the delegate, so the helper takes the host's next
        // started intent and builds the delegate from it, letting the extras that start packed
        // reach onCreate; create() is enough because the delegate picks and starts its assist
        // there.
        ShareDelegateActivity.start(new ShareTransitHandler(listener), host, param, type);
        return Robolectric.buildActivity(ShareDelegateActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
    }

    /** Creates the assist activity that the delegate started and returns the result it finished with. */
    private static Intent runAssist(ShareDelegateActivity delegate, Class<? extends Activity> expected) {
        // Checks the assist class and request code 1024, then creates the assist from the same
        // intent; in the cases used here the assist finishes during onCreate, so its result intent
        // is already set.
        ShadowActivity.IntentForResult started = shadowOf(delegate).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(1024, started.requestCode);
        Activity assist = Robolectric.buildActivity(expected, started.intent).create().get();
        assertTrue(assist.isFinishing());
        return shadowOf(assist).getResultIntent();
    }

    @Test
    public void routesEachTypeToItsAssistActivity() {
        // Parallel arrays: both WEIXIN types share WxAssistActivity, QQ and QZONE share
        // QQAssistActivity, and both DOUYIN types share DyAssistActivity; each assist gets the
        // type unchanged in share_media, and no listener call happens yet.
        String[] types = {"SINA", "WEIXIN", "WEIXIN_CIRCL", "QQ", "QZONE", "DOUYIN_PUBLISH", "DOUYIN_CONTACT"};
        Class<?>[] expected = {SinaAssistActivity.class, WxAssistActivity.class, WxAssistActivity.class,
                QQAssistActivity.class, QQAssistActivity.class, DyAssistActivity.class, DyAssistActivity.class};
        for (int i = 0; i < types.length; i++) {
            ShareDelegateActivity delegate = delegate(new ShareParamText("hi", 0, 0), types[i]);
            Intent started = shadowOf(delegate).getNextStartedActivityForResult().intent;
            assertEquals(types[i], expected[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("share_media"));
        }
        assertTrue(listener.calls.isEmpty());

        // A type with no assist, "OTHER" or null, finishes the delegate at once and reports cancel
        // with code 201; a null type is recorded as the text null.
        ShareDelegateActivity other = delegate(new ShareParamText("hi", 0, 0), "OTHER");
        ShareDelegateActivity none = delegate(new ShareParamText("hi", 0, 0), null);
        assertTrue(other.isFinishing() && none.isFinishing());
        assertEquals(Arrays.asList("cancel:OTHER:201", "cancel:null:201"), listener.calls);
    }

    @Test
    public void relaysTheAssistResultOnce() {
        // Rows are {requestCode, data, expected record}; resultCode is always RESULT_OK, so the
        // outcome comes from the data alone. Only RESULT_SUCCESS and RESULT_FAIL (with its extra
        // text appended) give success or failure; an unknown code such as 7, null data, or a
        // request code other than 1024 all fall back to cancel 201, and each row yields exactly
        // one call.
        Object[][] results = {
                {1024, ShareDelegateActivity.createResult(ShareDelegateActivity.RESULT_SUCCESS), "success:QQ:200"},
                {1024, ShareDelegateActivity.createResult(ShareDelegateActivity.RESULT_FAIL, "no"), "failure:QQ:202:no"},
                {1024, ShareDelegateActivity.createResult(ShareDelegateActivity.RESULT_CANCEL), "cancel:QQ:201"},
                {1024, ShareDelegateActivity.createResult(7), "cancel:QQ:201"},
                {1024, null, "cancel:QQ:201"},
                {1, ShareDelegateActivity.createResult(ShareDelegateActivity.RESULT_SUCCESS), "cancel:QQ:201"}};
        for (Object[] result : results) {
            listener.calls.clear();
            ShareDelegateActivity delegate = delegate(new ShareParamText("hi", 0, 0), "QQ");
            delegate.onActivityResult((int) result[0], Activity.RESULT_OK, (Intent) result[1]);
            assertTrue(delegate.isFinishing());
            assertEquals(Collections.singletonList(result[2]), listener.calls);
        }
    }

    @Test
    public void assistActivityHandsContentToTheAppOrFailsWithoutIt() throws Exception {
        // No WEIXIN app is installed at this point, so the assist fails at once with RESULT_FAIL
        // and the not-installed message in REP_KEY_EXTRA.
        Intent result = runAssist(delegate(new ShareParamText("hi", 0, 0), "WEIXIN"), WxAssistActivity.class);
        assertEquals(ShareDelegateActivity.RESULT_FAIL, result.getIntExtra(ShareDelegateActivity.REP_KEY_RESULT, -1));
        assertEquals("未安装分享平台的应用", result.getStringExtra(ShareDelegateActivity.REP_KEY_EXTRA));

        // Once this package is present, the SINA assist goes on to send the image to that app
        // instead of failing.
        ShareTestSupport.install("com.sina.weibo");
        File image = new File(host.getFilesDir(), "pic.png");
        new FileOutputStream(image).close();
        ShareParamImage param = new ShareParamImage();
        param.setImage(new ShareImage(image));
        ShareDelegateActivity delegate = delegate(param, "SINA");
        ShadowActivity.IntentForResult started = shadowOf(delegate).getNextStartedActivityForResult();
        for (int appResult : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            Activity assist = Robolectric.buildActivity(SinaAssistActivity.class, started.intent).create().get();
            ShadowActivity.IntentForResult send = shadowOf(assist).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_SEND, send.intent.getAction());
            assertEquals("com.sina.weibo", send.intent.getPackage());
            // The file was written under filesDir, but the Uri names the provider's cache root at
            // share/pic.png, so the assist shares a copy placed in the cache's share folder.
            assertEquals(Uri.parse("content://com.syvoria.Magicraft.fileprovider/cache/share/pic.png"),
                    send.intent.getParcelableExtra(Intent.EXTRA_STREAM));
            // The app's result reaches the assist through onActivityResult: RESULT_OK becomes
            // RESULT_SUCCESS and RESULT_CANCELED becomes RESULT_CANCEL.
            shadowOf(assist).receiveResult(send.intent, appResult, null);
            assertEquals(appResult == Activity.RESULT_OK ? ShareDelegateActivity.RESULT_SUCCESS : ShareDelegateActivity.RESULT_CANCEL,
                    shadowOf(assist).getResultIntent().getIntExtra(ShareDelegateActivity.REP_KEY_RESULT, -1));
        }
    }

    @Test
    public void tapTapSharesWithoutReportingBack() {
        ShareTestSupport.install("com.taptap");
        // TAPTAP has no assist: the delegate starts the app directly, not for result, with the
        // text in EXTRA_TEXT, then finishes, and the listener never hears an outcome.
        ShareDelegateActivity delegate = delegate(new ShareParamText("hi", 0, 0), "TAPTAP");
        assertTrue(delegate.isFinishing());
        Intent send = shadowOf(delegate).getNextStartedActivity();
        assertEquals("com.taptap", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void douYinShareWaitsForDouYinsResult() throws Exception {
        ShareTestSupport.installDouYin();
        ShareDelegateActivity delegate = delegate(new ShareParamText("hi", 0, 0), "DOUYIN_PUBLISH");
        // DouYin refuses a text-only param: its assist finishes with RESULT_FAIL and a message
        // asking for an image or video.
        Intent refused = runAssist(delegate, DyAssistActivity.class);
        assertEquals(ShareDelegateActivity.RESULT_FAIL, refused.getIntExtra(ShareDelegateActivity.REP_KEY_RESULT, -1));
        assertEquals("抖音不支持纯文本分享，请使用图片或视频", refused.getStringExtra(ShareDelegateActivity.REP_KEY_EXTRA));

        File image = new File(host.getCacheDir(), "pic.png");
        ShareParamImage param = new ShareParamImage();
        param.setImage(new ShareImage(image));
        new FileOutputStream(image).close();
        delegate = delegate(param, "DOUYIN_CONTACT");
        ShadowActivity.IntentForResult started = shadowOf(delegate).getNextStartedActivityForResult();
        Activity assist = Robolectric.buildActivity(DyAssistActivity.class, started.intent).create().get();
        // Unlike the other assists, this one stays open after handing off, waiting for DouYin's
        // answer.
        awaitStarted(assist);
        assertFalse(assist.isFinishing());

        // DouYin answers through DouYinEntryActivity with the contact-share type and error code
        // 20000, which this flow treats as success, per the final record; idling the main looper
        // lets that answer reach the waiting assist, which then finishes.
        Intent response = new Intent(host, DouYinEntryActivity.class)
                .putExtra(DouYinOpenApi.EXTRA_TYPE, DouYinOpenApi.TYPE_SHARE_TO_CONTACT)
                .putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, 20000);
        Robolectric.buildActivity(DouYinEntryActivity.class, response).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(assist.isFinishing());
        // Robolectric does not pass a finished activity's result back to the activity that started
        // it, so the test delivers the assist's result intent to the delegate itself.
        shadowOf(delegate).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(assist).getResultIntent());
        assertEquals(Collections.singletonList("success:DOUYIN_CONTACT:200"), listener.calls);
    }
}
