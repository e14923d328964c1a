// Stand-in for the AdMob SDK's Ad: the common type of banners and interstitials.
package com.google.ads;

public interface Ad {
}
