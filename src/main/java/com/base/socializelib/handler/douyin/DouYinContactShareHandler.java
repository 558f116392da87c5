/*
 * Shares images and web-page links to Douyin contacts through the Douyin open SDK. The base
 * handler's `share` runs `init` first, which configures the SDK with the `app_id` from the
 * `DOUYIN_CONTACT` config and creates `douYinOpenApi`. Each share method checks that this field is
 * set before sending. Image sharing chains three steps: the image helper's download callback, then
 * file work on a worker thread (shrinking large files and turning paths into FileProvider URIs
 * with read grants), then request building on the main thread. Results come back through
 * `DouYinEntryActivity`, which this handler names as the callback entry.
 */
package com.base.socializelib.handler.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.DouYinUtils;
import com.base.socializelib.utils.FileUtil;
import com.base.socializelib.utils.ResourceUtil;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DouYinContactShareHandler extends BaseShareHandler {
    private String appKey;
    /**
     * Stays null until `init` finds a non-empty `app_id`. Every share path tests it and fails with
     * code 202 when it is null.
     */
    private DouYinOpenApi douYinOpenApi;
    /**
     * The three package constants are used only by `grantUriPermission`. Each shared URI is
     * granted to all three.
     */
    private static final String PACKAGE_NAME_DOUYIN = "com.ss.android.ugc.aweme";
    private static final String PACKAGE_NAME_DOUYIN_LITE = "com.ss.android.ugc.aweme.lite";
    private static final String PACKAGE_NAME_DOUYIN_HOTSOON = "com.ss.android.ugc.live";
    public DouYinContactShareHandler(Activity paramActivity, SocializeConfig paramSocializeConfig) {
        super(paramActivity, paramSocializeConfig);
    }

    @Override
    public void init() {
        // If this map is missing, or `app_id` is empty, `init` returns without touching
        // `douYinOpenApi`. The field then keeps whatever a previous `init` left, which is null on
        // the first share.
        Map<String, String> platformDevInfo = socializeConfig.getPlatformConfig().getPlatformDevInfo("DOUYIN_CONTACT");
        if (platformDevInfo == null) {
            return;
        }
        appKey = platformDevInfo.get("app_id");
        if (!TextUtils.isEmpty(appKey)) {
            DouYinOpenSDKConfig douYinOpenConfig = new DouYinOpenSDKConfig.Builder()
                    .context(getContext())
                    .clientKey(appKey)
                    .build();
            // The SDK config is installed before `create`, so the API object is built with this
            // client key. Because `init` runs on every share, this is redone each time.
            DouYinOpenApiFactory.initConfig(douYinOpenConfig);
            douYinOpenApi = DouYinOpenApiFactory.create(getContext());
            
            // 启动OpenTrackerManager进行数据统计
            OpenTrackerManager.start();
        }
    }

    @Override
    protected void shareText(ShareParamText paramText) {
        // Plain text always fails with code 202 and never reaches the SDK.
        if (getShareListener() != null) {
            getShareListener().onFailure(getMedia(), 202, "抖音不支持纯文本分享，请使用图片或视频");
        }
    }

    @Override
    protected void shareImage(final ShareParamImage params) {
        // The file work runs only inside the download callback, so the image's local path is read
        // only after the helper finishes. Any failure inside `downloadImageIfNeed` is handled by
        // the helper, not by this method.
        mImageHelper.downloadImageIfNeed(params, new Runnable() {
            @Override
            public void run() {
                // 在工作线程中执行耗时的文件处理操作
                doOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This check runs on the worker thread, after any download has
                            // finished. A failure here is reported from the worker thread, not the
                            // main thread.
                            if (douYinOpenApi == null) {
                                if (getShareListener() != null) {
                                    getShareListener().onFailure(getMedia(), 202, "抖音参数异常");
                                }
                                return;
                            }

                            // 文件处理在工作线程中执行
                            List<String> mediaPathsList = new ArrayList<>();

                            // 压缩超大图片
                            File imageFile = new File(params.getImage().getLocalPath());
                            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes and the test is
                            // strict. For example, a 12 MiB file is re-encoded, while a file of
                            // exactly 10,485,760 bytes, or a missing file, is sent as it is.
                            if (imageFile.exists() && imageFile.length() > 10 * 1024 * 1024) {
                                byte[] bytes = BitmapUtil.uriToByteArray(getContext(), Uri.fromFile(imageFile), 10 * 1024 * 1024, true);
                                // The re-encoded bytes always go to `temp.png` in the source
                                // file's own directory, so each oversized share overwrites the
                                // previous temp file there.
                                File targetFile = new File(imageFile.getParent(), "temp.png");
                                FileUtil.byteArray2File(bytes, targetFile.getParent(), targetFile.getName());
                                // The parameter now points at the shrunk file, so the
                                // `getLocalPath()` call below returns the new path.
                                params.getImage().setLocalFile(targetFile);
                            }
                            mediaPathsList.add(params.getImage().getLocalPath());

                            // The result holds FileProvider URI strings, or a raw path where
                            // conversion threw. A file that no longer exists is dropped, so the
                            // list can be empty.
                            final ArrayList<String> finalMediaPathsList = processMediaPaths(mediaPathsList);

                            // 切换到主线程执行API调用
                            doOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs later on the main thread, where the outer
                                    // worker-thread catch cannot see it, so it needs its own
                                    // handler to turn SDK exceptions into a 202 failure.
                                    try {
                                        ShareToContact.Request request = new ShareToContact.Request();

                                        // 构建多媒体内容
                                        ImageObject imageObject = new ImageObject();
                                        imageObject.mImagePaths = finalMediaPathsList;

                                        MediaContent mediaContent = new MediaContent();
                                        mediaContent.mMediaObject = imageObject;
                                        request.mMediaContent = mediaContent;

                                        // 设置回调Activity
                                        setupCallerLocalEntry(request);

                                        // The request is sent only if the installed Douyin app
                                        // reports contact-share support. Otherwise the listener
                                        // gets a 202 failure.
                                        if (douYinOpenApi.isAppSupportShareToContacts()) {
                                            douYinOpenApi.shareToContacts(request);
                                        } else {
                                            if (getShareListener() != null) {
                                                getShareListener().onFailure(getMedia(), 202, "当前抖音版本不支持分享给好友");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (getShareListener() != null) {
                                            getShareListener().onFailure(getMedia(), 202, "分享失败: " + e.getMessage());
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Any exception during the worker-thread file work, such as a null
                            // image, is reported on the main thread with a "文件处理失败" prefix.
                            e.printStackTrace();
                            // 切换到主线程报告错误
                            doOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getShareListener() != null) {
                                        getShareListener().onFailure(getMedia(), 202, "文件处理失败: " + e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void shareWebPage(ShareParamWebPage params) {
        // 验证必需参数
        if (TextUtils.isEmpty(params.getTargetUrl()) || TextUtils.isEmpty(params.getTitle())) {
            // The URL and title are validated before the API check. The message comes from the
            // `share_sdk_invalidParam` string resource, and the code is 202.
            if (getShareListener() != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                getShareListener().onFailure(getMedia(), 202, errorMsg);
            }
            return;
        }

        if (douYinOpenApi == null) {
            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(), 202, "抖音参数异常");
            }
            return;
        }

        // 构建H5分享内容
        ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
        contactHtmlObject.setHtml(params.getTargetUrl());
        contactHtmlObject.setTitle(params.getTitle());
        
        // 设置封面图
        String thumbUrl = params.getThumb().getNetImageUrl();
        // The cover is taken from the thumb's network URL, not from a local file, so no image
        // preparation is needed on this path.
        contactHtmlObject.setThumbUrl(thumbUrl);

        // 构建分享请求
        ShareToContact.Request req = new ShareToContact.Request();
        req.htmlObject = contactHtmlObject;

        // 设置回调Activity
        setupCallerLocalEntry(req);

        // 检查抖音是否支持分享给好友并执行分享
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            // Unlike image sharing, this whole path runs synchronously on the calling thread.
            douYinOpenApi.shareToContacts(req);
        } else {
            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(), 202, "当前抖音版本不支持分享给好友");
            }
        }
    }

    /**
     * 设置回调Activity
     */
    private void setupCallerLocalEntry(ShareToContact.Request request) {
        // The SDK routes the response to the activity named here. `DouYinEntryActivity` then
        // broadcasts it.
        request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
    }

    @Override
    protected ShareLisener getShareListener() {
        // A new forwarding wrapper is built on every call, so two calls never return the same
        // object even though both forward to the same original listener.
        ShareLisener originalListener = super.getShareListener();
        if (originalListener != null) {
            // 包装ShareLisener，转发各回调
            return new ShareLisener() {
                @Override
                public void onSuccess(String platform , int code) {
                    originalListener.onSuccess(platform , code);
                }

                @Override
                public void onFailure(String platform, int code, String error) {
                    originalListener.onFailure(platform, code, error);
                }

                @Override
                public void onCancel(String platform, int code) {
                    originalListener.onCancel(platform, code);
                }

            };
        }
        // With no listener registered, the result is null, and every caller above checks for null
        // before reporting.
        return null;
    }

    /**
     * Intentionally empty: a missing key is handled instead by `init` leaving `douYinOpenApi`
     * unset.
     */
    @Override
    public void checkConfig() {

    }

    /**
     * Converts each path to a FileProvider URI string that the Douyin app can read, keeping the
     * input order and skipping missing files.
     */
    private ArrayList<String> processMediaPaths(List<String> paths) {
        ArrayList<String> result = new ArrayList<>();

        for (String path : paths) {
            try {
                File file = new File(path);
                // A path whose file no longer exists is skipped without an error, which shortens
                // the result list.
                if (!file.exists()) continue;

                // 转换为FileProvider安全的URI
                Uri secureUri = DouYinUtils.getFileProviderUri(mContext, file);

                // 授予所有可能的抖音版本权限
                grantUriPermission(secureUri);

                // `Uri.toString()` is stored because `ImageObject.mImagePaths` takes strings.
                result.add(secureUri.toString());

            } catch (Exception e) {
                // If URI creation or a permission grant throws, the raw file path is sent instead,
                // so the list keeps one entry per existing file.
                e.printStackTrace();
                // 降级方案：直接使用原路径
                result.add(path);
            }
        }

        return result;
    }

    /**
     * Grants read-only access to the same URI for each of the three package names, one after
     * another.
     */
    private void grantUriPermission(Uri uri) {
        // 授予给主版抖音
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 授予给抖音极速版
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN_LITE, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 授予给抖音火山版
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN_HOTSOON, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public String getMedia() {
        // This platform string is the first argument of every failure callback this handler sends.
        return SharePlatform.DOUYIN_CONTACT.getPlatform();
    }

}
