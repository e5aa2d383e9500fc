// Stand-in for the Google Mobile Ads SDK's RewardItem.
package com.google.android.gms.ads.d0;

public interface a_2 {
}
