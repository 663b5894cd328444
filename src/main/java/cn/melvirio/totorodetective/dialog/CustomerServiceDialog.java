/*
 * Centered dialog that shows the customer-service QR code and its caption. initDialog inflates the
 * view and starts the request at once, before the dialog is shown. When the response arrives, its
 * first item fills the image and the text.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.CustomerService;
import cn.melvirio.totorodetective.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 客服二维码的弹窗
 */
public class CustomerServiceDialog extends TotoroDialog {

	private ImageView iv_qrcode;
	private TextView tv_qrcode;
	
	public CustomerServiceDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_customer_service, null);
		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		tv_qrcode = (TextView) view.findViewById(R.id.tv_qrcode);
		getCustomerService();
		return initCenterToastDialog(view, context);
	}
	
	// 获取客服二维码
	private void getCustomerService() {
		// The cast requires a context that implements IBaseView, or it throws ClassCastException.
		// The view supplies the request tag and is handed to both listeners.
		IBaseView mView = (IBaseView) context;
		Map<String, String> params = API.getUserTokenMap();
		// The request carries the user-token parameters from API and is tagged with the view's
		// request tag. Errors go to VolleyErrorListener under the same label.
		ZmVolley.request(new ZmStringRequest("https://app-host.example/jeesite/app/lcat/dict/customService", params, new VolleyDatasListener<CustomerService>(mView, "客服二维码",
				CustomerService.class) {

			@Override
			public void onDatasResponse(List<CustomerService> datas) {
				// A null or empty list leaves the QR image and caption as the layout set them.
				if (datas != null && datas.size() > 0) {
					CustomerService data = datas.get(0);
					// customServiceCode is used as a path and appended to the host to build the
					// image URL.
					MyApplication.imageLoader.loadImage("https://app-host.example" + data.customServiceCode, iv_qrcode);
					tv_qrcode.setText(data.customServiceText);
				}
			}
		}, new VolleyErrorListener(mView, "客服二维码")), mView.getRequestTag());
	}
	
}
