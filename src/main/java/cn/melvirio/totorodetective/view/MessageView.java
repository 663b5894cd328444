/*
 * Base view that receives the message counts for the my-messages screen.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.MessageCount;

/**
 * 我的消息
 */
public interface MessageView extends IBaseView {

	void setMessageCount(MessageCount data);
}
