/*
 * Wraps the dialog_privacy layout in the CustomDialog style and leaves the button behaviour to the
 * caller, so the dialog neither dismisses itself nor records a choice.
 */
package com.brinovio.vrPano.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brinovio.vrPano.R;

/**
 * Shows the privacy text with a disagree and an agree button. What each button does is set by the
 * caller through setCancelListener and setSureListener.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_privacy);
    }

    /**
     * Each setter replaces the listener on its button; it works right after construction because
     * setContentView has already inflated the views.
     */
    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.privacy_cancel).setOnClickListener(listener);
    }

    public void setSureListener(View.OnClickListener listener) {
        findViewById(R.id.privacy_sure).setOnClickListener(listener);
    }
}
