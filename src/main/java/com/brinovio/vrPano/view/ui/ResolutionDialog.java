/*
 * Three buttons share onClick. Each branch writes a resource id through PrefsUtil and sets the
 * in-memory VRApp.resolutionLevel text, and both writes are done before the dialog dismisses.
 */
package com.brinovio.vrPano.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;

/**
 * Lets the user pick the default, sd or hd resolution. The choice is saved under RESOLUTION as the
 * label's string id, which VRApp.onCreate maps back to a level on the next start, and applied to
 * VRApp.resolutionLevel at once. The dialog then dismisses, so a dismiss listener can show the new
 * label.
 */
public class ResolutionDialog extends Dialog implements View.OnClickListener {

    public ResolutionDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_resolution);
        findViewById(R.id.resolution_default).setOnClickListener(this);
        findViewById(R.id.resolution_sd).setOnClickListener(this);
        findViewById(R.id.resolution_hd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than sd or hd, resolution_default included, takes the default branch.
        int id = v.getId();
        if (id == R.id.resolution_sd) {
            // The stored int is a generated R.string id, not the level text, so reading it back
            // relies on the running build having the same id.
            PrefsUtil.putInt(getContext(), "RESOLUTION", R.string.res_sd);
            // resolutionLevel holds "sd", "hd" or "default", while the preference holds the
            // matching label id; each branch sets both together.
            VRApp.resolutionLevel = "sd";
        } else if (id == R.id.resolution_hd) {
            PrefsUtil.putInt(getContext(), "RESOLUTION", R.string.res_hd);
            VRApp.resolutionLevel = "hd";
        } else {
            PrefsUtil.putInt(getContext(), "RESOLUTION", R.string.res_default);
            VRApp.resolutionLevel = "default";
        }
        dismiss();
    }
}
