/*
 * Pairs a name string with an int type set through the constructor.
 */
package com.alvivia.shop.ui.adapter;

public class PlotItem {

    public String plotName;
    public int plotType = 0;

    public PlotItem(String name, int type) {
        plotName = name;
        plotType = type;
    }
}
