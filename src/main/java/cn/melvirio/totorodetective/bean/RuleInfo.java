/*
 * Serializable rule record holding an id and the rule content text.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class RuleInfo implements Serializable {

	public String id;
	public String ruleContent;
}
