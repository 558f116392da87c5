/*
 * Stand-in for the Douyin open SDK (outside code): the media of a request; mMediaObject is one of ImageObject, ImageAlbumObject, VideoObject or MixObject.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;

public class MediaContent implements Serializable {
    public Serializable mMediaObject;
}
