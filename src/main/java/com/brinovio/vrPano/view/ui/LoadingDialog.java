/*
 * Builds a dialog from the dialog_loading layout with whatever theme the caller passes.
 */
package com.brinovio.vrPano.view.ui;

import android.app.Dialog;
import android.content.Context;

import com.brinovio.vrPano.R;

/**
 * Shows a spinner and a short text while deletes run. Callers dismiss it when they are done.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        // Back presses and outside touches are ignored, so only the caller's dismiss closes it.
        setCancelable(false);
    }
}
