/*
 * Parameters for an image-only share, carrying a single ShareImage next to the BaseShareParam
 * fields. getImageUrl reads the network URL from that image and returns null when no image was
 * set.
 */
package com.base.socializelib.share.shareparam;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

/**
 * 纯图片分享的参数对象
 */
public class ShareParamImage extends BaseShareParam {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ShareParamImage() {
    }

    public ShareParamImage(String shareContent, long shareTime, int shareSource) {
        super(shareContent, shareTime, shareSource);
    }

    public ShareParamImage(String shareContent, long shareTime, int shareSource, String keyWeb, String webContent) {
        super(shareContent, shareTime, shareSource, keyWeb, webContent);
    }

    /**
     * The only constructor here that also forwards shareExpand to the base class.
     */
    public ShareParamImage(String shareContent, long shareTime, int shareSource, String keyWeb, String webContent, String shareExpand) {
        super(shareContent, shareTime, shareSource, keyWeb, webContent, shareExpand);
    }

    /**
     * 分享图片
     */
    public ShareImage mImage;

    public ShareImage getImage() {
        return mImage;
    }

    /**
     * 返回网络图片链接
     */
    public String getImageUrl() {
        // Gives the patch hook the first chance to answer; when isSupported is true, its result is
        // returned as the URL.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10525, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null-safe: with no image set, this returns null rather than throwing.
        return mImage == null ? null : mImage.getNetImageUrl();
    }

    public void setImage(ShareImage image) {
        this.mImage = image;
    }
}
