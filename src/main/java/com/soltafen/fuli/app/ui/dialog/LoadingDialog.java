/*
 * Builds a modal progress dialog. The Builder collects title, message, size and flags; create then
 * inflates dialog_loading, fills its title and message views, and, when showLoading is set, plays
 * the raw loading animation as a GIF through Glide. The dialog keeps the message view so
 * setMessage can change the text while it is showing. Its own cancelable flag decides whether the
 * back key closes it, and touches outside never do.
 */
package com.soltafen.fuli.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.utils.GlideHelper;

public class LoadingDialog extends Dialog
{
    /**
     * Set only by Builder.create; a dialog made straight through the constructor keeps false, so
     * back presses are ignored.
     */
    private boolean cancelable;
    /**
     * Null unless create found textview_content in the layout; in that case setMessage does
     * nothing.
     */
    private TextView messageView;

    public LoadingDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void onBackPressed()
    {
        // When false the back key is swallowed, so the dialog has to be dismissed from code.
        if(cancelable)
        {
            super.onBackPressed();
        }
    }

    public void setMessage(String message)
    {
        if(messageView != null)
        {
            messageView.setText(message);
        }
    }

    public static class Builder
    {
        private Context context;
        private int width, height;
        private String title, message;
        private boolean showLoading, cancelable;

        public Builder(Context context)
        {
            this.context = context;
            // Defaults are animation shown and back key ignored; width and height stay 0 until
            // set.
            showLoading = true;
            cancelable = false;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setShowLoading(boolean showLoading)
        {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setWidth(int width)
        {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height)
        {
            this.height = height;
            return this;
        }

        public LoadingDialog create()
        {
            LoadingDialog dialog = new LoadingDialog(context, R.style.dialog);
            dialog.cancelable = cancelable;

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            // width and height go straight into the layout params, so both need setting (pixels or
            // a ViewGroup.LayoutParams constant) before create.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));

            TextView textTitle = layout.findViewById(R.id.textview_title);
            if(textTitle != null)
            {
                textTitle.setText(title);
            }

            TextView messageView = layout.findViewById(R.id.textview_content);
            if(messageView != null)
            {
                messageView.setText(message);
            }
            dialog.messageView = messageView;

            if(showLoading)
            {
                ImageView loadingView = layout.findViewById(R.id.imageview_loading);
                if(loadingView != null)
                {
                    // If the raw resource cannot be read and bytes is null, the image view is left
                    // without an animation.
                    byte[] bytes = AppUtils.readRawResource(context, R.raw.loading);
                    if(bytes != null)
                    {
                        GlideHelper.getRequests(context).asGif().load(bytes).into(loadingView);
                    }
                }
            }
            // Applied whatever the cancelable flag says.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
