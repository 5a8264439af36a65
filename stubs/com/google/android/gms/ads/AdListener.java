package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: no ad ever calls it.
 */
public abstract class AdListener {
}
