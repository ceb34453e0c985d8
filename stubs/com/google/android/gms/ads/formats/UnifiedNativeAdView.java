// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Only the members the app uses.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The frame of a native ad: holds the ad and remembers which child view shows which of its assets. */
public class UnifiedNativeAdView extends FrameLayout {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private UnifiedNativeAd nativeAd;

  public UnifiedNativeAdView(Context context) {
    super(context);
  }

  public UnifiedNativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public View getHeadlineView() {
    return headlineView;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setIconView(View view) {
    iconView = view;
  }

  public View getIconView() {
    return iconView;
  }

  /**
   * Only stores the ad; the real view also tracks its clicks and impressions.
   */
  public void setNativeAd(UnifiedNativeAd ad) {
    nativeAd = ad;
  }
}
