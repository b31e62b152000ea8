/*
 * Gives a view-pager indicator its page count, titles and icons; titles cycle through CONTENT, and
 * getItem returns no fragment.
 */
package com.alvivia.shop.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

public class OrderFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    protected static final String[] CONTENT = new String[] { "This", "Is", "A", "Test", };
    protected static final int[] ICONS = new int[] {
    };

    private int mCount = CONTENT.length;

    public OrderFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        
    	return null;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around CONTENT; position 5 gives index 1, "Is".
        return CONTENT[position % CONTENT.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored and leave the count unchanged.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

	@Override
	public int getIconResId(int index) {
		// With an empty ICONS array, 0 is returned.
		return ICONS.length > 0 ? ICONS[index % ICONS.length] : 0;
	}
}
