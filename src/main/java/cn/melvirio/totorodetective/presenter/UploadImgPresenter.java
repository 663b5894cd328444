/*
 * Uploads one or several local images as multipart requests. The server's list of strings goes to
 * the view together with a caller-chosen position. The position is only carried through to
 * uploadImgSuccess, so the view can tell which slot a result belongs to. Single-file and path-list
 * uploads use different endpoints, but both send the files under the "file" part name. Both also
 * send the token map with workName set to upFile.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UploadImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

public class UploadImgPresenter extends BasePresenter {

	protected UploadImgView mUploadImgView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UploadImgView) {
			mUploadImgView = (UploadImgView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUploadImgView != null) {
			mUploadImgView = null;
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param position
	 *            图片索引
	 * @param pathname
	 *            图片本地路径
	 */
	public void uploadImg(final int position, String pathname) {
		// Only wraps the path; the existence check happens in the File overload.
		uploadImg(position, new File(pathname));
	}

	/**
	 * 上传图片
	 * 
	 * @param position
	 *            图片索引
	 * @param file
	 *            图片文件
	 */
	public void uploadImg(final int position, File file) {
		// Nothing is sent and no loading message appears when the view is detached or the file is
		// null or missing.
		if (mUploadImgView != null && file != null && file.exists()) {
			mUploadImgView.showLoading("正在上传图片...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("workName", "upFile");
			// ZmUploadRequest takes the error listener before the data listener, the reverse of
			// the ZmStringRequest calls in the other presenters.
			ZmVolley.request(new ZmUploadRequest("https://app.example/jeesite/app/lcat/upload/upFile",
					new VolleyErrorListener(mUploadImgView, "上传图片", "上传图片失败，请稍后再试！"),
					new VolleyDatasListener<String>(mUploadImgView, "上传图片", 3, String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						// Checked again because onDetach may have cleared the view before the
						// response arrives.
						if (mUploadImgView != null) {
							mUploadImgView.uploadImgSuccess(position, datas);
						}
					}
				}
			}, "file", file, params), mUploadImgView.getRequestTag());
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param position
	 *            图片索引
	 * @param pathList
	 *            图片本地路径
	 */
	public void uploadImg(final int position, List<String> pathList) {
		// Only a null or empty list is filtered out. Paths are wrapped in File objects in order,
		// without existence checks, and the whole list goes in one request.
		if (pathList != null && pathList.size() > 0) {
			List<File> fileList = new ArrayList<File>();
			for (int i = 0; i < pathList.size(); i++) {
				fileList.add(new File(pathList.get(i)));
			}
			mUploadImgView.showLoading("正在上传图片...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("workName", "upFile");
			ZmVolley.request(new ZmUploadRequest("https://app.example/jeesite/app/lcat/upload/upFiles",
					new VolleyErrorListener(mUploadImgView, "上传图片", "上传图片失败，请稍后再试！"),
					new VolleyDatasListener<String>(mUploadImgView, "上传图片", 3, String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						if (mUploadImgView != null) {
							mUploadImgView.uploadImgSuccess(position, datas);
						}
					}
				}
			}, "file", fileList, params), mUploadImgView.getRequestTag());
		}
	}

}
