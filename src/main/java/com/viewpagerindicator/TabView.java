package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabView extends LinearLayout {

    // Maximum width; 0 or less means no limit
    private int a;
    private int b;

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
     * Returns the value set by b(int).
     */
    public final int a() {
        return b;
    }

    /**
     * Sets the maximum width.
     * 
     * @param maxWidth
     */
    public final void a(int maxWidth) {
        this.a = maxWidth;
    }

    /**
     * @param tabIndex
     */
    public final void b(int tabIndex) {
        this.b = tabIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (a > 0 && getMeasuredWidth() > a) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(a, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }
}
