/*
 * Lets a fragment play a grow or shrink effect on a copy of one of its ImageViews. On create it
 * lays a transparent full-window layer over the activity's decor view and records the status bar
 * height. setAnim puts a same-size copy of the image at the source's position in that layer and
 * scales and fades it there, and onDestroy removes the layer again. setAnim therefore relies on
 * onCreate having run and the fragment still being attached.
 */
package com.alvivia.shop.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AnimCarBaseFragment extends Fragment {
	private ViewGroup anim_mask_layout;//动画层
    protected int statusBarHeight=0;
    protected boolean fAnimating=false;
    private int AnimationDuration=800;
	
	/**
     * @方法名 addViewToAnimLayout
     * @功能描述 将view添加到动画层
     * @参数 放入动画层的view，用于定位view的位置
     * @返回值 view 添加到动画层的view
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location,int[] size) {
        // The view becomes a child of vg with a fixed size and left and top margins equal to
        // location, which takes effect through FrameLayout margins.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(size[0],size[1]);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    
    /**
     * @方法名 createAnimLayout
     * @功能描述 创建动画层
     * @返回值 ViewGroup 动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(getActivity());
        animLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        animLayout.setBackgroundResource(R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }


    
    public int getStatusBarHeight(){
        // Returns 0 when the platform defines no status bar height.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId>0)
			return this.getResources().getDimensionPixelSize(resourceId);
		else
			return 0;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim_mask_layout=createAnimLayout();
		statusBarHeight=getStatusBarHeight();
        
	}

	@Override
	public void onDestroy() {
		// The overlay added in onCreate leaves with the fragment.
		((ViewGroup) getActivity().getWindow().getDecorView()).removeView(anim_mask_layout);
		super.onDestroy();
	}
	
	public void setAnim(final View v, boolean max) {
        Animation set=null;
        // When max is true the copy doubles in size, otherwise it halves, and both scale about the
        // view's centre.
        if (max){
        	 set = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                     Animation.RELATIVE_TO_SELF, 0.5f,
                     Animation.RELATIVE_TO_SELF,0.5f);
        }else{
       	 set = new ScaleAnimation(1.0f, .5f, 1.0f, .5f,
                     Animation.RELATIVE_TO_SELF, 0.5f,
                     Animation.RELATIVE_TO_SELF,0.5f);
        }
        
        set.setDuration(AnimationDuration);
        set.setFillAfter(true);
        
        // 得到父布局的起始点坐标（用于辅助计算动画的起始点坐标）
        int[] parentLocation = new int[2];
        anim_mask_layout.getLocationInWindow(parentLocation);

        // 动画开始的点坐标
        int[] startLoc = new int[2];

        int[] size = new int[2];//动画ICON的大小
        v.getLocationOnScreen(startLoc);
        size[0]=v.getWidth();
        size[1]=v.getHeight();

        // Only y is shifted into the layer's coordinates, and x stays a screen value. For example,
        // a 60x60 view at screen position (100, 500) with the layer at window y 0 gets margins 100
        // and 500, and max grows it to 120x120 about its centre.
        startLoc[1]-=parentLocation[1];
        //初始化动画所用的图标
		ImageView animationIcon = new ImageView(getActivity());
		Log.d("CheckAnimation:","animationIcon created ++++ :" + animationIcon);
		// The source must be an ImageView; the copy shows the same drawable on a transparent
		// background.
		animationIcon.setImageDrawable(((ImageView)v).getDrawable());
		animationIcon.setBackgroundColor(Color.TRANSPARENT);
		//将动画放入动画层
		final View view = addViewToAnimLayout(anim_mask_layout, animationIcon, startLoc,size);
		anim_mask_layout.requestLayout();//刷新布局
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.2f);
		alphaAnimation.setDuration(AnimationDuration);
        
        // Scale and fade run together for the same duration, and false keeps each child's own
        // interpolator.
        AnimationSet setAnimationSet=new AnimationSet(false);
        setAnimationSet.setFillAfter(false);
        setAnimationSet.addAnimation(set);
        setAnimationSet.addAnimation(alphaAnimation);
        view.startAnimation(setAnimationSet);
        
        alphaAnimation.setAnimationListener(new FragmentAnimationListener(this,(ImageView) view));       
    }
}
