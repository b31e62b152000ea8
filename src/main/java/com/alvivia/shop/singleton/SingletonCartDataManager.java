/*
 * Keeps the in-memory cart for the current community, grouped by integer store id, and mirrors it
 * to the local SQLite database and to the server. Local edits such as addOrder,
 * setSpecialCartGoodsCount and clearStoreCartGoodsMap change the map directly and set syncFlag.
 * The plus, reduce and clear requests only build a one-item BaseCartGoods list and pass it to
 * refreshCart, which posts a CartRefreshRunnable that starts AsyncTaskSyncCart. Results come back
 * through onQueryResult, which replaces store entries and messages every registered CartHandler.
 * initTimerToSyncCartGoods debounces full-store syncs through CartSyncTimerTask, which reads
 * syncStoreId and clears syncTimer. Context must be set through setContext before the database
 * methods do any work.
 */
package com.alvivia.shop.singleton;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.Category;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.localdb.LocalDbHelper;
import com.alvivia.shop.task.AsyncTaskSyncCart;
import com.alvivia.shop.task.CartQueryListener;
import com.alvivia.shop.ui.adapter.CartHandler;
import com.alvivia.shop.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Process-wide cart state, reached through getInstance(). It holds cart goods per store id,
 * per-category counts for one store, a sync flag persisted per community, and a one-second
 * debounced sync timer. It also receives server cart results as a CartQueryListener.
 */
public class SingletonCartDataManager implements CartQueryListener {

    /**
     * Handlers that are told the outcome of each server cart result; there is at most one per tag,
     * because addUpdateCartMsgHandler drops an earlier handler with an equal tag before adding.
     */
    private ArrayList<CartHandler> updateHandlers = new ArrayList<CartHandler>();
    /**
     * Message.what sent to every handler after a successful result for the current community; the
     * fail code below is sent for any result that is not SUCCESS.
     */
    public static final int k_msg_updateCart_success = 1390;
    public static final int k_msg_updateCart_fail = 1391;



    /**
     * Current community, loaded lazily from preferences by getCommunityCode and getCommunity or
     * set by setCommunityAndLoadData; addOrder, setSpecialCartGoodsCount, getAddress and
     * onQueryResult call getCode on it directly, so it must be set before they run.
     */
    private Community community = null;
    /**
     * Cached address of the current community, read from the database on the first getAddress or
     * getAddressString call and reset to null by saveAddressListToDataBase, clearCurrentAddress
     * and onLogout.
     */
    private Address currentAddress = null;

    /**
     * When null, the save and clear methods skip the database, and saveDataToDataBase also logs an
     * error.
     */
    private Context context = null;
    /**
     * Goods quantity per category code for one store at a time; its keys come from
     * initStoreCategoryMapForStore, and it gains a key when updateStoreCategoryMapForStore meets
     * goods of an unlisted category.
     */
    private HashMap<String, Integer> categoryCountMap = new HashMap<String, Integer>();
    /**
     * Cart goods keyed by store id; the add and update methods change the goods list of each value
     * in place.
     */
    private SparseArray<StoreCartGoods> storeCartGoodsMap = new SparseArray<StoreCartGoods>();
    /**
     * Maps store id to store name for each store passed to removeStoreOrder.
     */
    private SparseArray<String> removedStoreMap = new SparseArray<String>();

    /**
     * A non-zero value means there are local changes not yet synced; local edits set it to 1,
     * saveDataToDataBase stores it per community code and loadDataFromDB reads it back.
     */
    private int syncFlag = 0;

    /**
     * Category code whose count changed in the last fromFresh update; it is null when nothing
     * changed, when fromFresh was false or when the store had no entry.
     */
    public String mUpdatedCategoryKey;


    private boolean locationInited = false;

    private boolean shouldReload = false;

    /**
     * Listener handed to the debounced sync; each initTimerToSyncCartGoods call replaces it.
     */
    CartQueryListener syncCallback;

    /**
     * Pending one-shot debounce timer; it is null when no sync is scheduled, because
     * CartSyncTimerTask clears it after running.
     */
    Timer syncTimer = null;
    /**
     * Store whose cart the pending timer will sync; 0 means none has been scheduled yet.
     */
    int syncStoreId = 0;

