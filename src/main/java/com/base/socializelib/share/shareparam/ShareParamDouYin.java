/*
 * Holds every option for a DouYin share request on top of BaseShareParam: local media paths, where
 * the share lands (publish, edit page or daily), privacy, location, hashtags, download permission,
 * title markers and stickers, plus micro-app task info. The list fields start as empty ArrayLists,
 * but their setters accept any reference, including null. The add methods therefore rebuild a
 * missing list before appending, so add calls work after a null was set. Each add method first
 * calls PatchProxy.proxy and returns without running its own body when the result reports
 * isSupported. The nested classes are Serializable value holders, and TitleMarker and StickerInfo
 * are abstract bases whose subclasses each add their own fields.
 */
package com.base.socializelib.share.shareparam;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抖音分享 参数对象
 */
public class ShareParamDouYin extends BaseShareParam {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class. It is null unless assigned
     * from outside, since nothing here sets it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Leaves the base fields at their defaults. The field initializers below still run, so
     * mediaType is MIX, shareTargetType is EDIT and all four lists are empty, not null.
     */
    public ShareParamDouYin() {
    }

    /**
     * Passes the three values to BaseShareParam. The initializers of this class run after the
     * super call, so the defaults noted above hold here too.
     */
    public ShareParamDouYin(String shareContent, long shareTime, int shareSource) {
        super(shareContent, shareTime, shareSource);
    }

    /**
     * Same as the three-argument form, with keyWeb and webContent also handed to the base class.
     */
    public ShareParamDouYin(String shareContent, long shareTime, int shareSource, String keyWeb, String webContent) {
        super(shareContent, shareTime, shareSource, keyWeb, webContent);
    }

    /**
     * 私密级别
     */
    public enum PrivateStatus {
        //公开
        PUBLIC,
        //私密
        PRIVATE,
        //好友可见
        FRIENDS;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 媒体类型
     */
    public enum MediaType {
        //图片
        IMAGE,
        //视频
        VIDEO,
        //相册
        ALBUM,
        //图视混合
        MIX;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Where the share lands. DAILY goes with shareDailyH5Path and the two daily background fields
     * below, which the other targets have no field for.
     */
    public enum ShareTargetType {
        //直接发布
        PUBLISH,
        //跳入编辑页
        EDIT,
        //日常
        DAILY;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 下载类型
     */
    public enum DownloadType {
        //允许下载
        ALLOW_DOWNLOAD,
        //禁止下载
        DENY_DOWNLOAD;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 分享到日常H5 url
     */
    public String shareDailyH5Path;
    /**
     * 分享到日常的背景颜色 rgba例如：0xff32f211
     */
    public int dailyBackgroundColor;
    /**
     * 分享到日常的背景图片path
     */
    public String dailyBackgroundImagePath;
    /**
     * 分享标题
     */
    public String shortTitle;
    /**
     * 媒体类型，默认图+视频混合
     */
    public MediaType mediaType = MediaType.MIX;
    /**
     * 分享目标类型，默认直接跳入编辑页
     */
    public ShareTargetType shareTargetType = ShareTargetType.EDIT;

    /**
     * 分享，微应用任务信息
     */
    public MicroAppInfo microAppInfo;

    /**
     * 媒体文件path集合，本地视频、本地图片
     */
    public List<String> mediaPaths = new ArrayList<>();

    /**
     * Share Id
     */
    public String shareId;

    /**
     * 私密级别
     */
    public PrivateStatus privateStatus;
    /**
     * 地理位置
     */
    public String poiId;
    /**
     * 添加话题 List
     */
    public List<String> hashTagList = new ArrayList<>();
    /**
     * 下载类型
     */
    public DownloadType downloadType;
    /**
     * 分享入口
     */
    public String callerLocalEntry;

    /**
     * Title markers in insertion order, mixing HashtagTitleMarker and MentionTitleMarker entries.
     * Each entry records only a start position.
     */
    public List<TitleMarker> titleMarkers = new ArrayList<>();
    /**
     * Sticker entries of any StickerInfo subclass, kept in insertion order. It starts empty and
     * may become null through setStickers.
     */
    public List<StickerInfo> stickers = new ArrayList<>();

