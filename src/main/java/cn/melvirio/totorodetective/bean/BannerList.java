/*
 * Serializable banner entry; the one-argument constructor fills only imgUrl and leaves dependType
 * and dependId null.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class BannerList implements Serializable {

	public String imgUrl;
	public String dependType;
	public String dependId;

	public BannerList() {
		super();
	}

	public BannerList(String imgUrl) {
		super();
		this.imgUrl = imgUrl;
	}
}
