/*
 * A loaded native ad's assets (name, images, icon, texts, link) and the listener its events go to.
 */
package com.galviza.ad;

import java.util.List;

public interface INativeAd {
    String getAdName();

    List<IImage> getImages();

    IImage getIcon();

    String getHeadline();

    String getBody();

    String getCallToAction();

    String getAdJumpUrl();

    IAdListener getListener();
}