    /**
     * Resets the category map to exactly the given category codes, each counted 0, which drops any
     * codes left from an earlier store.
     */
    public void initStoreCategoryMapForStore(int strStoreId, List<Category> categoryList) {
        categoryCountMap.clear();
        for (Category category : categoryList) {
            categoryCountMap.put(category.getCode(), 0);
        }
    }


    /**
     * Rebuilds the category counts from the store's cart: existing keys are zeroed, then each
     * goods quantity is added to its category. For example, goods A (category c1, quantity 2) and
     * goods B (c1, quantity 3) give c1 = 5. With fromFresh, a snapshot taken before zeroing is
     * compared key by key, and HashMap iteration order decides which key is reported when several
     * differ.
     */
    public void updateStoreCategoryMapForStore(int strStoreId, boolean fromFresh) {
        mUpdatedCategoryKey = null;
        StoreCartGoods storeCartGoods = storeCartGoodsMap.get(strStoreId);
        if (storeCartGoods != null) {
            // The shallow copy keeps the old counts for the comparison below; Integer values are
            // immutable, so the zeroing and adding that follow do not alter the copy.
            HashMap<String, Integer> cloneCategoryCountMap = (HashMap<String, Integer>) this.categoryCountMap.clone();
            // Zeroing instead of clearing keeps empty categories in the map, so they still read 0
            // and still take part in the comparison.
            for (String key : categoryCountMap.keySet()) {
                categoryCountMap.put(key, 0);
            }
            List<OrderGoods> orderGoodsList = storeCartGoods.getGoods();
            for (int i = 0; i < orderGoodsList.size(); i++) {
                OrderGoods orderGoods = orderGoodsList.get(i);
                Integer categoryCount = categoryCountMap.get(orderGoods.getCategory());
                // A category that is not among the initialized keys starts at 0 and is added to
                // the map.
                if (categoryCount == null) {
                    categoryCount = 0;
                }
                categoryCount += orderGoods.getQuantity();
                categoryCountMap.put(orderGoods.getCategory(), categoryCount);
                if (fromFresh) {
                    String oderCategory = orderGoods.getCategory();
                    Integer orderCountByCategory = categoryCountMap.get(oderCategory);
                    if (orderCountByCategory == null)
                        orderCountByCategory = 0;
                    categoryCountMap.put(oderCategory, orderCountByCategory);
                }

                Log.d("CheckCategory:", "category for orderGoods " + orderGoods.getName() + " is " + orderGoods.getCategory() + " count = " + categoryCount);
            }
            if (fromFresh) {
                // remember the first category whose count differs from before the update
                for (String category : categoryCountMap.keySet()) {

                    // A category added during this update has no old entry and counts as 0 before,
                    // so it shows as changed whenever its new count is non-zero.
                    Integer tmpCount = cloneCategoryCountMap.get(category);
                    if (tmpCount == null)
                        tmpCount = 0;
                    Integer newCount = categoryCountMap.get(category);
                    if (newCount == null)
                        newCount = 0;
                    if (!tmpCount.equals(newCount)) {
                        mUpdatedCategoryKey = category;

                        break;
                    }
                }
            }
        }
    }

    /**
     * Merges only the first goods of scGoods into the stored entry for its store: a stored goods
     * with the same id has its quantity raised, otherwise the goods is appended. When the store
     * has no entry, scGoods itself is stored with its full list. A null or empty goods list is
     * ignored.
     */
    public void addCartGoods(StoreCartGoods scGoods) {
        if (scGoods != null) {
            List<OrderGoods> goodsList = scGoods.getGoods();
            if (goodsList != null && goodsList.size() > 0) {
                StoreCartGoods goods = storeCartGoodsMap.get(scGoods.getStore_id());
                if (goods != null) {
                    boolean goodsExist = false;
                    int goodsId = goodsList.get(0).getId();
                    for (int index = 0; index < goods.getGoods().size(); index++) {
                        OrderGoods oldGoods = goods.getGoods().get(index);
                        if (oldGoods.getId() == goodsId) {
                            goodsExist = true;
                            // For example, a stored quantity of 2 plus an incoming quantity of 1
                            // gives 3.
                            oldGoods.setQuantity(oldGoods.getQuantity() + goodsList.get(0).getQuantity());
                            break;
                        }
                    }
                    if (!goodsExist) {
                        List<OrderGoods> oldGoodsList = goods.getGoods();
                        oldGoodsList.add(goodsList.get(0));
                        goods.setGoods(oldGoodsList);
                    }
                } else {
                    storeCartGoodsMap.put(scGoods.getStore_id(), scGoods);
                }
            }
        }

    }

