/*
 * Bus payload for a like change on a review, carrying the review id and the id of the like record.
 */
package cn.melvirio.totorodetective.event;

/**
 * 口碑点赞事件 type: 1 点赞, 2 取消点赞
 */
public class TalkEvent {

	public int type;
	public String id;
	public String likeId;

	public TalkEvent(int type, String id, String likeId) {
		this.type = type;
		this.id = id;
		this.likeId = likeId;
	}
}
