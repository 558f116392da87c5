/*
 * Sends local images and videos to the Douyin open SDK, either to the publish/edit flow or to the
 * daily flow. init reads the DOUYIN_PUBLISH dev config and builds douYinOpenApi, which every send
 * path later uses. shareImage waits for the image to be local, shrinks files over 10 MiB, wraps
 * the path in a ShareParamDouYin and hands it to shareDouYin. shareDouYin turns the paths into
 * FileProvider URIs with read grants on a worker thread, then on the main thread builds a
 * Share.Request through the build helpers and sends it. Every failure this class reports uses code
 * 202 and the DOUYIN_PUBLISH media name.
 */
package com.base.socializelib.handler.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareParamDouYin;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.DouYinUtils;
import com.base.socializelib.utils.FileUtil;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.StickersObject;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.CustomSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.base.openentity.permission.DownloadType;
import com.bytedance.sdk.open.aweme.base.openentity.permission.PrivateStatus;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抖音发布SDK分享处理器
 */
public class DouYinPublishShareHandler extends BaseShareHandler {

    /**
     * Client key taken from the "app_id" entry of the DOUYIN_PUBLISH config; it stays null when
     * that config is missing.
     */
    private String appKey;

    /**
     * Created only by init when appKey is non-empty. The send paths call it without a null check,
     * so a share before a successful init throws NullPointerException, which the main-thread catch
     * in shareDouYin reports as a 202 failure.
     */
    private DouYinOpenApi douYinOpenApi;


    /**
     * Package names of the Douyin apps that grantUriPermission gives read access to for each
     * shared URI.
     */
    private static final String PACKAGE_NAME_DOUYIN = "com.ss.android.ugc.aweme";
    private static final String PACKAGE_NAME_DOUYIN_LITE = "com.ss.android.ugc.aweme.lite";
    private static final String PACKAGE_NAME_DOUYIN_HOTSOON = "com.ss.android.ugc.live";

    public DouYinPublishShareHandler(Activity activity, SocializeConfig socializeConfig) {
        super(activity, socializeConfig);
    }

