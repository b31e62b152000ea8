/*
 * Sizes an image view from its own XML layout_width and layout_height strings, ignoring the
 * parent's measure specs. The two-argument constructor converts each string to pixels, and
 * onMeasure reports the results. Width and height are handled independently, so the view is square
 * only when both attributes give the same size.
 */
package com.alvivia.shop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
  float width = 0f;
  float height = 0f;

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
    String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
    // Only the literal fill_parent is skipped here; any other value without a px, dip or dp
    // suffix, such as match_parent or wrap_content, leaves the size at 0.
    if (width != null && !width.equals("fill_parent")) {
      if (width.endsWith("px")) {
        this.width = Float.parseFloat(width.substring(0, width.length() - 2));
      } else if (width.endsWith("dip")) {
        // A dip or dp value scales by densityDpi / 160, so 48dp at 320 dpi becomes 96 px.
        float dipValue = Float.parseFloat(width.substring(0, width.length() - 3));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.width = dipValue * displayMetrics.densityDpi / 160;
      } else if (width.endsWith("dp")) {
        float dipValue = Float.parseFloat(width.substring(0, width.length() - 2));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.width = dipValue * displayMetrics.densityDpi / 160;
      }
    }
    if (height != null && !height.equals("fill_parent")) {
      if (height.endsWith("px")) {
        this.height = Float.parseFloat(height.substring(0, height.length() - 2));
      } else if (height.endsWith("dip")) {
        float dipValue = Float.parseFloat(height.substring(0, height.length() - 3));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.height = dipValue * displayMetrics.densityDpi / 160;
      } else if (height.endsWith("dp")) {
        float dipValue = Float.parseFloat(height.substring(0, height.length() - 2));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.height = dipValue * displayMetrics.densityDpi / 160;
      }
    }
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Views built through the other constructors keep both sizes at 0 and so measure as 0 by 0;
   * fractional pixels are truncated by the cast.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension((int) width, (int) height);
  }

}
