// Stand-in for the youth Banner library (not served here): reports a tap on an image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
