/*
 * Serializable shop reply to a review, holding only the reply text.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class GoodsReplyList implements Serializable {

	public String replyContent;

}
