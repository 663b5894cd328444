/*
 * Image-upload view that is also told when adding feedback succeeds.
 */
package cn.melvirio.totorodetective.view;

/**
 * 意见反馈
 */
public interface FeedBackView extends UploadImgView {

	void addFeedBackSuccess();
}
