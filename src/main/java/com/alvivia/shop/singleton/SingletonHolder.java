/*
 * Holds one DialogRegistry, created when this class is first initialized.
 */
package com.alvivia.shop.singleton;

final class SingletonHolder {
    static final DialogRegistry instance = new DialogRegistry();
}
