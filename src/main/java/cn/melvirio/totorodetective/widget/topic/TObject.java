/*
 * Holds a topic's text and the rule string that TEditText writes before and after it; both may be
 * null.
 */
package cn.melvirio.totorodetective.widget.topic;

/**
 * 话题对象，显示为 规则+文字+规则，如 #话题#
 */
public class TObject {

	private String objectRule;// 规则，如 #
	private String objectText;// 文字

	public String getObjectRule() {
		return objectRule;
	}

	public void setObjectRule(String objectRule) {
		this.objectRule = objectRule;
	}

	public String getObjectText() {
		return objectText;
	}

	public void setObjectText(String objectText) {
		this.objectText = objectText;
	}
}
