/*
 * Pairs a picture type code with that picture's download address.
 */
package com.welsatro.yixing.bean;

public class AdidentifyPictureBean {
	public int Addtype = 0;
	public String Adpicturedownadd = "";
}
