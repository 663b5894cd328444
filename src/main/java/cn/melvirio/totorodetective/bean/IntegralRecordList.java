/*
 * Serializable coin record; getRecordTypeStr returns the nested label's text, or an empty string
 * when no label is set.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class IntegralRecordList implements Serializable {

	public String id;
	public UserTagList label;
	public int coinNo;
	public String creatTime;
	public String isPay;// 0-，1+

	public String getRecordTypeStr() {
		String recordTypeStr = "";
		if (label != null) {
			recordTypeStr = label.label;
		}
		return recordTypeStr;
	}
}
