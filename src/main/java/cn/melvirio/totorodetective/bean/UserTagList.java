/*
 * Serializable value and label tag; IntegralRecordList shows its label, and UserInfo keeps one as
 * lable.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserTagList implements Serializable {

	public String value;
	public String label;

	public UserTagList() {
		super();
	}

	public UserTagList(String value, String label) {
		super();
		this.value = value;
		this.label = label;
	}
}
