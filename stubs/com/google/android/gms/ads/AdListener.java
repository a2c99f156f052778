// Stand-in for the ad service's listener of an interstitial's events.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
