package com.alvivia.shop.ui.adapter;

/**
 * Title and description pair; the no-argument constructor leaves both null.
 */
public class ShopListModel {

    public String description;
    public String title;

    public ShopListModel() {
    }

    public ShopListModel(String title2, String description2) {
        title = title2;
        description = description2;
    }
}
