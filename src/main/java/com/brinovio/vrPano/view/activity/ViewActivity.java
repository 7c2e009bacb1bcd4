package com.brinovio.vrPano.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.unity.UnityPlayerActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewActivity extends AppCompatActivity {

    private String[] extractIds(String url) {
        String pattern = "[^0-9]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        url = m.replaceAll(" ").trim();

        return url.split(" +");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        String url = getIntent().getDataString();
        if (url == null)
            return;

        String[] ids = extractIds(url);
        // The pattern guarantees two digit runs, so ids[0] is the company id and ids[1] the scene
        // id. The company id goes into the JSON as a number, the scene id as a string.
        if (url.matches("^lkr://company-\\d+/scene-\\d+$")) {
            String sceneId = ids[1];
            String json = "{\"companyId\":" + ids[0] + ",\"sceneId\":" + "\"" + sceneId + "\"}";

            Intent intent = new Intent(this, UnityPlayerActivity.class);
            intent.putExtra("TYPE", 3);
            intent.putExtra("SCENE", json);
            startActivity(intent);
        } else if (url.matches("^lkr://company-\\d+/product-\\d+$")) {
            // product links open nothing, the activity just closes
        } else if (url.matches("^lkr://company-\\d+/about$")) {
            Intent intent = new Intent(this, CompanyActivity.class);
            intent.putExtra("companyid", Integer.valueOf(ids[0]));
            intent.putExtra("NAME", "qweqewq");
            Log.e("ids[0]", "as"+ids[0]);
            startActivity(intent);
        } else {
            // Unmatched URLs return before finish(), so this activity stays open.
            return;
        }

        finish();
    }
}
