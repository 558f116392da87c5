/*
 * Routes a share request to a subclass hook chosen by the runtime type of the parameter object.
 * Each call first runs the superclass share step, then `checkConfig`, then `init`, then two
 * image-helper steps on the same parameter object, and only then dispatches. Text, image and
 * web-page parameters go to abstract methods that each platform subclass implements. A Douyin
 * parameter is handed to a separate `DouYinPublishShareHandler` instead.
 */
package com.base.socializelib.handler;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.douyin.DouYinPublishShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamDouYin;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.DouYinUtils;

/**
 * 完成分享的基本功能
 */
public abstract class BaseShareHandler extends
        AbsHandler {

    public BaseShareHandler(Activity paramActivity,
                            SocializeConfig paramSocializeConfig) {
        super(paramActivity, paramSocializeConfig);
    }


    @Override
    public void share(BaseShareParam params, ShareLisener listener) {
        // The superclass step runs before `checkConfig` and `init`, so anything it sets up is in
        // place before the subclass hooks run.
        super.share(params, listener);
        // `checkConfig` and `init` run on every share call, not once per handler instance, so a
        // subclass `init` must cope with being called repeatedly.
        checkConfig();
        init();
        // Both image-helper steps run before the type dispatch, so each subclass share method
        // receives the parameter object as these steps left it.
        mImageHelper.saveBitmapToExternalIfNeed(params);
        mImageHelper.copyImageToCacheFileDirIfNeed(params);
        // The `instanceof` checks are tried in order. A parameter of any type other than these
        // four matches no branch and returns without calling the listener.
        if (params instanceof ShareParamText) {
            shareText((ShareParamText) params);
        } else if (params instanceof ShareParamImage) {
            shareImage((ShareParamImage) params);
        } else if (params instanceof ShareParamWebPage) {
            shareWebPage((ShareParamWebPage) params);
        } else if (params instanceof ShareParamDouYin) {
            // When this check fails, the listener gets code 202 and the publish handler is never
            // created.
            if (!DouYinUtils.isDyInPackage()) {
               if(getShareListener()!=null){
                   getShareListener().onFailure(getMedia(),202,"暂不支持抖音分享!");
               }
               return;
            }
            // A new publish handler is built for every Douyin share. Its `init` runs before the
            // listener field is assigned and before `shareDouYin`, so the listener is set directly
            // on the field rather than through `share()`.
            DouYinPublishShareHandler douYinPublishShareHandler =new DouYinPublishShareHandler(getContext(), socializeConfig);
            douYinPublishShareHandler.init();
            douYinPublishShareHandler.mShareListener = getShareListener();
            douYinPublishShareHandler.shareDouYin((ShareParamDouYin) params);
        }
    }

    @Override
    public void share(IShareHandler handler, BaseShareParam shareParam, ShareLisener shareLisener) {
        // This overload repeats the same steps and dispatch as the one above, so a change to
        // either needs the same change in the other.
        super.share(handler, shareParam, shareLisener);
        checkConfig();
        init();
        mImageHelper.saveBitmapToExternalIfNeed(shareParam);
        mImageHelper.copyImageToCacheFileDirIfNeed(shareParam);
        if (shareParam instanceof ShareParamText) {
            shareText((ShareParamText) shareParam);
        } else if (shareParam instanceof ShareParamImage) {
            shareImage((ShareParamImage) shareParam);
        } else if (shareParam instanceof ShareParamWebPage) {
            shareWebPage((ShareParamWebPage) shareParam);
        } else if (shareParam instanceof ShareParamDouYin) {
            if (!DouYinUtils.isDyInPackage()) {
               if(getShareListener()!=null){
                   getShareListener().onFailure(getMedia(),202,"暂不支持抖音分享!");
               }
               return;
            }
            DouYinPublishShareHandler douYinPublishShareHandler =new DouYinPublishShareHandler(getContext(), socializeConfig);
            douYinPublishShareHandler.init();
            douYinPublishShareHandler.mShareListener = getShareListener();
            douYinPublishShareHandler.shareDouYin((ShareParamDouYin) shareParam);
        }
    }


    /**
     * Called on every share right after `checkConfig`, before the image helpers and the dispatch.
     */
    public abstract void init();


    public abstract void checkConfig();

    protected abstract void shareText(ShareParamText params);

    protected abstract void shareImage(ShareParamImage params);

    protected abstract void shareWebPage(ShareParamWebPage params);
}
