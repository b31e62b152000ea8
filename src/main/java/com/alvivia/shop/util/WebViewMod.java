package com.alvivia.shop.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Like normal WebView, but keeps soft input keyboard open.
 */
public class WebViewMod extends WebView {

	/**
	 * Set only outside edit mode; loadUrlAndKeepKeyboard casts it to Activity, so this view must
	 * be created with an Activity context.
	 */
	public Context mContext;
	
	public EditText mFocusDistraction;

    /**
     * Constructor.
     * @param context
     */
    public WebViewMod(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor.
     * @param context
     */
    public WebViewMod(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    /**
     * Constructor.
     * @param context
     */
    public WebViewMod(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context);
    }

    /**
     * In the layout editor no EditText is created, so mContext and mFocusDistraction stay null
     * there.
     */
    public void init(Context context) {

        // Only do stuff if not in Android Studio graphical visual editor.
        if (!this.isInEditMode()) {
            
            mContext = context;
            
            // Create an EditText subview that will assume Input focus.
            mFocusDistraction = new EditText(context);
            mFocusDistraction.setBackgroundResource(android.R.color.transparent); // So hidden.
            addView(mFocusDistraction);
            // Layout params exist only after addView, so sizing must follow it; 1×1 px keeps the
            // focus target nearly invisible.
            mFocusDistraction.getLayoutParams().width = 1;
            mFocusDistraction.getLayoutParams().height = 1;
        }
    }

    /**
     * Loads the given URL and keeps the soft input keyboard open, if possible.  Call this instead of loadUrl() to prevent the screen flicker that occurs otherwise.  Requires that the onscreen keyboard was already shown in order to successfully keep it open.
     * @param url 
     */
    public void loadUrlAndKeepKeyboard(String url) {

	        ((Activity) mContext).runOnUiThread(new LoadUrlRunnable(this, url));
    }
}
