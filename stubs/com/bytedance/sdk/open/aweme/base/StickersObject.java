/*
 * Stand-in for the Douyin open SDK (outside code): the stickers of a share.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class StickersObject implements Serializable {
    public ArrayList<Serializable> stickers = new ArrayList<>();

    public void addSticker(Serializable sticker) {
        stickers.add(sticker);
    }
}
