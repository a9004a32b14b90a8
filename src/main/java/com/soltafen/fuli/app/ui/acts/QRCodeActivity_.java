/*
 * Binds QRCodeActivity to its layout. onCreate registers this screen with its own notifier around
 * the superclass onCreate, then setContentView triggers onViewChanged, which looks up the scanner
 * view, back area, title and flashlight views, attaches the flashlight click and finally calls
 * initScanner. Any later setContentView call repeats the binding and initScanner.
 */
package com.soltafen.fuli.app.ui.acts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soltafen.fuli.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_
    extends QRCodeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in injectServices to this instance's notifier; the old
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The scanner is only created from here, so it doesn't exist yet while the superclass
        // onCreate runs.
        setContentView(R.layout.act_qrcode);
    }

    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        barcodeView = ((DecoratedBarcodeView) hasViews.internalFindViewById(R.id.decoratedbarcodeview));
        backLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        flashlightIcon = ((ImageView) hasViews.internalFindViewById(R.id.imageview_flashlight));
        flashlightText = ((TextView) hasViews.internalFindViewById(R.id.textview_flashlight));
        // Only the flashlight icon is clickable; flashlightText just shows the next action.
        if (flashlightIcon!= null) {
            flashlightIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRCodeActivity_.this.onFlashlightClicked();
                }

            }
            );
        }
        // initScanner runs after every field is bound because it uses barcodeView and backLayout.
        initScanner();
    }

}
