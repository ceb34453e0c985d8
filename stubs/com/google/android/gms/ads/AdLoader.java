// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Only the members the app uses.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** There is no ad network here: loadAd requests nothing and no listener is ever called. */
public class AdLoader {
  private AdLoader() {
  }

  public void loadAd(AdRequest request) {
  }

  public static class Builder {
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {
    }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
      this.nativeAdListener = listener;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader();
    }
  }
}