    @Override
    public void init() {
        // Returns early when the platform has no DOUYIN_PUBLISH entry, leaving both appKey and
        // douYinOpenApi null.
        Map<String, String> platformDevInfo = socializeConfig.getPlatformConfig().getPlatformDevInfo("DOUYIN_PUBLISH");
        if (platformDevInfo == null) return;

        appKey = platformDevInfo.get("app_id");

        if (!TextUtils.isEmpty(appKey)) {
            // initConfig runs before create, so the API object is built after the client key has
            // been registered. An empty key skips initConfig, create and the tracker start.
            DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder()
                    .context(getContext())
                    .clientKey(appKey)
                    .build());
            douYinOpenApi = DouYinOpenApiFactory.create(mContext);
            OpenTrackerManager.start();
        }
    }

    @Override
    public void checkConfig() {

    }

    @Override
    protected void shareWebPage(ShareParamWebPage shareParamWebPage) {

    }

    @Override
    protected void shareText(ShareParamText shareParamText) {

        // Text-only content is rejected at once with code 202, and nothing is sent to Douyin.
        if (getShareListener() != null) {
            getShareListener().onFailure(getMedia(),
                    202,
                    "抖音不支持纯文本分享，请使用图片或视频");
        }
    }

    @Override
    protected void shareImage(final ShareParamImage params) {

        // The body runs only after mImageHelper has made sure the image is local, so getLocalPath
        // is read inside the callback and not before it.
        mImageHelper.downloadImageIfNeed(params, new Runnable() {
            @Override
            public void run() {

                List<String> list = new ArrayList<>();

                File file = new File(params.getImage().getLocalPath());
                // Files over 10 * 1024 * 1024 = 10,485,760 bytes go through
                // BitmapUtil.uriToByteArray with that same limit. The bytes are written as
                // temp.png next to the original, and the image is repointed so the path added
                // below is the new file. For example, a 12 MB /cache/photo.jpg is shared as
                // /cache/temp.png, while a 9 MB file is shared as is. Every oversized image reuses
                // the name temp.png in its folder.
                if (file.exists() && file.length() > 10 * 1024 * 1024) {
                    byte[] data = BitmapUtil.uriToByteArray(getContext(), Uri.fromFile(file), 10 * 1024 * 1024, true);
                    final File newFile = new File(file.getParent(), "temp.png");
                    FileUtil.byteArray2File(data, newFile.getParent(), newFile.getName());
                    params.getImage().setLocalFile(newFile);
                }

                list.add(params.getImage().getLocalPath());

                // Images from this entry point always go to the publish page as a single IMAGE
                // item, and the same title is used as both title and short title.
                ShareParamDouYin douYin = new ShareParamDouYin();
                douYin.setMediaType(ShareParamDouYin.MediaType.IMAGE);
                douYin.setMediaPaths(list);


                douYin.setTitle(params.getTitle());
                douYin.setShortTitle(params.getTitle());
                douYin.setShareTargetType(ShareParamDouYin.ShareTargetType.PUBLISH);

                shareDouYin(douYin);
            }
        });

    }


    /**
     * Entry point for all media shares. A null or empty path list fails at once with 202;
     * otherwise file work runs on a worker thread and the SDK work runs on the main thread.
     */
    public void shareDouYin(final ShareParamDouYin douYin) {

        if (douYin.getMediaPaths() == null || douYin.getMediaPaths().isEmpty()) {

            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(),
                        202,
                        "分享内容不能为空");
            }

            return;
        }

        // processMediaPaths touches files and grants URI permissions, so it runs off the main
        // thread. Its result is then passed back to the main thread, where the request is built
        // and sent.
        doOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 处理Uri和权限授予
                    final ArrayList<String> mediaPaths = processMediaPaths(douYin.getMediaPaths());

                    doOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // DAILY goes to the daily flow, while PUBLISH and every other
                                // target type go through shareToPublishOrEdit.
                                if (douYin.getShareTargetType() == ShareParamDouYin.ShareTargetType.DAILY) {
                                    shareToDaily(douYin, mediaPaths);
                                } else {
                                    shareToPublishOrEdit(douYin, mediaPaths);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (getShareListener() != null) {
                                    getShareListener().onFailure(getMedia(),
                                            202,
                                            "分享失败: " + e.getMessage());
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                    // File-stage errors are reported on the main thread, like the other listener
                    // calls here. The message prefix tells them apart from send-stage errors.
                    e.printStackTrace();
                    doOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getShareListener() != null) {
                                getShareListener().onFailure(getMedia(),
                                        202,
                                        "文件处理失败: " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 分享到发布/编辑页
     */
    private void shareToPublishOrEdit(ShareParamDouYin douYin, ArrayList<String> mediaPaths) {
        // Builds the request for the publish or edit page from the converted paths and sends it
        // through douYinOpenApi.
        Share.Request request = new Share.Request();


        request.mMediaContent = buildMediaContent(douYin, mediaPaths);


        // 设置分享目标类型
        request.shareToPublish = douYin.getShareTargetType() == ShareParamDouYin.ShareTargetType.PUBLISH;

        // mState is set only for a non-empty share id; otherwise the field is left untouched.
        if (!TextUtils.isEmpty(douYin.getShareId())) {
            request.mState = douYin.getShareId();
        }

        if (douYin.getMicroAppInfo() != null) {
            request.mMicroAppInfo = buildMicroAppInfo(douYin.getMicroAppInfo());
            // The task id and the agent client key go into extras only when the task id is
            // positive. With a task id of 0, the micro app info is still attached but neither
            // extra is added, and the agent key is never sent without a task id.
            if (douYin.getMicroAppInfo().getTaskId() > 0) {
                if (request.extras == null) {
                    request.extras = new Bundle();
                }
                request.extras.putLong("micro_app_task_id", douYin.getMicroAppInfo().getTaskId());
                if (!TextUtils.isEmpty(douYin.getMicroAppInfo().getAgentClientKey())) {
                    request.extras.putString("agent_client_key", douYin.getMicroAppInfo().getAgentClientKey());
                }
            }
        }
        if (douYin.getHashTagList() != null && !douYin.getHashTagList().isEmpty()) {
            // The hashtag list is copied, so later changes to the caller's list do not reach the
            // request.
            request.mHashTagList = new ArrayList<>(douYin.getHashTagList());
        }

        request.newShare = true;

        // 设置分享统一参数和个性化参数

        request.shareParam = buildShareParam(douYin);


        // 设置回调入口

        setupCallerLocalEntry(request, douYin);

        douYinOpenApi.share(request);
    }

    @Override
    protected ShareLisener getShareListener() {

        // Wraps the base listener in a forwarding listener, making a new wrapper on every call. It
        // returns null when no listener is set, which is why each caller checks for null before
        // using it.
        final ShareLisener shareListener = super.getShareListener();

        if (shareListener != null) {
            return new ShareLisener() {
                @Override
                public void onSuccess(String media, int code) {
                    shareListener.onSuccess(media, code);
                }

                @Override
                public void onFailure(String media, int errCode, String errMsg) {
                    shareListener.onFailure(media, errCode, errMsg);
                }

                @Override
                public void onCancel(String media, int code) {
                    shareListener.onCancel(media, code);
                }
            };
        }
        return null;
    }

    /**
     * 分享到日常
     */
    private void shareToDaily(ShareParamDouYin douYin, ArrayList<String> mediaPaths) {
        // 检查是否支持日常分享
        if (!douYinOpenApi.isSupportApi(2, 5)) {

            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(),
                        202,
                        "当前抖音版本不支持发日常");
            }

            return;
        }
        // Daily shares accept one path only. Two or more paths fail with 202, while an empty list
        // passes this check and throws later in buildDailyMediaContent.
        if (mediaPaths.size() > 1) {

            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(),
                        202,
                        "日常只支持单图或单视频");
            }

            return;
        }

        // Unlike the publish request, this one carries no hashtag list and no micro app extras,
        // only the micro app info itself.
        Share.Request request = new Share.Request();

        // 设置MediaContent
        request.mMediaContent = buildDailyMediaContent(douYin, mediaPaths);

        //=================== 日常功能配置 ===================
        request.shareToType = 1;   // 设置为日常分享

        if (!TextUtils.isEmpty(douYin.getShareId())) {
            request.mState = douYin.getShareId();
        }

        if (douYin.getMicroAppInfo() != null) {
            request.mMicroAppInfo = buildMicroAppInfo(douYin.getMicroAppInfo());

        }
        request.newShare = true;

        // 设置Share.Request参数
        ShareParam shareParam = buildShareParam(douYin);

        // 设置日常H5路径
        if (!TextUtils.isEmpty(douYin.getShareDailyH5Path())) {
            // The daily-only fields are set on the common ShareParam after it is built, and each
            // is set only when given.
            shareParam.shareDailyH5Path = douYin.getShareDailyH5Path();
        }

        // 设置日常背景配置
        if (douYin.getDailyBackgroundColor() != 0) {
            // A background color of 0 counts as not set, so the value 0 itself is never sent.
            // Opaque black, 0xFF000000, is non-zero and is passed through.
            shareParam.shareDailyBGBaseColor = douYin.getDailyBackgroundColor();
        }
        if (!TextUtils.isEmpty(douYin.getDailyBackgroundImagePath())) {
            // The background path is passed as given; it does not go through processMediaPaths as
            // the media paths do.
            shareParam.shareDailyBGUrl = douYin.getDailyBackgroundImagePath();
        }

        request.shareParam = shareParam;

        // 设置回调入口
        setupCallerLocalEntry(request, douYin);

        douYinOpenApi.share(request);
    }

    /**
     * 构建MediaContent用于发布
     */
    private MediaContent buildMediaContent(ShareParamDouYin douYin, ArrayList<String> mediaPaths) {
        MediaContent mediaContent = new MediaContent();

        // IMAGE and ALBUM both use ImageAlbumObject and differ only in the album flag. A null
        // media type makes this switch throw NullPointerException.
        switch (douYin.getMediaType()) {
            case IMAGE:

                ImageAlbumObject imageAlbumObject = new ImageAlbumObject();
                imageAlbumObject.mImagePaths = mediaPaths;
                imageAlbumObject.setImageAlbum(false);
                mediaContent.mMediaObject = imageAlbumObject;

                break;
            case ALBUM:
                ImageAlbumObject imageAlbumObject1 = new ImageAlbumObject();
                imageAlbumObject1.mImagePaths = mediaPaths;
                imageAlbumObject1.setImageAlbum(true);
                mediaContent.mMediaObject = imageAlbumObject1;
                break;
            case VIDEO:
                VideoObject videoObject = new VideoObject();
                videoObject.mVideoPaths = mediaPaths;
                mediaContent.mMediaObject = videoObject;
                break;

            // Any other media type becomes a mixed album when the installed Douyin supports mix
            // share. Otherwise it falls back to the same non-album object that IMAGE uses.
            default:
                if (douYinOpenApi.isAppSupportMixShare()) {
                    MixObject mixObject = new MixObject();
                    mixObject.mMediaPaths = mediaPaths;
                    mixObject.isImageAlbum = true;
                    mediaContent.mMediaObject = mixObject;
                } else {
                    ImageAlbumObject imageAlbumObject2 = new ImageAlbumObject();
                    imageAlbumObject2.mImagePaths = mediaPaths;
                    imageAlbumObject2.setImageAlbum(false);
                    mediaContent.mMediaObject = imageAlbumObject2;

                }
                break;

        }
        return mediaContent;
    }

    /**
     * 构建日常分享的MediaContent
     */
    private MediaContent buildDailyMediaContent(ShareParamDouYin douYin, ArrayList<String> mediaPaths) {
        // mediaPaths.get(0) is read below, so an empty list throws IndexOutOfBoundsException.
        MediaContent mediaContent = new MediaContent();

        // 日常分享只支持单一类型
        // 根据文件类型判断是图片还是视频
        if (isVideoFile(mediaPaths.get(0))) {
            // Only the first path is checked, so the type of the single daily item follows its
            // file suffix.
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = mediaPaths;
            mediaContent.mMediaObject = videoObject;
        } else {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = mediaPaths;
            mediaContent.mMediaObject = imageObject;
        }

        return mediaContent;
    }

    /**
     * 构建ShareParam统一参数
     */
    private ShareParam buildShareParam(ShareParamDouYin douYin) {

        // Fills only the fields the caller supplied; anything null or empty stays unset on the
        // returned ShareParam.
        ShareParam shareParam = new ShareParam();

        // 1. TitleObject 文本信息
        if (!TextUtils.isEmpty(douYin.getTitle())) {
            // The short title and the title markers are applied only within a non-empty title, so
            // markers given without a title are dropped.
            TitleObject titleObject = new TitleObject();
            titleObject.title = douYin.getTitle();

            if (!TextUtils.isEmpty(douYin.getShortTitle())) {
                titleObject.shortTitle = douYin.getShortTitle();
            }

            // 处理titleMarkers
            if (douYin.getTitleMarkers() != null && !douYin.getTitleMarkers().isEmpty()) {
                // Marker subclasses other than hashtag and mention are skipped. Each start value
                // is copied as given and is not checked against the title length.
                for (ShareParamDouYin.TitleMarker marker : douYin.getTitleMarkers()) {
                    if (marker instanceof ShareParamDouYin.HashtagTitleMarker) {
                        ShareParamDouYin.HashtagTitleMarker sourceMarker = (ShareParamDouYin.HashtagTitleMarker) marker;
                        HashtagTitleMarker targetMarker = new HashtagTitleMarker();
                        targetMarker.name = sourceMarker.getName();
                        targetMarker.start = sourceMarker.getStart();
                        titleObject.addMarker(targetMarker);
                    } else if (marker instanceof ShareParamDouYin.MentionTitleMarker) {
                        ShareParamDouYin.MentionTitleMarker sourceMarker = (ShareParamDouYin.MentionTitleMarker) marker;
                        MentionTitleMarker targetMarker = new MentionTitleMarker();
                        targetMarker.openId = sourceMarker.getOpenId();

                        targetMarker.start = sourceMarker.getStart();
                        titleObject.addMarker(targetMarker);
                    }
                }
            }

            shareParam.titleObject = titleObject;
        }

        // 2. StickersObject 贴纸信息
        if (douYin.getMediaType() != ShareParamDouYin.MediaType.ALBUM &&
                douYin.getStickers() != null && !douYin.getStickers().isEmpty()) {
            // Stickers are built for every media type except ALBUM, and sticker classes other than
            // the four handled here are skipped.
            StickersObject stickersObject = new StickersObject();

            for (ShareParamDouYin.StickerInfo stickerInfo : douYin.getStickers()) {
                if (stickerInfo instanceof ShareParamDouYin.HashtagSticker) {
                    ShareParamDouYin.HashtagSticker source = (ShareParamDouYin.HashtagSticker) stickerInfo;
                    HashtagSticker target = new HashtagSticker();
                    target.name = source.getName();
                    stickersObject.addSticker(target);
                } else if (stickerInfo instanceof ShareParamDouYin.MentionSticker) {
                    ShareParamDouYin.MentionSticker source = (ShareParamDouYin.MentionSticker) stickerInfo;
                    MentionSticker target = new MentionSticker();
                    target.openId = source.getOpenId();
                    stickersObject.addSticker(target);
                } else if (stickerInfo instanceof ShareParamDouYin.PoiSticker) {
                    ShareParamDouYin.PoiSticker source = (ShareParamDouYin.PoiSticker) stickerInfo;
                    PoiSticker target = new PoiSticker();
                    target.poiId = source.getPoiId();
                    stickersObject.addSticker(target);
                } else if (stickerInfo instanceof ShareParamDouYin.CustomSticker) {
                    ShareParamDouYin.CustomSticker source = (ShareParamDouYin.CustomSticker) stickerInfo;
                    // Custom stickers copy all timing, size, scale, rotation and offset values
                    // unchanged; no range is checked here.
                    CustomSticker target = new CustomSticker();
                    target.path = source.getPath();
                    target.startTime = source.getStartTime();
                    target.endTime = source.getEndTime();
                    target.normalizedSizeX = source.getNormalizedSizeX();
                    target.normalizedSizeY = source.getNormalizedSizeY();
                    target.scale = source.getScale();
                    target.rotate = source.getRotate();
                    target.offsetX = source.getOffsetX();
                    target.offsetY = source.getOffsetY();
                    stickersObject.addSticker(target);
                }
            }

            shareParam.stickersObject = stickersObject;
        }

        // 3. 其他参数
        if (!TextUtils.isEmpty(douYin.getPoiId())) {
            shareParam.poiId = douYin.getPoiId();
        }

        // A null privacy status or download type leaves that SDK field unset, and each enum value
        // maps one to one.
        if (douYin.getPrivateStatus() != null) {
            switch (douYin.getPrivateStatus()) {
                case PUBLIC:
                    shareParam.privateStatus = PrivateStatus.Public;
                    break;
                case FRIENDS:
                    shareParam.privateStatus = PrivateStatus.Friends;
                    break;
                case PRIVATE:
                    shareParam.privateStatus = PrivateStatus.Private;
                    break;
            }
        }

        if (douYin.getDownloadType() != null) {
            switch (douYin.getDownloadType()) {
                case ALLOW_DOWNLOAD:
                    shareParam.downloadType = DownloadType.AllowDownload;
                    break;
                case DENY_DOWNLOAD:
                    shareParam.downloadType = DownloadType.DenyDownload;
                    break;
            }
        }

        return shareParam;
    }

    /**
     * 设置回调入口
     */
    private void setupCallerLocalEntry(Share.Request request, ShareParamDouYin douYin) {
        // With no caller entry given, the request names DouYinEntryActivity by its canonical class
        // name; otherwise the supplied entry is used unchanged.
        String callerLocalEntry = douYin.getCallerLocalEntry();
        if (TextUtils.isEmpty(callerLocalEntry)) {
            request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
        } else {
            request.callerLocalEntry = callerLocalEntry;
        }
    }

    /**
     * 构建MicroAppInfo
     */
    private MicroAppInfo buildMicroAppInfo(ShareParamDouYin.MicroAppInfo sourceMicroAppInfo) {
        // Copies only the app id, title, url and description. The task id and agent key are not
        // part of this object; shareToPublishOrEdit puts them into request extras.
        MicroAppInfo microAppInfo = new MicroAppInfo();
        microAppInfo.setAppId(sourceMicroAppInfo.getAppId());
        microAppInfo.setAppTitle(sourceMicroAppInfo.getAppTitle());
        microAppInfo.setAppUrl(sourceMicroAppInfo.getAppUrl());
        microAppInfo.setDescription(sourceMicroAppInfo.getDescription());
        return microAppInfo;
    }

    /**
     * 处理媒体路径
     */
    private ArrayList<String> processMediaPaths(List<String> mediaPaths) {
        // Returns the paths in input order as FileProvider URI strings. A path whose file does not
        // exist is dropped, so ["/a.jpg", "/missing.jpg"] with only /a.jpg on disk yields one URI.
        // A path whose conversion or grant throws is kept as the raw path.
        final ArrayList<String> processedPaths = new ArrayList<>();

        for (String mediaPath : mediaPaths) {
            try {
                File file = new File(mediaPath);
                if (file.exists()) {
                    Uri fileProviderUri = DouYinUtils.getFileProviderUri(mContext, file);
                    // 授予临时读权限
                    grantUriPermission(fileProviderUri);
                    processedPaths.add(fileProviderUri.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 如果Uri转换失败，使用原始路径
                processedPaths.add(mediaPath);
            }
        }

        return processedPaths;
    }

    /**
     * 授予URI权限
     */
    private void grantUriPermission(Uri uri) {
        // 授予抖音各版本读权限
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN_LITE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.grantUriPermission(PACKAGE_NAME_DOUYIN_HOTSOON, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * 判断是否为视频文件
     */
    private boolean isVideoFile(String filePath) {
        // Only a case-insensitive .mp4 suffix counts as video. "clip.MP4" is a video, while
        // "clip.mov" or an empty path is treated as an image.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.toLowerCase().endsWith(".mp4");
    }

    @Override
    public String getMedia() {
        // This name is the media value passed with every failure this handler reports.
        return SharePlatform.DOUYIN_PUBLISH.getPlatform();
    }
}
