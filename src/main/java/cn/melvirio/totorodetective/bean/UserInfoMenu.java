/*
 * Serializable profile menu item holding an id, name, image resource and Activity class.
 */
package cn.melvirio.totorodetective.bean;

import android.app.Activity;

import java.io.Serializable;

// 个人中心的菜单
public class UserInfoMenu implements Serializable {

	public int Id;
	public String Name;
	public int ImageResId;
	@SuppressWarnings("rawtypes")
	public Class<Activity> Clazz;

	public UserInfoMenu() {
		super();
	}

	/**
	 * Takes a raw Class, so any class can be passed; it is stored in Clazz as given.
	 */
	@SuppressWarnings("rawtypes")
	public UserInfoMenu(int id, String name, int imageResId, Class clazz) {
		super();
		this.Id = id;
		this.Name = name;
		this.ImageResId = imageResId;
		this.Clazz = clazz;
	}
}
