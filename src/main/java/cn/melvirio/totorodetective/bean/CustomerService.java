/*
 * Serializable holder for the current user's customer service code and text.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 当前用户的客服
public class CustomerService implements Serializable {

	public String customServiceCode;
	public String customServiceText;
}
