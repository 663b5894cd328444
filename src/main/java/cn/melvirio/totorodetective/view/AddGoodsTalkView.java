/*
 * View contract for posting a review: it inherits the image-upload callbacks and adds one success
 * callback.
 */
package cn.melvirio.totorodetective.view;

/**
 * 发表评价
 */
public interface AddGoodsTalkView extends UploadImgView {

	void addGoodsTalkSuccess();
}
