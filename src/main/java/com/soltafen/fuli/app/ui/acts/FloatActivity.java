/*
 * Shows the image from floatImage, sized relative to the screen. The OK button routes to the
 * image's redirect URL when one is set, and the close button, OK and back all finish the screen.
 */
package com.soltafen.fuli.app.ui.acts;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader;

public class FloatActivity extends BaseActivity {
    ImageView imageView;
    ImageLoader imageLoader;
    AppRouter urlRouter;
    FloatImage floatImage;

    void initImage() {
        // The width is 150/230 of the screen width and the height follows a 150:160 ratio, so a
        // 1080 px screen gives a 704 px by 750 px image.
        int width = (int) ((float) AppUtils.getScreenWidth(this) * 150.0 / 230.0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = (int) (width * 160.0 / 150.0);
        imageView.setLayoutParams(params);

        if (!TextUtils.isEmpty(floatImage.imgurl)) {
            imageLoader.load(imageView, floatImage.imgurl);
        }
    }

    void onCloseClicked() {
        finish();
        overridePendingTransition(-1, -1);
    }

    @Override protected void onSwipeRight() {

    }

    void openRedirect() {
        if (!TextUtils.isEmpty(floatImage.redirecturl)) {
            urlRouter.route(this, floatImage.redirecturl, null);
        }

        finish();
        overridePendingTransition(-1, -1);
    }

    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(-1, -1);
    }
}
