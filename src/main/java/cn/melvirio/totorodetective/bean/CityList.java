/*
 * Serializable city entry with name, image, id and an open flag, all strings.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 城市列表
public class CityList implements Serializable {

	public String cityName;
	public String img;
	public String id;
	public String isOpen;
}
