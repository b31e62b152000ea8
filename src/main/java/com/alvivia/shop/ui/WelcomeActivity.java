package com.alvivia.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Splash screen and launcher: WelcomeLoadRunnable fetches the splash image for this screen's
 * size, WelcomeBitmapTask shows it, and WelcomeDelayRunnable then opens the home tab.
 */
public class WelcomeActivity extends Activity {

	ImageView imageView;
	String imageUrl;
	Handler handler;

	/**
	 * Opens the home tab and closes the splash.
	 */
	static void openHome(WelcomeActivity activity) {
		activity.startActivity(new Intent(activity, TabHomeActivity.class));
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		imageView = (ImageView) findViewById(R.id.welcome_image);
		handler = new Handler();
		handler.post(new WelcomeLoadRunnable(this));
	}
}
