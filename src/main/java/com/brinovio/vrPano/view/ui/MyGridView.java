/*
 * Changes only how GridView measures its height; width measuring and all other behaviour stay as
 * the base class has them.
 */
package com.brinovio.vrPano.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures itself to the height of all its rows, so the whole grid shows inside
 * the home ScrollView instead of scrolling on its own.
 */
public class MyGridView extends GridView {

    /**
     * Only this two-argument constructor is declared, the one that layout inflation calls.
     */
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry lets the grid take every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits a MeasureSpec keeps beside its two mode
        // bits; a larger value would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
