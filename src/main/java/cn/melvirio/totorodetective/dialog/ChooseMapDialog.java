/*
 * Centered dialog that opens a destination in an installed map app. showChooseMapDialog stores the
 * address and coordinates, then shows the dialog. onClick asks MapUtils whether the Baidu or Gaode
 * client is installed, and either opens it with that target or shows a short toast. The dialog
 * closes after any tap.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.utils.MapUtils;

import com.baidu.mapapi.model.LatLng;

/**
 * 选择地图应用
 */
public class ChooseMapDialog extends TotoroDialog {

	/**
	 * Set by showChooseMapDialog; it stays null until that call and is passed to MapUtils as it
	 * is.
	 */
	private LatLng ptEnd;
	/**
	 * Starts empty, so a map opened before showChooseMapDialog gets an empty string, not null.
	 */
	private String address = "";
	
	private TextView tv_baidu_map,tv_gaode_map;
	private ImageView iv_dialog_close;
	
	public ChooseMapDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_map, null);
		tv_baidu_map = (TextView) view.findViewById(R.id.tv_baidu_map);
		tv_gaode_map = (TextView) view.findViewById(R.id.tv_gaode_map);
		iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
		tv_baidu_map.setOnClickListener(this);
		tv_gaode_map.setOnClickListener(this);
		// The close icon has no case in onClick, so it only reaches the dismiss at the end.
		iv_dialog_close.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}
	
	public void showChooseMapDialog(String address, double latitude, double longitude) {
		this.address = address;
		ptEnd = new LatLng(latitude, longitude);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baidu_map:
			if (MapUtils.haveBaiduMap(context)) {
				MapUtils.openBaiduMap(context, ptEnd, address);
			} else {
				AtyUtils.showShort(context, "你还没有安装百度地图客户端哦..", false);
			}
			break;
		case R.id.tv_gaode_map:
			if (MapUtils.haveGaodeMap(context)) {
				MapUtils.openGaodeMap(context, ptEnd, address);
			} else {
				AtyUtils.showShort(context, "你还没有安装高德地图客户端哦..", false);
			}
			break;
		}
		dismissDialog();
	}
	
}
