// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Only the members the app uses.
package com.google.android.gms.ads;

public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
