/*
 * Fills the version label when the screen is created, using this app's own package name and the
 * about_version format string.
 */
package com.brinovio.vrPano.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.base.BaseActivity;

/**
 * Shows the app's name and its version name, opened from the Me tab.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = findViewById(R.id.version);
        // If the lookup throws NameNotFoundException, only the stack trace is printed and the
        // label keeps whatever text the layout gave it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
