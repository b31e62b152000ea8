package com.alvivia.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * While expanded (the default), the grid measures its full content height, so every row is laid
 * out instead of scrolling inside the grid.
 */
public class GabrielblGridView extends GridView 

{

	boolean expanded = true;


	public GabrielblGridView(Context context, AttributeSet attrs,int defStyle) 

	{

	super(context, attrs, defStyle);
	
	}


	public GabrielblGridView(Context context, AttributeSet attrs) 

	{

	super(context, attrs);
	
}


	public GabrielblGridView(Context context) 

	{

		super(context);

	}


	public boolean isExpanded()

	{

		return expanded;

	}



	@Override

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

	{

		// HACK! TAKE THAT ANDROID!

		if (isExpanded())

		{

			// Calculate entire height by providing a very large height hint.

			// But do not use the highest 2 bits of this integer; those are

			// reserved for the MeasureSpec mode.

		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec); 

			ViewGroup.LayoutParams params = getLayoutParams();

		    // Storing the full height in the layout params makes the parent size this grid to it.
		    params.height = getMeasuredHeight();

		} else

		{

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}

	}




	public void setExpanded(boolean expanded)

	{

		// Takes effect on the next measure pass; it does not request a layout itself.
		this.expanded = expanded;

	} 

}
