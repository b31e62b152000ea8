/*
 * Applies a shared transition when the activity finishes and registers the application context
 * with the cart singleton on create. The transition is held in static fields, so a custom one set
 * by setCustomAnimation applies to the next finish of any instance of this class and is then reset
 * to the slide defaults.
 */
package com.alvivia.shop.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.alvivia.shop.singleton.SingletonCartDataManager;

public class AniMationActivity extends BaseActivity {
	// 默认的入动画和出动画资源ID
	private static int enterAnim = R.anim.slide_in_left;
	private static int exitAnim = R.anim.slide_out_right;
	private static boolean animEnabled = true;

	private Resources resources;
	private Context appContext;

	/*
	 * 设定finish()时使用的自定义入动画和出动画, finish()后恢复为默认动画
	 */
	public static void setCustomAnimation() {
		enterAnim = R.anim.hold;
		exitAnim = R.anim.fade_out;
	}

	public void finish() {
		super.finish();
		if (animEnabled) {
			overridePendingTransition(enterAnim, exitAnim);
		}
		// Resetting after every finish makes a custom transition apply to one finish only.
		if (enterAnim != R.anim.slide_in_left) {
			enterAnim = R.anim.slide_in_left;
		}
		if (exitAnim != R.anim.slide_out_right) {
			exitAnim = R.anim.slide_out_right;
		}
		animEnabled = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingletonCartDataManager mgr = SingletonCartDataManager.getInstance();
		// Only an activity that finds the singleton without a context sets it; later ones leave it
		// unchanged.
		if (mgr.getcontext() == null) {
			appContext = this.getApplicationContext();
			if (appContext != null) {
				mgr.setContext(appContext);
			}
		}
		resources = getResources();
	}

	@Override
	protected void onDestroy() {
		resources.flushLayoutCache();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
