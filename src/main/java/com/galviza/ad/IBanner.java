/*
 * A banner ad: set its size and listener, load it, place the view from getView, then forward the
 * host's pause, resume and destroy.
 */
package com.galviza.ad;

import android.view.View;

public interface IBanner {
    void setAdSize(IAdSize size);

    void setYoAdListener(IAdListener listener);

    void loadBannerAd();

    void onYoAdPause();

    void onYoAdResume();

    void onYoAdDestroy();

    View getView();
}
