/*
 * Carries the common share fields. Each wider constructor delegates to the narrower one and then
 * sets its extra fields, so anything not passed stays null or zero, and the title is only ever set
 * through setTitle.
 */
package com.base.socializelib.share.shareparam;

import java.io.Serializable;

/**
 * 分享参数的基类。它经 Intent 传给 ShareDelegateActivity，所以是 Serializable。
 */
public class BaseShareParam implements Serializable {

    protected String mShareContent;
    protected long mShareTime;
    protected int mShareSource;
    protected String mKeyWeb;
    protected String mWebContent;
    protected String mShareExpand;

    /**
     * 分享标题
     */
    protected String mTitle;

    public BaseShareParam() {
    }

    public BaseShareParam(String shareContent, long shareTime, int shareSource) {
        this.mShareContent = shareContent;
        this.mShareTime = shareTime;
        this.mShareSource = shareSource;
    }

    /**
     * Adds the web key and content to the three-field form; the expand string stays null.
     */
    public BaseShareParam(String shareContent, long shareTime, int shareSource, String keyWeb, String webContent) {
        this(shareContent, shareTime, shareSource);
        this.mKeyWeb = keyWeb;
        this.mWebContent = webContent;
    }

    public BaseShareParam(String shareContent, long shareTime, int shareSource, String keyWeb, String webContent, String shareExpand) {
        this(shareContent, shareTime, shareSource, keyWeb, webContent);
        this.mShareExpand = shareExpand;
    }

    /**
     * The text that the assist activities send for a text share.
     */
    public String getContent() {
        return mShareContent;
    }

    /**
     * Null unless setTitle was called, because no constructor takes a title.
     */
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
