/*
 * Menu entry whose constructor prefixes url with a fixed base address; notifications is a mutable
 * count, zero until set.
 */
package com.norlera.data.api.model;

public class MenuItem {
    public final String icon;
    public final String text;
    public final String color;
    public final String url;

    public int notifications;

    public MenuItem(String icon, String text, String color, String url) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.url = "https://app.portal.example/" + url;
    }
}
