/*
 * Factory and lifecycle base for ads. create maps a type code to a concrete ad and gives it the
 * context. show ignores a null container and otherwise calls loadBanner. Subclasses supply
 * loadBanner, resume, pause and destroy.
 */
package com.ql.mindnote.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdBase
{
    protected Context context;

    /**
     * Type 0 yields a BannerAd; any other code returns null, so callers must check the result
     * before use.
     */
    public static AdBase create(int type, Context context)
    {
        AdBase ad = null;
        switch (type)
        {
            case 0:
                ad = new BannerAd();
                break;
            default:
                break;
        }
        if (ad != null)
        {
            // The context is assigned after construction, so a subclass constructor cannot use it;
            // only the later calls can.
            ad.context = context;
        }
        return ad;
    }

    public abstract void resume();

    protected abstract void loadBanner(ViewGroup adContainer);

    public abstract void pause();

    public void show(ViewGroup adContainer)
    {
        if (adContainer != null)
        {
            loadBanner(adContainer);
        }
    }

    public abstract void destroy();
}
