// Stand-in for the RichText library (com.zzhoujay.richtext): renders HTML into a TextView with Html.fromHtml, written from the app's callers.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String text;

    private RichText(String text) {
        this.text = text;
    }

    public static RichText from(String text) {
        return new RichText(text);
    }

    /**
     * Ignored in this stub; RichText applies this flag.
     */
    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(text == null ? "" : Html.fromHtml(text));
    }
}
