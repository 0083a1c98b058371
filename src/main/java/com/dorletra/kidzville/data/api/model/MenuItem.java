/*
 * Menu entry with display fields and a link; notifications is the only mutable field, and
 * MenuService writes it from server counts.
 */
package com.dorletra.kidzville.data.api.model;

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
		this.url = "https://app.childcare-portal.example/" + url;
	}
}
