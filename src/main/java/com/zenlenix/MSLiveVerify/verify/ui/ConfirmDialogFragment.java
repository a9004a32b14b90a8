/*
 * Builds a non-cancelable alert dialog whose title and button labels travel in the fragment
 * arguments, so instances must come from newInstance. Both buttons report to one listener, which
 * tells them apart by the button constant passed to onClick.
 */
package com.zenlenix.MSLiveVerify.verify.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class ConfirmDialogFragment extends DialogFragment {
    private final static String TAG = "ConfirmDialogFragment";

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_POSITIVE = "key_positive";
    private static final String KEY_NEGATIVE = "key_negative";

    private DialogInterface.OnClickListener clickListener;

    public static ConfirmDialogFragment newInstance(String title, String positive, String negative) {
        // Keeping the texts in the arguments lets them survive the fragment being recreated, since
        // onCreateDialog reads them back from getArguments().
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_POSITIVE, positive);
        bundle.putString(KEY_NEGATIVE, negative);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setTitle(getTitle());
        // A null label leaves that button out entirely, so passing null as negative gives a
        // single-button dialog.
        if (getPositiveText() != null) {
            builder.setPositiveButton(getPositiveText(), clickListener);
        }
        if (getNegativeText() != null) {
            builder.setNegativeButton(getNegativeText(), clickListener);
        }
        AlertDialog dialog = builder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    private String getPositiveText() {
        return getArguments().getString(KEY_POSITIVE);
    }

    private String getNegativeText() {
        return getArguments().getString(KEY_NEGATIVE);
    }

    /**
     * Must be set before the dialog is created, because onCreateDialog reads the field at that
     * moment.
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
