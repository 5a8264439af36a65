/*
 * Google Mobile Ads banner: loadBanner builds an AdView inside the given container and requests an
 * ad, and the lifecycle methods forward to that view.
 */
package com.ql.mindnote.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd extends AdBase
{
    /**
     * Null until loadBanner runs; resume, pause and destroy do nothing before then.
     */
    private AdView adView;

    @Override
    public void resume()
    {
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    protected void loadBanner(ViewGroup adContainer)
    {
        // Each call creates a new AdView, adds it to the container and replaces the stored
        // reference, so lifecycle calls reach only the newest view.
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener(this));
    }

    @Override
    public void pause()
    {
        if (adView != null)
        {
            adView.pause();
        }
    }

    @Override
    public void destroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
    }

}
