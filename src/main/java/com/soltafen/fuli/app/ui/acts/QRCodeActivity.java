/*
 * Runs a barcode scanning screen on the journeyapps CaptureManager bound to a
 * DecoratedBarcodeView, with a back control and a flashlight toggle. initScanner must run once the
 * views are bound; it builds the manager from the launching intent and starts decoding. The
 * lifecycle and permission callbacks then pass through to the manager, and key presses go first to
 * the barcode view.
 */
package com.soltafen.fuli.app.ui.acts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.base.BaseActivity;

public class QRCodeActivity extends BaseActivity {
    // fields
    private CaptureManager scanner;
    DecoratedBarcodeView barcodeView;
    LinearLayout backLayout;
    TextView titleView;

    ImageView flashlightIcon;
    TextView flashlightText;

    // event handlers
    @SuppressLint("ServiceCast")
    void onFlashlightClicked() {
        // The icon's selected state doubles as the torch state: it is read before flipping, so an
        // unselected icon turns the torch on and the label then offers to close it.
        boolean isOpenFlashlight=flashlightIcon.isSelected();
        flashlightIcon.setSelected(!isOpenFlashlight);
        flashlightText.setText(isOpenFlashlight?R.string.openflashlight:R.string.closeflashlight);
        if(!isOpenFlashlight){
            barcodeView.setTorchOn();
        }else{
            barcodeView.setTorchOff();
        }
    }

    // methods
    void initScanner() {
        scanner=new CaptureManager(this,barcodeView);
        // Decoding settings come from the launching intent and its extras.
        scanner.initializeFromIntent(getIntent(),getIntent().getExtras());
        backLayout.setOnClickListener(v->{finish();});
        scanner.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // scanner is created in initScanner during onCreate, so it exists by the time onResume
        // runs.
        scanner.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        scanner.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scanner.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // BaseActivity.onCreate requests its permissions one by one, and Android answers all but
        // the first at once (empty), before the scanner exists.
        if (scanner != null) {
            scanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance at each key; only keys it doesn't consume go to the
        // default handling.
        return (barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event));
    }
}
