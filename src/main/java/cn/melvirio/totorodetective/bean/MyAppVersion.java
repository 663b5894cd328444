/*
 * Serializable app version record with version number, update text, system type, a URL, an image
 * and update time.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class MyAppVersion implements Serializable {

	public String id;
	public String versionNumber;
	public String updateContent;
	public String systemtype;
	public String url;
	public String img;
	public String updateTime;
	public boolean isNewRecord;
}
