/*
 * Builds the dialog that announces a newer version. The Builder collects the version title,
 * message, size, and two button captions with their listeners. create inflates view_update,
 * formats the title into the newversionfound24 string, and sizes both buttons from the dialog
 * width. The back key is disabled, so the dialog closes only through whatever the button listeners
 * do with the dialog they are handed.
 */
package com.soltafen.fuli.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;

public class UpdateDialog extends Dialog
{
    public UpdateDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * Empty override, so the back key does nothing while the dialog is showing.
     */
    @Override
    public void onBackPressed()
    {}

    public static class Builder
    {
        private Context context;
        /**
         * Holds the view inflated by the most recent create call.
         */
        private View layout;
        private int width, height;
        private String title, message;
        private String okText, cancelText;
        /**
         * Each listener receives the dialog together with BUTTON_POSITIVE or BUTTON_NEGATIVE; no
         * dismiss is added around them, so closing the dialog is up to the listener.
         */
        private DialogInterface.OnClickListener okListener, cancelListener;

        public Builder(Context context)
        {
            this.context = context;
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

        public Builder setCancelButton(String cancelText, DialogInterface.OnClickListener listener)
        {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOkButton(String okText, DialogInterface.OnClickListener listener)
        {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        public UpdateDialog create()
        {
            final UpdateDialog dialog = new UpdateDialog(context, R.style.dialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            layout = inflater.inflate(R.layout.view_update, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));

            TextView textTitle = layout.findViewById(R.id.tv_header);
            if(textTitle != null)
            {
                // title is passed as the argument of the newversionfound24 format string rather
                // than shown on its own.
                textTitle.setText(String.format(context.getString(R.string.newversionfound24), title));
            }

            TextView messageView = layout.findViewById(R.id.textview_content);
            if(messageView != null)
            {
                messageView.setText(message);
            }

            // Each button takes a fixed share of the dialog width; the rest is split into margins
            LinearLayout.LayoutParams layoutParams = null;
            // Casts truncate toward zero. Example with width 704: buttonWidth is 268, space is
            // (704 − 536) / 3 = 56 and buttonHeight is 112. If setWidth was never called, width is
            // 0 and all three values are 0.
            int space = (int) ((width - 0.3806818181818182 * width * 2) / 3);
            int buttonWidth = (int) (0.3806818181818182 * width);
            int buttonHeight = (int) (0.3806818181818182 * width / 2.3928571428571432);
            Button okButton = layout.findViewById(R.id.btn_ok);
            if(okButton != null)
            {
                // A null or empty caption keeps the text already set in the layout.
                if(!TextUtils.isEmpty(this.okText))
                {
                    okButton.setText(this.okText);
                }
                layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                // With width 704 the OK margins are left 28, top 12, right 56, bottom 28, and
                // cancel gets the mirror: 56, 12, 28, 28. The top margin of 12 does not scale with
                // width.
                layoutParams.setMargins(space / 2, 12, space, space / 2);
                okButton.setLayoutParams(layoutParams);
                okButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // okListener is called without a null check, so setOkButton must be given
                        // a listener whenever the layout contains btn_ok.
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            Button cancelButton = layout.findViewById(R.id.btn_cancel);
            if(cancelButton != null)
            {
                if(!TextUtils.isEmpty(this.cancelText))
                {
                    cancelButton.setText(this.cancelText);
                }
                layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                layoutParams.setMargins(space, 12, space / 2, space / 2);
                cancelButton.setLayoutParams(layoutParams);
                cancelButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Same precondition here: setCancelButton must supply a listener when
                        // btn_cancel exists.
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            return dialog;
        }
    }
}
