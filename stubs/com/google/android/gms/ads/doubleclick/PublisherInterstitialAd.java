// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Only the members the app uses.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/** There is no ad network here: no ad ever loads, so isLoaded() stays false and the listener is never called. */
public class PublisherInterstitialAd {
  private String adUnitId;
  private AdListener adListener;

  public PublisherInterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** Nothing is requested. */
  public void loadAd(PublisherAdRequest request) {
  }

  public boolean isLoaded() {
    return false;
  }

  /** Like the real ad before it has loaded, shows nothing. */
  public void show() {
  }
}
