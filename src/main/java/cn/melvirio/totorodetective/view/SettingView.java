/*
 * Version view that also gets the open id after the WeChat binding succeeds.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IVersionView;

/**
 * 设置
 */
public interface SettingView extends IVersionView {

	void bindWxSuccess(String open_id);
}
