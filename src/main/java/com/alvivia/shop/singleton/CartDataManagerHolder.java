/*
 * Holds the single SingletonCartDataManager, created when this class is first initialized.
 */
package com.alvivia.shop.singleton;

final class CartDataManagerHolder {
    static final SingletonCartDataManager cartDataManager = new SingletonCartDataManager();
}
