/*
 * Dispatches the home screen's clicks by view id. The targets are scroll to top, order history
 * with a login check, the search screen, the community picker and its two close buttons, and the
 * dial and open buttons of a store row. The community picker shares state with the rest of
 * TabHomeActivity. Opening it creates the floating hint window once and hands it to sideBar;
 * closing it detaches and removes that window and drops communityAdapter and communityPairs. Store
 * buttons read their Store from the view tag, so each row must set it; a null tag makes the click
 * do nothing.
 */
package com.alvivia.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.R;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.task.StoreStatusTask;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.FilePath;
import com.alvivia.util.HttpUtil;
import com.alvivia.shop.api.ReturnCode;

/**
 * 主页点击事件集合
 */
final class TabHomeClickListener implements View.OnClickListener {
    final TabHomeActivity activity;

    TabHomeClickListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.scroll_to_top_btn:// 到顶部
                // Without a scrollView, the to-top button stays visible.
                if (null != activity.scrollView) {
                    activity.scrollView.smoothScrollTo(0, 0);
                    activity.toTopButton.setVisibility(View.GONE);
                }
                break;
            case R.id.orders_btn:// 历史订单
                // markUserTabPending runs whether or not the user is logged in. Without a login,
                // the login screen opens.
                activity.markUserTabPending();
                if (!UserManager.isLoggedIn()) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    // The login result comes back under REQUEST_CODE_LOGIN_ADDRESS. A user who is
                    // already logged in gets loadUserInfo at once instead.
                    activity.startActivityForResult(i, TabHomeActivity.REQUEST_CODE_LOGIN_ADDRESS);
                } else {
                    activity.loadUserInfo();
                }
                break;
            case R.id.toPushTabBtn:// 按下查询模块
                Intent intent = new Intent(activity.getBaseContext(), SearchHistoryActivity.class);
                // Opened with Type 1 and request code 3, rather than with a store name and id.
                intent.putExtra("Type", 1);
                activity.startActivityForResult(intent, 3);
                activity.overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
                break;
            case R.id.cmy_layout:// 选择小区
                // Without a network, the picker is not opened and only the NO_NETWORK toast shows.
                if (HttpUtil.isNetworkConnected(activity
                        .getBaseContext())) {
                    // The hint view is built only when none exists. It is inflated, kept
                    // invisible, and added as its own window flagged not touchable and not
                    // focusable, so touches and keys pass through to the screen below. Keeping it
                    // in hintText stops a second open from adding a second window.
                    if (activity.hintText == null) {
                        activity.hintText = (TextView) LayoutInflater
                                .from(activity)
                                .inflate(R.layout.floating_tip_view, null);
                        activity.hintText
                                .setVisibility(View.INVISIBLE);
                        WindowManager windowManager = (WindowManager) activity
                                .getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSPARENT);
                        windowManager.addView(activity.hintText,
                                params);
                        activity.sideBar
                                .setTextView(activity.hintText);
                    }
                    // The search box is cleared before the panel shows, so a reopened panel shows
                    // no earlier query.
                    activity.searchEdit.setText("");
                    activity.sideBarLayout.setVisibility(View.VISIBLE);
                    activity.loadAddressOrCommunities();
                } else {
                    Toast.makeText(activity.getBaseContext(), CommonUtils.convertReturnCode2Name(ReturnCode.NO_NETWORK), Toast.LENGTH_SHORT).show();

                }
                break;
            // Hides the panel and keyboard, detaches the tip from sideBar, removes the tip
            // window, and drops the adapter and filter list.
            case R.id.search_community_btn: // 隐藏搜索社区页面
                activity.sideBarLayout.setVisibility(View.GONE);
                CommonUtils.hideVirtualKeyboard(activity.getBaseContext(), activity.searchEdit);
                activity.sideBar.setTextView(null);
                // The window is removed and the field set to null together. A non-null leftover
                // would make the next open skip building and adding the hint window.
                if (activity.hintText != null) {
                    ((WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE))
                            .removeView(activity.hintText);
                    activity.hintText = null;
                }
                // Dropping the adapter and clearing the pairs means no filtered list outlives the
                // panel.
                if (activity.communityAdapter != null) {
                    activity.communityAdapter = null;
                    activity.communityPairs.clear();
                }
                break;
            // Performs the same steps as search_community_btn.
            case R.id.community_hide_btn: // 隐藏搜索社区页面
                activity.sideBarLayout.setVisibility(View.GONE);
                CommonUtils.hideVirtualKeyboard(activity.getBaseContext(), activity.searchEdit);
                activity.sideBar.setTextView(null);
                if (activity.hintText != null) {
                    ((WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE))
                            .removeView(activity.hintText);
                    activity.hintText = null;
                }
                if (activity.communityAdapter != null) {
                    activity.communityAdapter = null;
                    activity.communityPairs.clear();
                }
                break;
            case R.id.store_tel_btn: {// 商家拨号
                Store store = (Store) v.getTag();
                if (null != store) {
                    // Voice ordering needs both audio order support and authorization; failing
                    // either falls back to the dialer.
                    if (store.fSupportAudioOrder()
                            && store.isAuthorized()) {
                        String recordPath = FilePath.getInstance()
                                .getTempAudioFilePath(activity);
                        activity.showVoiceRecording(store, recordPath);
                    } else {
                        Intent phoneIntent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse("tel:"
                                + store.getPhone()));
                        activity.startActivity(phoneIntent);
                        // After the dialer opens, StoreStatusTask runs with the store id as a
                        // string.
                        new StoreStatusTask().execute(String.valueOf(store.getId()));
                    }
                }
            }
            break;
            case R.id.store_layout: {// 进入商家查看产品列表
                Store store = (Store) v.getTag();
                if (null != store) {
                    // An unauthorized store opens the owner info screen with "StoreId" and "Name"
                    // and expects no result. An authorized store opens the shop detail screen with
                    // "Id", "Name" and "strBoolean" for audio support, under request code 6.
                    if (!store.isAuthorized()) {
                        Intent i = new Intent(activity,
                                ShopOwnerInfoActivity.class);
                        i.putExtra("StoreId", String.valueOf(store.getId()));
                        i.putExtra("Name", store.getName());
                        activity.startActivity(i);
                    } else {
                        Intent i = new Intent(activity.getBaseContext(),
                                ShopDetailActivity.class);
                        i.putExtra("Id", String.valueOf(store.getId()));
                        i.putExtra("Name", store.getName());
                        i.putExtra("strBoolean", store.fSupportAudioOrder());
                        activity.startActivityForResult(i, 6);
                    }
                }
            }
            break;
        }
    }


}
