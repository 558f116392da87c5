/*
 * ShareIntentUtil sends this as the title and target URL joined by a newline; the thumb is only
 * carried along and is not read there.
 */
package com.base.socializelib.share.shareparam;

/**
 * 网页分享的参数对象
 */
public class ShareParamWebPage extends BaseShareParam {

    /**
     * 网页链接
     */
    public String mTargetUrl;

    /**
     * 封面图
     */
    public ShareImage mThumb;

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    /**
     * Null until setThumb has been called.
     */
    public ShareImage getThumb() {
        return mThumb;
    }

    public void setThumb(ShareImage thumb) {
        this.mThumb = thumb;
    }
}
