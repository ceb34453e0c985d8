// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Only the members the app uses.
package com.google.android.gms.ads;

/** Ad events. No ad ever loads in this stand-in, so none of these is called. */
public abstract class AdListener {
  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdFailedToLoad(LoadAdError error) {
  }
}
