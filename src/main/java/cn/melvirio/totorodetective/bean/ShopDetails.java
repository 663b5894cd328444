/*
 * Store detail type that reuses every ShopList field and adds none.
 */
package cn.melvirio.totorodetective.bean;

public class ShopDetails extends ShopList {

}
