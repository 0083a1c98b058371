/*
 * Menu entry; the constructor stores url as Constants.HTTP_BASE_URL followed by the given path,
 * and notifications is the only field changed after construction.
 */
package com.dorletra.surryhillselccc.data.api.model;

import com.dorletra.surryhillselccc.Constants;

/**
 * MenuItem Object
 */
public class MenuItem {

    public final String icon;
    public final String text;
    public final String color;
    public final String url;
    public int notifications; // dynamically retrieved and added

    public MenuItem(String icon, String text, String color, String url) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.url = Constants.HTTP_BASE_URL + url;
    }
}
