/*
 * Serializable verification code holder with a fixed serialVersionUID of 1.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String code;

}
