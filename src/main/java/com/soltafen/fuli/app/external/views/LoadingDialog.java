/*
 * Modal loading dialog that uses the loading style and shows a title line and a rotating image.
 * onCreate sets the layout and the title. show starts the round_loading animation after the dialog
 * appears, unless a started one is already on the image.
 */
package com.soltafen.fuli.app.external.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private String title;

    public LoadingDialog(Context context) {
        super(context, R.style.loading);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_progressbar);
        TextView titleView = (TextView) findViewById(R.id.custom_imageview_progress_title);
        // A null title is shown as empty text.
        titleView.setText(title == null ? "" : title);
    }

    @Override
    public void show() {
        super.show();
        ImageView imageView = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
        Animation animation = imageView.getAnimation();
        // Keeps a rotation that is already running instead of restarting it when show is called
        // again.
        if (animation != null && animation.hasStarted()) {
            return;
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.round_loading);
        imageView.setAnimation(animation);
        animation.startNow();
    }
}
