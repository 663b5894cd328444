/*
 * Serializable store record whose prices, rating, coordinates and distance are doubles.
 * GoodsList.getDistance renders distance with a "km" suffix.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class ShopList implements Serializable {

	public String id;
	public String storeImg;
	public String storeName;
	public String storePhone;
	public String placeWay;
	public String address;
	public String statement;
	public String introductionContent;
	public double averagePrice;
	public double longitude;
	public double latitude;
	public double starRating;
	public double distance;
}
