// Stand-in for youth banner 1.4's OnBannerListener (the library is not on Maven Central):
// told the position of the page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
