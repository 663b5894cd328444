/*
 * Serializable web content record with id, title, add time, cover image URL and body.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class WebContents implements Serializable {

	public String Id;
	public String Title;
	public String AddTime;
	public String CoverImgUrl;
	public String Contents;
}
