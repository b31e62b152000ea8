/*
 * Mutable title and description pair; the empty constructor leaves both null.
 */
package com.alvivia.shop.ui.adapter;

public class ShopListModel {

    public String description;
    public String title;

    public ShopListModel() {
    }

    public ShopListModel(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
