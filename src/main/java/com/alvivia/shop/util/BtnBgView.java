/*
 * Sizes a plain view from its own XML layout_width, layout_height and layout_margin strings
 * instead of from the parent's measure specs. The two-argument constructor converts these strings
 * to pixels once, and onMeasure reports the stored values. The other constructors leave both sizes
 * at 0, so those views measure as 0 by 0.
 */
package com.alvivia.shop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class BtnBgView extends View {
  float width = 0f;
  float height = 0f;
  float heightRatio = 0.7f;

  public BtnBgView(Context context) {
    super(context);
  }

  public BtnBgView(Context context, AttributeSet attrs) {
    super(context, attrs);
    String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
    String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
    String padding = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_margin");

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // The margin is added to a base of 7 px, and the sum is taken twice off half the screen width:
    // a 1080 px screen with no margin gives 540 - 14 = 526.
    float dipValue = 7f;
    if (padding != null && padding.length() > 0) {
      dipValue += parseDimension(padding, displayMetrics);
    }

    if (width != null) {
      if (width.equals("fill_parent") || width.equals("match_parent") || width.equals("-1")) {
        this.width = displayMetrics.widthPixels / 2 - 2 * dipValue;
      } else {
        this.width = parseDimension(width, displayMetrics);
      }
    }

    // This step must come after the width step, because a match-parent height is width * 0.7: a
    // width of 526 gives 368.2, which is truncated to 368 in onMeasure.
    if (height != null) {
      if (height.equals("fill_parent") || height.equals("match_parent") || height.equals("-1")) {
        this.height = this.width * heightRatio;
      } else {
        this.height = parseDimension(height, displayMetrics);
      }
    }
  }

  /**
   * Only the px, dip and dp suffixes are understood; anything else, such as wrap_content, yields
   * 0. Density units scale by densityDpi / 160, so 20dp at 480 dpi is 60 px.
   */
  private static float parseDimension(String dimension, DisplayMetrics displayMetrics) {
    float dimensionInPx = 0;
    if (dimension.endsWith("px")) {
      dimensionInPx = Float.parseFloat(dimension.substring(0, dimension.length() - 2));
    } else if (dimension.endsWith("dip")) {
      dimensionInPx = Float.parseFloat(dimension.substring(0, dimension.length() - 3)) * displayMetrics.densityDpi / 160;
    } else if (dimension.endsWith("dp")) {
      dimensionInPx = Float.parseFloat(dimension.substring(0, dimension.length() - 2)) * displayMetrics.densityDpi / 160;
    }
    return dimensionInPx;
  }

  public BtnBgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension((int) width, (int) height);
  }

}
