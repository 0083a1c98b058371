package com.selrano.data.api.model;

/**
 *
 * Simple Menu Model object representing the icon,
 * the text (the menu label) and the color to render this menu item in
 *
 * This data maps from JSON to POJO using Google GSON.
 * The class is instantiated upon loading the menu items and a list of these objects
 * is stored on the MenuService.
 *
 * If you change the field names of this class the JSON mapping will no longer work.
 *
 */
public class MenuItem {

    /**
     * These names must match the menu JSON keys; since Gson skips the constructor, url is stored
     * as given in the JSON without a base prefix.
     */
    public final String icon;
    public final String text;
    public final String color;
    public final String url;
    /**
     * Stays 0 until fetchNotifications finds a value for this item.
     */
    public int notifications;

    public MenuItem(String icon, String text, String color, String url) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.url = "https://app.portal.example/" + url;
    }
}
