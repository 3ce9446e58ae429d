/*
 * Describes one sliding menu row: a title, an icon resource id and an idMenu that the adapter
 * compares with the current mode to place the marker. It can also carry counter text with a
 * visibility flag, and an avatar string and token; the adapter loads bmAvartar in place of the
 * icon only when both it and token are non-null.
 */
package com.app.vui.us.slidingmenu;

public class SlidingMenu_Item {

	// Item detail
	private String count = "0";	
	/**
	 * Unless the five-argument constructor is used, the counter text stays "0" and is flagged
	 * hidden.
	 */
	private boolean isConterVisible = false;
	private int idMenu;

	
	private String title;
	private int icon;
	

	private String urlAvatar;
	private String bmAvartar;
	private String token;



	/**
	 * Leaves title, the avatar strings and token null, and icon and idMenu 0, until setters are
	 * called.
	 */
	public SlidingMenu_Item() {
	}

	// For viewing 
	public SlidingMenu_Item(String title, int icon, int idMenu) {
		this.title = title;
		this.icon = icon;
		this.idMenu = idMenu;
	}	

	public SlidingMenu_Item(String title, int icon, boolean isCountervisible, String count, int idMenu) {
		this.title = title;
		this.icon = icon;
		this.count = count;
		this.isConterVisible = isCountervisible;
		this.idMenu = idMenu;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isConterVisible() {
		return isConterVisible;
	}

	public void setConterVisible(boolean isConterVisible) {
		this.isConterVisible = isConterVisible;
	}

	public int getIdMenu() {
		return idMenu;
	}

	public void setIdMenu(int idMenu) {
		this.idMenu = idMenu;
	}

	public String getUrlAvatar() {
		return urlAvatar;
	}

	public void setUrlAvatar(String urlAvatar) {
		this.urlAvatar = urlAvatar;
	}

	public String getBmAvartar() {
		return bmAvartar;
	}

	public void setBmAvartar(String bmAvartar) {
		this.bmAvartar = bmAvartar;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
