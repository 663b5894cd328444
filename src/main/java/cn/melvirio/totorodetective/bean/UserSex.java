/*
 * Serializable sex option as a value and display label pair.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserSex implements Serializable {

	public String value;
	public String label;

}
