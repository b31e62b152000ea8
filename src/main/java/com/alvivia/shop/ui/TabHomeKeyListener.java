/*
 * Turns Enter in the community search box into a search. An empty box is refocused and the key is
 * consumed. Otherwise the keyboard is hidden and communityClickListener receives the search box
 * view at position 0, which picks the first filtered community.
 */
package com.alvivia.shop.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alvivia.shop.R;
import com.alvivia.shop.util.CommonUtils;

/**
 * 搜索界面键盘监听事件
 *
 */
final class TabHomeKeyListener implements View.OnKeyListener {
    final TabHomeActivity activity;

    TabHomeKeyListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean fHandled = false;
        switch (v.getId()) {
            case R.id.search_edit:
                // Only key-down is acted on, so one Enter press searches once rather than on both
                // down and up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A null Editable skips both branches and leaves the key unconsumed.
                    if (((EditText) v).getText() != null) {
                        String s = ((EditText) v).getText().toString();
                        // An empty box keeps focus and cursor and consumes the key. Text runs the
                        // search through communityClickListener with position 0.
                        if (s == null || s.length() == 0) {
                            ((EditText) v).setCursorVisible(true);
                            ((EditText) v).setFocusable(true);
                            ((EditText) v).requestFocus();
                            ((EditText) v).setFocusableInTouchMode(true);
                            ((EditText) v).requestFocusFromTouch();
                            fHandled = true;
                        } else {
                            // 隐藏输入框
                            CommonUtils.hideVirtualKeyboard(activity, v);
                            // 调用搜索事件
                            activity.communityClickListener
                                    .onItemClick(null, v, 0, 0);
                        }
                    }
                }
                break;
        }
        // Returns true only for the empty-box case. A started search and every other key return
        // false and are not consumed.
        return fHandled;
    }
}
