/*
 * Stand-in for the Douyin open SDK (outside code): the title of a share with its hashtag and mention markers.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class TitleObject implements Serializable {
    public String title;
    public String shortTitle;
    public ArrayList<Serializable> markers = new ArrayList<>();

    public void addMarker(Serializable marker) {
        markers.add(marker);
    }
}
