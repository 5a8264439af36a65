/*
 * Ad event listener bound to a BannerAd; it overrides no AdListener callbacks.
 */
package com.ql.mindnote.ads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
    final BannerAd banner;

    BannerAdListener(final BannerAd bannerAd)
    {
        banner = bannerAd;
    }
}
