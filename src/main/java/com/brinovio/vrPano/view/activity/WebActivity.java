/*
 * Shows a web page in an in-app WebView under a title, both taken from the launching intent. start
 * builds that intent; onCreate enables JavaScript and zoom, drives the progress bar from load
 * progress, and keeps followed links inside the same WebView.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovio.vrPano.binding.WebBinding;

public class WebActivity extends AppCompatActivity {

    private WebBinding binding;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // NEW_TASK lets callers pass a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        String url = getIntent().getStringExtra("url");
        binding.title.setText(getIntent().getStringExtra("title"));
        binding.progressBar.setMax(100);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setSupportZoom(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressBar.setProgress(newProgress);// 设置进度值
                // newProgress runs 0–100, matching the max set above; the bar is hidden once
                // loading completes and is not shown again for later pages.
                if (newProgress >= 100) {
                    binding.progressBar.setVisibility(View.GONE);
                }
            }

        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);

                return true;
            }

        });
        binding.webView.loadUrl(url);
    }
}
