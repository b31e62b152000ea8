/*
 * Applies a community chosen from the filtered search list on the home screen. A different
 * community switches the cart manager to it and refreshes the home screen; choosing the community
 * already selected only closes the panel. It writes selectedCommunity and clears communityAdapter
 * and communityPairs on TabHomeActivity.
 */
package com.alvivia.shop.ui;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.PrefsUtil;

import java.util.ArrayList;

/**
 * 搜索条目点击事件
 *
 */
final class TabHomeCommunityClickListener implements AdapterView.OnItemClickListener {
    final TabHomeActivity activity;

    TabHomeCommunityClickListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        // A community row, or the search box on Enter (position 0, the first match), is handled;
        // other items are ignored.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.search_edit:
            case R.id.community_item_rl:
                // The keyboard is hidden first, even when the pick is then ignored.
                CommonUtils.hideVirtualKeyboard(activity.getBaseContext(), activity.searchEdit);
                if (activity.communityAdapter != null) {
                    ArrayList<Pair<String, Community>> filteredCommunityList = activity.communityAdapter.getFilteredCommunityList();
                    // A null list or a position outside it ends here with the panel still open;
                    // only a valid pick closes the panel.
                    if (null != filteredCommunityList && (position < filteredCommunityList.size()) && position >= 0) {
                        final Community selectCommunity = filteredCommunityList.get(position).second;
                        // 设置社区信息保存当前社区信息
                        boolean fNeedRefresh;
                        // Communities are compared by code, so a different object with the same
                        // code counts as no change.
                        if (null == activity.selectedCommunity
                                || !activity.selectedCommunity.getCode().equals(selectCommunity.getCode())) {
                            activity.selectedCommunity = selectCommunity;
                            fNeedRefresh = true;
                        } else
                            fNeedRefresh = false;
                        if (fNeedRefresh) {
                            // 切换社区需更新本地存储数据
                            SingletonCartDataManager sdMgr = SingletonCartDataManager.getInstance();
                            // The save runs before setCommunityAndLoadData, while the old
                            // community is still set in the manager. The current address is
                            // cleared only after the switch.
                            sdMgr.saveDataToDataBase();
                            SingletonCartDataManager.getInstance().setCommunityAndLoadData(selectCommunity);
                            SingletonCartDataManager.getInstance().clearCurrentAddress();

                            // 更新保存的社区
                            PrefsUtil.putString("community", selectCommunity.toSerializedString());
                            // 显示当前社区名
                            activity.communityNameText.setText(activity.selectedCommunity.getName());
                            // 加载社区
                            activity.loadAds();
                        }
                        // The panel closes whether or not the community changed.
                        activity.sideBarLayout.setVisibility(View.GONE);
                        if (null != activity.communityAdapter) {
                            activity.communityAdapter = null;
                            activity.communityPairs.clear();
                        }
                    }
                }
                break;
        }
    }
}
