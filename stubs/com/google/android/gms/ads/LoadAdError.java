// Stand-in for Google Mobile Ads 19.x (not served here), not the real library. Used as a type only.
package com.google.android.gms.ads;

public class LoadAdError {
}
