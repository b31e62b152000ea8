package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabView extends LinearLayout {

    // Maximum width; 0 or less means no limit
    private int maxWidth;
    private int index;

    /**
     * Constructor: TabView
     * 
     * @param context
     * @param attrs
     */
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the value set by setIndex(int).
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets the maximum width.
     * 
     * @param maxWidth
     */
    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * @param tabIndex
     */
    public final void setIndex(int tabIndex) {
        this.index = tabIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }
}
