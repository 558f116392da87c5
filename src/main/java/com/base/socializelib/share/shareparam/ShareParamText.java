/*
 * Its type alone routes the share: ShareIntentUtil sends the content text as EXTRA_TEXT.
 */
package com.base.socializelib.share.shareparam;

/**
 * 纯文本分享的参数对象，文本为 getContent()
 */
public class ShareParamText extends BaseShareParam {

    public ShareParamText() {
    }

    public ShareParamText(String shareContent, long shareTime, int shareSource) {
        super(shareContent, shareTime, shareSource);
    }
}
