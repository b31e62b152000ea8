/*
 * Declares no methods; the adapter's listener field holds this type.
 */
package com.alvivia.shop.ui.adapter;

public abstract interface OrderActionListener {
}
