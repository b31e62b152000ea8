package com.alvivia.util;

import android.content.Context;

/**
 * 屏幕适配: dip to pixels for the screen's density.
 */
public class ScreenAdaptationTool {

	public static int DipToPixels(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