    //region =====Getters/Setters====
    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this param. It returns null
     * if setMediaPaths(null) was called.
     */
    public List<String> getMediaPaths() {
        return mediaPaths;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here. Null is allowed because addMediaPath rebuilds the list.
     */
    public void setMediaPaths(List<String> mediaPaths) {
        this.mediaPaths = mediaPaths;
    }

    /**
     * Appends one path after the PatchProxy check. Null and duplicate paths are stored as given,
     * in call order.
     */
    public void addMediaPath(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 10513, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Covers a null stored through setMediaPaths. Without this check, add would throw
        // NullPointerException.
        if (mediaPaths == null) {
            mediaPaths = new ArrayList<>();
        }
        mediaPaths.add(path);
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public ShareTargetType getShareTargetType() {
        return shareTargetType;
    }

    public void setShareTargetType(ShareTargetType shareTargetType) {
        this.shareTargetType = shareTargetType;
    }

    public String getShareDailyH5Path() {
        return shareDailyH5Path;
    }

    public void setShareDailyH5Path(String shareDailyH5Path) {
        this.shareDailyH5Path = shareDailyH5Path;
    }

    /**
     * Returns 0 until set, because the int field has no initializer.
     */
    public int getDailyBackgroundColor() {
        return dailyBackgroundColor;
    }

    public void setDailyBackgroundColor(int dailyBackgroundColor) {
        this.dailyBackgroundColor = dailyBackgroundColor;
    }

    public String getDailyBackgroundImagePath() {
        return dailyBackgroundImagePath;
    }

    public void setDailyBackgroundImagePath(String dailyBackgroundImagePath) {
        this.dailyBackgroundImagePath = dailyBackgroundImagePath;
    }

    public MicroAppInfo getMicroAppInfo() {
        return microAppInfo;
    }

    public void setMicroAppInfo(MicroAppInfo microAppInfo) {
        this.microAppInfo = microAppInfo;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Returns null until set, because unlike mediaType and shareTargetType this enum field has no
     * default.
     */
    public PrivateStatus getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(PrivateStatus privateStatus) {
        this.privateStatus = privateStatus;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * Returns null until set, since downloadType has no initializer.
     */
    public DownloadType getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * Live list, not a copy. It is null after setHashTagList(null) until addHashTag rebuilds it.
     */
    public List<String> getHashTagList() {
        return hashTagList;
    }

    public void setHashTagList(List<String> hashTagList) {
        this.hashTagList = hashTagList;
    }

    /**
     * Same pattern as addMediaPath. The PatchProxy check comes first, then the list is rebuilt if
     * null, then the tag is appended with no duplicate or null check.
     */
    public void addHashTag(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 10514, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Rebuilds the list when setHashTagList stored null, so the add below cannot throw.
        if (this.hashTagList == null) {
            this.hashTagList = new ArrayList<>();
        }
        hashTagList.add(tag);
    }

    public String getCallerLocalEntry() {
        return callerLocalEntry;
    }

    public void setCallerLocalEntry(String callerLocalEntry) {
        this.callerLocalEntry = callerLocalEntry;
    }

    /**
     * Returns the live list, so markers added through it bypass addTitleMarker's PatchProxy check.
     */
    public List<TitleMarker> getTitleMarkers() {
        return titleMarkers;
    }

    public void setTitleMarkers(List<TitleMarker> titleMarkers) {
        this.titleMarkers = titleMarkers;
    }

    public List<StickerInfo> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerInfo> stickers) {
        this.stickers = stickers;
    }
    //endregion

    //region ===自定义Functions===

    public void addTitleMarker(TitleMarker marker) {
        // Add path for title markers, with the same early return as the other add methods when
        // PatchProxy reports isSupported.
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 10515,
                new Class[]{TitleMarker.class}, void.class).isSupported) {
            return;
        }
        // A null left by setTitleMarkers is replaced with an empty list, and entries stored before
        // the null are not recovered.
        if (titleMarkers == null) {
            titleMarkers = new ArrayList<>();
        }
        titleMarkers.add(marker);
    }

    /**
     * Add path for stickers, following the same order: PatchProxy check, rebuild if null, then
     * append.
     */
    public void addSticker(StickerInfo sticker) {
        if (PatchProxy.proxy(new Object[]{sticker}, this, changeQuickRedirect, false, 10516,
                new Class[]{StickerInfo.class}, void.class).isSupported) {
            return;
        }
        // Rebuilds the list after setStickers(null), so add cannot throw here.
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(sticker);
    }

    //endregion

    /**
     * 点火计划，微应用信息
     */
    public static class MicroAppInfo implements Serializable {

        /**
         * Static hook on the nested class, not used by any method shown in it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 点火计划分配的key
         */
        public String agentClientKey;
        /**
         * 任务ID
         */
        public long taskId;
        /**
         * 参赛APPID
         */
        public String appId;
        /**
         * 参赛应用名称
         */
        public String appTitle;
        /**
         * 参赛应用下载地址
         */
        public String appUrl;
        /**
         * 微应用描述
         */
        public String description;

        /**
         * taskId is a long that defaults to 0 when never set.
         */
        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        /**
         * Plain accessor with no validation, and null when never set.
         */
        public String getAgentClientKey() {
            return agentClientKey;
        }

        public void setAgentClientKey(String agentClientKey) {
            this.agentClientKey = agentClientKey;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 标题标记基类，包含话题标记和提及标记
     */
    public static abstract class TitleMarker implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Only a start position is stored; no length or end field exists here or in the
         * subclasses. It defaults to 0.
         */
        public int start;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * 标题话题标记
     * 话题相比于提及标记多一个name字段
     */
    public static class HashtagTitleMarker extends TitleMarker {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Hashtag text tied to this marker's start position.
         */
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 标题提及标记
     * 提及相比于话题标记多open_id字段
     */
    public static class MentionTitleMarker extends TitleMarker {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * User identifier tied to this marker's start position.
         */
        public String openId;

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

    /**
     * 图片，视频贴纸 基类，包含话题贴纸，位置贴纸，提及贴纸，自定义贴纸
     */
    public static abstract class StickerInfo implements Serializable {
    }

    /**
     * 话题贴纸
     */
    public static class HashtagSticker extends StickerInfo {
        /**
         * Static hook on the nested class, not read by the methods shown in it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        //话题名字
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 位置贴纸
     */
    public static class PoiSticker extends StickerInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        //poiID
        public String poiId;

        /**
         * Separate from the outer poiId field, so a share can carry both values.
         */
        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }
    }

    /**
     * 提及贴纸
     */
    public static class MentionSticker extends StickerInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        //用户唯一标识
        public String openId;

        /**
         * Returns null until set.
         */
        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

    /**
     * 自定义贴纸，需要自定义位置参数
     */
    public static class CustomSticker extends StickerInfo {
        /**
         * Static hook on the nested class, not used by its accessors.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 贴纸的path
         */
        public String path;
        /**
         *开始时间
         */
        public int startTime;

        /**
         * 结束时间
         */
        public int endTime;

        /**
         * 缩放
         */
        public float scale = 1.0f;

        /**
         * 旋转角度
         */
        public float rotate = 0.0f;

        /**
         * 归一化尺寸与偏移
         */
        public float normalizedSizeX;
        /**
         * Has no initializer, so it is 0 until set, unlike scale, which starts at 1.0f.
         */
        public float normalizedSizeY;
        /**
         * offsetX and offsetY both default to 0, so an unset sticker keeps zero offsets.
         */
        public float offsetX;
        public float offsetY;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * startTime and endTime are plain ints with no check that start is before end. Both
         * default to 0.
         */
        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        /**
         * The default 1.0f means unscaled, and no range is enforced on set.
         */
        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        /**
         * Defaults to 0.0f, meaning no rotation. Any float is stored as given.
         */
        public float getRotate() {
            return rotate;
        }

        public void setRotate(float rotate) {
            this.rotate = rotate;
        }

        public float getNormalizedSizeX() {
            return normalizedSizeX;
        }

        public void setNormalizedSizeX(float normalizedSizeX) {
            this.normalizedSizeX = normalizedSizeX;
        }

        public float getNormalizedSizeY() {
            return normalizedSizeY;
        }

        public void setNormalizedSizeY(float normalizedSizeY) {
            this.normalizedSizeY = normalizedSizeY;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }
    }

}
