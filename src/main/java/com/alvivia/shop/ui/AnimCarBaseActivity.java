/*
 * Covers the window with a transparent full-size layer on create and records the status bar height
 * for subclasses.
 */
package com.alvivia.shop.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AnimCarBaseActivity extends BaseActivity {
    private ViewGroup anim_mask_layout;//动画层
    protected int statusBarHeight=0;
    protected boolean animating=false;
    private int AnimationDuration=300;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ViewGroup father = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animation_layout = new FrameLayout(this);
        animation_layout.setLayoutParams(new FrameLayout.LayoutParams(
                   FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        animation_layout.setBackgroundResource(R.color.transparent);
        // The layer is added after the decor view's existing content, so views placed in it draw
        // above the activity's layout.
        father.addView(animation_layout);
        anim_mask_layout=animation_layout;
        
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Uses the platform dimension; if the system defines none, the height stays 0.
		if(resourceId>0)
			statusBarHeight =  this.getResources().getDimensionPixelSize(resourceId);
		else
			statusBarHeight = 0;
        
	}
	
}
