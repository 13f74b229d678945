package com.facebook.appevents.a.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner slot: adLayout, attached to the activity at the bottom, holds adViewLayout for a plain
 * banner and adViewBgLayout for one shown on a background image. Showing swaps the preloaded view in.
 */
public abstract class AdAdapterBanner extends AdAdapter {
    protected FrameLayout adLayout;
    protected FrameLayout adViewLayout;
    protected FrameLayout adViewBgLayout;

    @Override
    public void init(Activity act, String id, String ctrlType, int freq) {
        super.init(act, id, ctrlType, freq);
        adLayout = new FrameLayout(act);
        adViewLayout = new FrameLayout(act);
        adViewBgLayout = new FrameLayout(act);
        adLayout.addView(adViewLayout);
        adLayout.addView(adViewBgLayout);
        act.addContentView(adLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Banners here have no background image, so they go into adViewLayout.
     */
    protected boolean isBannerWithBackgroundImage() {
        return false;
    }

    public abstract void preloadCacheAd();

    public abstract void preloadCacheAd(String optScenes);

    public abstract void showBanner();

    public abstract void hideBanner();

    protected abstract void swap();

    protected abstract void showCurrentAd();

    /**
     * The show flow: the preloaded view becomes the current one and is shown.
     */
    @Override
    public void show() {
        swap();
        showCurrentAd();
    }

    @Override
    public void onDestroy() {
        ViewGroup parent = (ViewGroup) adLayout.getParent();
        if (parent != null) {
            parent.removeView(adLayout);
        }
    }
}