    public void addOrder(int strStoreId, String storeName, OrderGoods goods) {
        this.addOrder(strStoreId, storeName, goods, 1);
    }

    /**
     * Marks the cart as needing sync and wraps the goods in a one-item StoreCartGoods for
     * addCartGoods. The goods' own quantity is overwritten with initCount, so for goods already in
     * the cart the stored quantity rises by initCount.
     */
    public void addOrder(int strStoreId, String storeName, OrderGoods goods, int initCount) {
        syncFlag = 1;
        StoreCartGoods scGoods = new StoreCartGoods();
        scGoods.setStore_id(strStoreId);
        scGoods.setStore_name(storeName);
        scGoods.setCommunity_code(community.getCode());
        goods.setQuantity(initCount);
        List<OrderGoods> goodsList = new ArrayList<OrderGoods>();
        goodsList.add(goods);
        scGoods.setGoods(goodsList);

        addCartGoods(scGoods);
    }


    public void clearCategoryMap() {
        categoryCountMap.clear();
    }

    /**
     * Replaces this community's stored cart: it deletes every storecartgoods row with the
     * community code, then writes each store entry and the sync flag. Nothing happens when no
     * community is set. An SQLException is printed and stops the remaining writes, and the
     * database is closed in finally either way.
     */
    public void saveDataToDataBase() {
        if (this.community == null) {
            return;
        }
        String[] selectionArgs = new String[]{this.community.getCode()};
        if (context == null) {
            Log.e("DB", "cannot use local db, as context is null");
        } else {
            SQLiteDatabase db = LocalDbHelper.getInstance(context).getReadableDatabase();
            try {
                db.delete("storecartgoods", "community_code = ?", selectionArgs);
                for (int i = 0; i < storeCartGoodsMap.size(); i++) {
                    int key = storeCartGoodsMap.keyAt(i);
                    StoreCartGoods storeCartGoods = storeCartGoodsMap.get(key);
                    LocalDbHelper.saveStoreCartGoods(storeCartGoods, db);
                }
                LocalDbHelper.saveSyncFlag(context, syncFlag, this.community.getCode());
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * The in-memory cart is cleared first, so with no community the cart ends up empty while
     * syncFlag keeps its previous value.
     */
    public void loadDataFromDB() {
        storeCartGoodsMap.clear();
        if (community != null) {
            LocalDbHelper.loadStoreCartGoods(context, storeCartGoodsMap, community.getCode());
            syncFlag = LocalDbHelper.getSyncFlag(context, community.getCode());
        }
    }

    /**
     * Returns 0 for a category that has no count.
     */
    public int getCountForCategory(String strCategoryCode, int salesId) {
        int tmp = 0;
        if (categoryCountMap != null) {
            Integer tmpint = categoryCountMap.get(strCategoryCode);
            tmp = tmpint == null ? 0 : tmpint;
        }
        return tmp;
    }

    /**
     * Returns 0 when the store has no entry or the goods is not in its list.
     */
    public int getCountForSpecialGoods(Integer storeId, Integer goodsId) {
        int quantity = 0;
        StoreCartGoods storeGoods = storeCartGoodsMap.get(storeId);
        if (storeGoods != null) {
            for (OrderGoods oldGoods : storeGoods.getGoods()) {
                if (oldGoods.getId() == goodsId) {
                    quantity = oldGoods.getQuantity();
                    break;
                }
            }
        }
        return quantity;
    }

    /**
     * Returns the stored OrderGoods itself, so changes to it alter the cart; returns null when it
     * is not found.
     */
    public OrderGoods getGoodsObject(Integer storeId, Integer goodsId) {
        StoreCartGoods storeGoods = storeCartGoodsMap.get(storeId);
        if (storeGoods != null) {
            for (OrderGoods oldGoods : storeGoods.getGoods()) {
                if (oldGoods.getId() == goodsId) {
                    return oldGoods;
                }
            }
        }
        return null;
    }

    public boolean getShouldReload() {
        return shouldReload;
    }

    public void setShouldReload(boolean reload) {
        this.shouldReload = reload;
    }

    public boolean isNeedSync() {
        return syncFlag != 0;
    }


    /**
     * Flattens every store's goods into (store id, goods id, quantity) records, ordered by
     * ascending store id because SparseArray keeps its keys sorted, and then by list order within
     * a store.
     */
    public List<BaseCartGoods> getCartGoods() {
        List<BaseCartGoods> cartGoodsList = new ArrayList<BaseCartGoods>();
        for (int i = 0; i < storeCartGoodsMap.size(); i++) {
            int key = storeCartGoodsMap.keyAt(i);
            StoreCartGoods storeCartGoods = storeCartGoodsMap.get(key);
            for (OrderGoods orderGoods : storeCartGoods.getGoods()) {
                cartGoodsList.add(new BaseCartGoods(storeCartGoods.getStore_id(), orderGoods.getId(), orderGoods.getQuantity()));
            }
        }
        return cartGoodsList;
    }

    /**
     * Total quantity over a store's goods; -1 marks a store with no entry, while an entry with a
     * null or empty list gives 0.
     */
    public int getGoodsCountForStore(int strStoreId) {
        Integer goodsCount = -1;
        StoreCartGoods storeCartGoods = storeCartGoodsMap.get(strStoreId);
        if (storeCartGoods != null) {
            goodsCount = 0;
            List<OrderGoods> goodsList = storeCartGoods.getGoods();
            if (goodsList != null) {
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsCount += goodsList.get(i).getQuantity();
                }
            }
        }
        return goodsCount;
    }

    public StoreCartGoods getStoreCartGoodsItem(Integer storeId) {
        return storeCartGoodsMap.get(storeId);
    }

    public void setCartGoodsForStore(Integer storeId, StoreCartGoods cartGoods) {
        storeCartGoodsMap.put(storeId, cartGoods);
    }

    /**
     * Replaces the map reference, so the caller's SparseArray becomes the live cart.
     */
    public void setStoreCartGoodsMap(SparseArray<StoreCartGoods> storeCartGoodsMap) {
        this.storeCartGoodsMap = storeCartGoodsMap;
    }


    /**
     * Leaves the local cart unchanged and asks the server for the current quantity plus one; for
     * example, stored 2 gives a request for 3, and goods not yet in the list gives a request for
     * 1. The store must have an entry, because its goods list is read directly.
     */
    public void plusForSpecialGoods(CartQueryListener syncListener, Integer storeId,
                                    Integer goodsId) {
        List<OrderGoods> goodsList = getStoreCartGoodsItem(storeId).getGoods();
        int quantity = 0;
        for (int index = 0; index < goodsList.size(); index++) {
            OrderGoods oldGoods = goodsList.get(index);
            if (oldGoods.getId() == goodsId) {
                quantity = oldGoods.getQuantity();
                break;
            }
        }

        quantity++;
        List<BaseCartGoods> cartGoodsList = new ArrayList<BaseCartGoods>(1);
        BaseCartGoods baseGoods = new BaseCartGoods(storeId, goodsId, quantity);
        cartGoodsList.add(baseGoods);
        this.refreshCart(syncListener, false, cartGoodsList, getCommunityCode(), "" + storeId, AsyncTaskSyncCart.TASK_TYPE_UPDATECARTCOUNT);
    }

    /**
     * Quantities above 1 are requested one lower; at 1 or below the goods is sent with quantity 0
     * through clearGoodsFromCart. Nothing is sent when the goods is not in the store's list, and
     * the local list is not changed here.
     */
    public void reduceForSpecialGoods(CartQueryListener syncListener, Integer storeId, Integer goodsId) {
        List<OrderGoods> goodsList = getStoreCartGoodsItem(storeId).getGoods();
        for (int index = 0; index < goodsList.size(); index++) {
            OrderGoods oldGoods = goodsList.get(index);
            if (oldGoods.getId() == goodsId) {
                int quantity = oldGoods.getQuantity();
                if (quantity > 1) {
                    quantity--;
                    List<BaseCartGoods> cartGoodsList = new ArrayList<BaseCartGoods>(1);
                    BaseCartGoods baseGoods = new BaseCartGoods(storeId, goodsId, quantity);
                    cartGoodsList.add(baseGoods);
                    this.refreshCart(syncListener, false, cartGoodsList, getCommunityCode(), "" + storeId, AsyncTaskSyncCart.TASK_TYPE_UPDATECARTCOUNT);
                } else {
                    clearGoodsFromCart(syncListener, storeId, goodsId);
                }
                break;
            }
        }
    }

    /**
     * Sends a quantity-0 request only when the goods is in the store's list; the local list itself
     * is left as it is.
     */
    private void clearGoodsFromCart(CartQueryListener syncListener, Integer storeId, Integer goodsId) {
        List<OrderGoods> goodsList = getInstance().getStoreCartGoodsItem(storeId).getGoods();
        List<BaseCartGoods> cartGoodsList = new ArrayList<BaseCartGoods>(1);
        for (int index = 0; index < goodsList.size(); index++) {
            OrderGoods oldGoods = goodsList.get(index);
            if (oldGoods.getId() == goodsId) {
                BaseCartGoods baseGoods = new BaseCartGoods(storeId, goodsId, 0);
                cartGoodsList.add(baseGoods);
                this.refreshCart(syncListener, false, cartGoodsList, getCommunityCode(), "" + storeId, AsyncTaskSyncCart.TASK_TYPE_UPDATECARTCOUNT);
                break;
            }
        }
    }

    /**
     * Emptying the cart counts as a local change, so syncFlag is set.
     */
    public void clearStoreCartGoodsMap() {
        storeCartGoodsMap.clear();
        syncFlag = 1;
    }

    public StoreCartGoods getCartGoodsForStore(Integer strStoreId) {
        return storeCartGoodsMap.get(strStoreId);
    }

    /**
     * The instance is created once, when the JVM first initializes CartDataManagerHolder during
     * this call.
     */
    public static SingletonCartDataManager getInstance() {
        return CartDataManagerHolder.cartDataManager;
    }

    public boolean getFLocationInited() {
        return locationInited;
    }

    public void setFLocationInited(boolean flag) {
        locationInited = flag;
    }

    /**
     * Sets an absolute quantity and removes the goods when the quantity is 0 or below; the store
     * entry is dropped once its list is empty. When the map is non-empty, the store must have an
     * entry. syncFlag is not touched.
     */
    public void updateSpecialGoodsCount(int strStoreId, int goodsId, int quantity) {
        if (storeCartGoodsMap.size() > 0) {
            StoreCartGoods storeCartGoods = storeCartGoodsMap.get(strStoreId);
            List<OrderGoods> goodsList = storeCartGoods.getGoods();
            for (OrderGoods oldGoods : goodsList) {
                if (oldGoods.getId() == goodsId) {
                    if (quantity > 0) {
                        oldGoods.setQuantity(quantity);
                    } else {
                        // The break that follows keeps the for-each iterator from advancing after
                        // the list has changed.
                        goodsList.remove(oldGoods);
                    }
                    break;
                }
            }
            if (goodsList.size() <= 0) {
                storeCartGoodsMap.remove(strStoreId);
            }
        }
    }

    /**
     * An empty map is ignored; otherwise the store must have an entry.
     */
    public void updateCommentsForStore(int strStoreId, String comments) {
        if (storeCartGoodsMap.size() > 0) {
            StoreCartGoods storeCartGoods = storeCartGoodsMap.get(strStoreId);
            storeCartGoods.setComments(comments);
        }
    }

    /**
     * Works like addOrder but sets the quantity to an absolute value instead of adding to it:
     * stored 2 with quantity 5 gives 5, whereas addOrder with initCount 5 would give 7. A new
     * store entry is created only when the store has none.
     */
    public void setSpecialCartGoodsCount(int strStoreId, String storeName, OrderGoods order, int quantity) {
        syncFlag = 1;
        StoreCartGoods scGoods = new StoreCartGoods();
        scGoods.setStore_id(strStoreId);
        scGoods.setStore_name(storeName);
        scGoods.setCommunity_code(community.getCode());

        order.setQuantity(quantity);
        List<OrderGoods> goods = new ArrayList<OrderGoods>();
        goods.add(order);
        scGoods.setGoods(goods);

        StoreCartGoods storeGoods = storeCartGoodsMap.get(scGoods.getStore_id());
        if (storeGoods != null) {
            boolean goodsExist = false;
            int goodsId = goods.get(0).getId();
            for (int index = 0; index < storeGoods.getGoods().size(); index++) {
                OrderGoods oldGoods = storeGoods.getGoods().get(index);
                if (oldGoods.getId() == goodsId) {
                    goodsExist = true;
                    oldGoods.setQuantity(quantity);
                    break;
                }
            }
            if (!goodsExist) {
                List<OrderGoods> oldGoodsList = storeGoods.getGoods();
                oldGoodsList.add(goods.get(0));
                storeGoods.setGoods(oldGoodsList);
            }
        } else {
            storeCartGoodsMap.put(scGoods.getStore_id(), scGoods);
        }
    }


    /**
     * Stores the entry and returns true only when a previous entry existed and its getCount
     * differs from the new one; a store with no previous entry returns false.
     */
    public boolean updateStoreCartGoods(StoreCartGoods cartGoods) {
        boolean fromFresh = false;
        StoreCartGoods oldCartGoods = storeCartGoodsMap.get(cartGoods.getStore_id());
        if (oldCartGoods != null && oldCartGoods.getCount() != cartGoods.getCount()) {
            fromFresh = true;
        }
        storeCartGoodsMap.put(cartGoods.getStore_id(), cartGoods);
        return fromFresh;
    }

    /**
     * Returns the removed entry, or null; the name is recorded in removedStoreMap even when the
     * store had no entry.
     */
    public StoreCartGoods removeStoreOrder(int strStoreId, String strStoreName) {
        StoreCartGoods oldStoreCartGoods = storeCartGoodsMap.get(strStoreId);
        storeCartGoodsMap.remove(strStoreId);
        removedStoreMap.put(strStoreId, strStoreName);
        return oldStoreCartGoods;
    }

    /**
     * Caches the community's address on first use and requires a community to be set; a null
     * result is looked up again on the next call.
     */
    public Address getAddress() {
        if (currentAddress == null)
            currentAddress = LocalDbHelper.getAddressForCommunity(context, community.getCode());
        return currentAddress;
    }

    /**
     * Loads the community from preferences only while it is unset; returns null when that load
     * gives null.
     */
    public String getCommunityCode() {
        if (community == null) {
            community = Community.loadCommunity(PrefsUtil.getCommunity());
        }
        return community != null ? community.getCode() : null;
    }

    public Community getCommunity() {
        if (community == null) {
            community = Community.loadCommunity(PrefsUtil.getCommunity());
        }
        return community;
    }

    /**
     * Uses the same cache as getAddress and returns null when the community has no address.
     */
    public String getAddressString() {
        Log.d("CheckAddress:", "singletonCartDataManager  getAddressString ++");
        String address = null;
        if (currentAddress == null)
            currentAddress = LocalDbHelper.getAddressForCommunity(context, community.getCode());
        if (currentAddress != null)
            address = currentAddress.getAddress();
        return address;
    }

    /**
     * Reloads the cart only when the community code changes; in-memory changes for the previous
     * community are lost unless saveDataToDataBase ran first, because loadDataFromDB clears the
     * map.
     */
    public void setCommunityAndLoadData(Community community) {
        if (this.community == null || !this.community.getCode().equals(community.getCode())) {
            this.community = community;
            this.loadDataFromDB();
        }
    }

    /**
     * Makes the first address belonging to the current community the current address, then
     * replaces the whole address table with the list. A null or empty list clears the table
     * instead, which leaves currentAddress null.
     */
    public void saveAddressListToDataBase(List<Address> addressList) {
        currentAddress = null;
        if (addressList != null && addressList.size() > 0) {
            if (community != null) {
                for (Address address : addressList) {
                    if (address.getCommunity_code().equals(community.getCode())) {
                        currentAddress = address;
                        break;
                    }
                }
            }
            if (context != null) {
                SQLiteDatabase db = LocalDbHelper.getInstance(context).getReadableDatabase();
                try {
                    db.execSQL("delete from address");
                    for (int i = 0; i < addressList.size(); i++) {
                        Address address = addressList.get(i);
                        LocalDbHelper.saveAddress(address, db);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }
        } else {
            this.clearAddressFromDataBase();
        }
    }

    /**
     * Adds one address row without deleting the others; it becomes the current address only when
     * it belongs to the current community.
     */
    public void saveAddressToDataBase(Address address) {
        if (address != null) {
            if (community != null && address.getCommunity_code().equals(community.getCode())) {
                currentAddress = address;
            }
            if (context != null) {
                SQLiteDatabase db = LocalDbHelper.getInstance(context).getReadableDatabase();
                try {
                    LocalDbHelper.saveAddress(address, db);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }
        }
    }

    /**
     * Deletes the addresses of all communities.
     */
    public void clearAddressFromDataBase() {
        if (context != null) {
            SQLiteDatabase db = LocalDbHelper.getInstance(context).getReadableDatabase();
            try {
                db.execSQL("delete from address");
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Deletes cart rows for every community, unlike saveDataToDataBase, which deletes only the
     * current community's rows.
     */
    public void clearStoreCartGoodsFromDataBase() {
        if (context != null) {
            SQLiteDatabase db = LocalDbHelper.getInstance(context).getReadableDatabase();
            try {
                db.execSQL("delete from storecartgoods");
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    public void clearCurrentAddress() {
        currentAddress = null;
    }

    public Address getAddressForCommunity(String communityCode) {
        return LocalDbHelper.getAddressForCommunity(context, communityCode);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getcontext() {
        return context;
    }

    public String getStoreNameForId(Integer storeId) {
        String storeName = null;
        StoreCartGoods storeCartGoods = storeCartGoodsMap.get(storeId);
        if (storeCartGoods != null)
            storeName = storeCartGoods.getStore_name();
        return storeName;
    }

    public void setSyncFlag(int flag) {
        syncFlag = flag;
    }

    /**
     * Any handler with an equal tag is replaced, so registering a handler again does not duplicate
     * messages; the tag must be non-null because equals is called on it, and the break stops the
     * loop once the list has changed.
     */
    public void addUpdateCartMsgHandler(CartHandler handler) {
        for (CartHandler _handler : updateHandlers) {
            if (_handler.getTag().equals(handler.getTag())) {
                updateHandlers.remove(_handler);
                break;
            }
        }
        updateHandlers.add(handler);
    }

    /**
     * Removes at most one handler, the first with an equal tag.
     */
    public void removeUpdateCartMsgHandler(CartHandler handler) {
        for (CartHandler _handler : updateHandlers) {
            if (_handler.getTag().equals(handler.getTag())) {
                updateHandlers.remove(_handler);
                break;
            }
        }
    }

    /**
     * Sends the full quantity list of one store to the server, with syncCallback as the listener.
     * The store must have an entry. Unlike refreshCart, it starts at once and does not check a
     * loading flag.
     */
    public void syncCartGoods(int storeId) {
        List<OrderGoods> goodsList = getStoreCartGoodsItem(storeId).getGoods();
        List<BaseCartGoods> cartGoodsList = new ArrayList<BaseCartGoods>(goodsList.size());
        for (int index = 0; index < goodsList.size(); index++) {
            OrderGoods oldGoods = goodsList.get(index);
            BaseCartGoods baseGoods = new BaseCartGoods(storeId, oldGoods.getId(), oldGoods.getQuantity());
            cartGoodsList.add(baseGoods);
        }
        AsyncTaskSyncCart asyncTaskSyncCart = new AsyncTaskSyncCart(syncCallback, AsyncTaskSyncCart.TASK_TYPE_UPDATECARTCOUNT);
        asyncTaskSyncCart.setBaseCartGoods(cartGoodsList);
        asyncTaskSyncCart.setTag(this.getCommunityCode());
        asyncTaskSyncCart.execute(new String[]{this.getCommunityCode(), String.valueOf(storeId)});
    }

    /**
     * Debounces syncs: each call cancels the pending timer and schedules a new one a second later,
     * so only the last change in a burst is synced. For example, calls for store 5 at 0 s and 0.5
     * s give one sync at 1.5 s, and a call for store 7 in between first syncs store 5 immediately.
     * Store id 0 is ignored.
     */
    public void initTimerToSyncCartGoods(int storeId, CartQueryListener syncListener) {

        if (storeId == 0) {
            return;
        }
        syncCallback = syncListener;
        // a pending sync for another store is flushed right away before rescheduling
        if (syncStoreId != 0 && syncStoreId != storeId) {
            if (syncTimer != null) {
                syncCartGoods(syncStoreId);
                syncTimer.cancel();
                syncTimer = null;
            }
        }
        syncStoreId = storeId;
        if (syncTimer == null)
            syncTimer = new Timer();
        else {
            syncTimer.cancel();
            syncTimer = new Timer();
        }
        // The task runs on the Timer's own background thread, not on the caller's thread.
        syncTimer.schedule(new CartSyncTimerTask(this), 1000);
    }

    /**
     * This manager never reports loading and ignores the setter, so refreshCart always proceeds
     * when it is the listener.
     */
    @Override
    public boolean isLoadingData() {
        return false;
    }

    @Override
    public void setLoadingData(boolean loadingData) {

    }

    /**
     * Drops the request while the listener is already loading; otherwise it marks the listener as
     * loading and posts a CartRefreshRunnable 100 ms later. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public void refreshCart(CartQueryListener syncListener, boolean isCleanGoods, List<BaseCartGoods> cartGoodsList, String community_code, String strStoreId, int syncType) {
        if (!syncListener.isLoadingData()) {
            syncListener.setLoadingData(true);
            Log.d("CheckSyncCart", "refreshCart...." + "strStoreId =" + strStoreId + " syncType =" + syncType);
            Runnable syncCartRunnable = new CartRefreshRunnable(this, syncListener, cartGoodsList, community_code, strStoreId, syncType);
            Handler syncHandler = new Handler();
            syncHandler.postDelayed(syncCartRunnable, 100);
        }
    }


    /**
     * Handles four sync types and ignores any other. A successful result for a different community
     * is ignored, but failure messages go to every handler whatever the community. USER_NOT_LOGIN
     * also runs the logout cleanup.
     */
    @Override
    public void onQueryResult(int resultCode,
                              GetServerCartGoodsResult data, int syncType, String communityCode) {
        switch (syncType) {
            case AsyncTaskSyncCart.TASK_TYPE_UPDATE_COMMUNITY_CARTCOUNT:
            case AsyncTaskSyncCart.TASK_TYPE_QUERY_COMMUNITY_SERVERCART:
                // these sync types replace the local cart, so it is emptied before falling through
                if (resultCode == ReturnCode.SUCCESS && this.community.getCode().equals(communityCode))
                    this.storeCartGoodsMap.clear();
            case AsyncTaskSyncCart.TASK_TYPE_UPDATECARTCOUNT:
            case AsyncTaskSyncCart.TASK_TYPE_QUERYSERVERCART:
                if (resultCode == ReturnCode.SUCCESS) {
                    if (this.community.getCode().equals(communityCode)) {
                        for (StoreCartGoods cartGoods : data
                                .getStoreCartGoods()) {
                            // Stores in the result replace their local entries; stores missing
                            // from the result stay unless the map was cleared above.
                            setCartGoodsForStore(cartGoods.getStore_id(), cartGoods);
                        }

                        for (CartHandler _handler : this.updateHandlers) {
                            // A new Message is built for each handler because one Message cannot
                            // be sent twice.
                            Message msg = new Message();
                            msg.what = k_msg_updateCart_success;

                            _handler.sendMessage(msg);
                        }
                    }
                } else {
                    if (resultCode == ReturnCode.USER_NOT_LOGIN) {
                        this.onLogout();
                    }

                    for (CartHandler _handler : this.updateHandlers) {
                        Message msg = new Message();
                        msg.what = k_msg_updateCart_fail;

                        _handler.sendMessage(msg);
                    }
                }
                break;
        }

    }

    public void onLogIn() {
    }

    /**
     * Logs out if a user is logged in, drops the cached address and deletes all address and cart
     * rows; the in-memory cart map is kept.
     */
    public void onLogout() {
        if (UserManager.isLoggedIn()) {
            UserManager.logout();
        }
        currentAddress = null;
        this.clearAddressFromDataBase();
        this.clearStoreCartGoodsFromDataBase();
    }


    public static int activities_num = 0;

}
