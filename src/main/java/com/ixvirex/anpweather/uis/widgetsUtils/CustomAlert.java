/*
 * Yes/no dialog. onCreateDialog builds an AlertDialog from the fragment's arguments. The yes
 * button calls the listener registered through registerListener, if there is one. As an
 * AlertDialog button, yes also closes the dialog.
 */
package com.ixvirex.anpweather.uis.widgetsUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Yes/no dialog showing the "key_bundle_message" argument; yes calls the registered listener,
 * no just closes it.
 */
public class CustomAlert extends DialogFragment {

    public static final String KEY_BUNDLE_MESSAGE = "key_bundle_message";

    public interface CustomAlertListener {
        void onDialogPositiveClick();
    }

    /**
     * A plain field, not saved with the fragment's state, so after the system recreates the
     * fragment it is null until registerListener is called again.
     */
    private CustomAlertListener mListener;

    public void registerListener(CustomAlertListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, or no message under the key, the dialog shows no message.
        String message = getArguments() != null ? getArguments().getString(KEY_BUNDLE_MESSAGE) : null;
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a registered listener, yes only closes the dialog.
                        if (mListener != null)
                            mListener.onDialogPositiveClick();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
