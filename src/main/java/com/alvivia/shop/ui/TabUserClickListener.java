/*
 * Handles clicks on the user tab: going home, swapping the settings and top bar views, loading
 * points, capturing an avatar image, editing the name and opening settings.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.alvivia.shop.task.AsyncTaskUser;
import com.alvivia.shop.util.CommonUtils;

final class TabUserClickListener implements View.OnClickListener {
    final TabUserActivity activity;

    TabUserClickListener(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_layout:
                TabUserActivity.switchToHome(activity);
                break;
            case R.id.settings_image:
                TabUserActivity.animateSwap(activity, activity.settingsView, activity.topBar);
                break;
            case R.id.points_content:
                // Same call as settings_image, with the two views in the opposite order.
                TabUserActivity.animateSwap(activity, activity.topBar, activity.settingsView);
                // Points are fetched with KEY_DETAIL_CREADIT until pointsLoaded is set; after that
                // a tap only swaps the views.
                if (!activity.pointsLoaded) {
                    new AsyncTaskUser(AsyncTaskUser.KEY_DETAIL_CREADIT,activity).execute(new String[0]);
                }
                break;
            case R.id.avatar_view:
                TabUserActivity.startImageCapture(activity, "img_user_header.jpg");
                break;
            case R.id.hint_layout:
                // The current name becomes the edit field's hint and the static hint layout is
                // hidden. The field is focused before the keyboard is shown, so typing goes into
                // it.
                String strContent = activity.nameView.getText().toString();
                activity.searchHintLayout.setVisibility(View.GONE);
                activity.searchEdit.setHint(strContent);
                activity.searchEdit.setVisibility(View.VISIBLE);
                activity.searchEdit.requestFocus();
                CommonUtils.unHideVirtualKeyboard(activity.searchEdit);
                break;
            case R.id.balance_layout:
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
