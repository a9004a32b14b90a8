// Stand-in for youth banner 1.4's ImageLoader (the library is not on Maven Central): the app's
// subclass shows one banner image in the view the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
