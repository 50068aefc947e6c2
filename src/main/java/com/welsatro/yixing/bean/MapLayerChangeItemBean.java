/*
 * One selectable map layer entry with its label, image resource id and selection flag, unselected
 * by default.
 */
package com.welsatro.yixing.bean;

public class MapLayerChangeItemBean {

	public String name;
	public int imgId;
	public boolean isSelected = false;
}
