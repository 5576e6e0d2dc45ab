// Stand-in for com.google.android.gms.ads.AdView of play-services-ads 15-17 (not served): a banner
// view whose load shows a plain text ad and reports onAdLoaded on the main thread, or
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) without an ad unit id, as the SDK would.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                // Without a listener, this stub shows nothing, unlike the SDK, which shows the
                // banner either way.
                if (listener == null)
                    return;
                // A missing size or ad unit id reports a failure here, where the SDK throws
                // IllegalStateException.
                if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                removeAllViews();
                TextView ad = new TextView(getContext());
                ad.setText("Test Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.WHITE);
                int heightDp = adSize.height > 0 ? adSize.height : 50;
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (heightDp * getResources().getDisplayMetrics().density)));
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
