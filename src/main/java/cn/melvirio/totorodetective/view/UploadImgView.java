/*
 * Base view that is told the uploaded image URLs and the position they belong to.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;

import java.util.List;

/**
 * 上传图片
 */
public interface UploadImgView extends IBaseView {

	void uploadImgSuccess(int position, List<String> imgUrl);
}
