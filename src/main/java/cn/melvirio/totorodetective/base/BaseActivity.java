/*
 * Shared base for the app's activities. It builds the optional presenter and attaches this page to
 * it, gives login checks and a loading dialog built on first use, and registers with the event
 * bus. onDestroy undoes this in order: bus, presenter, requests tagged for this page, then dialog,
 * and only then the framework teardown.
 */
package cn.melvirio.totorodetective.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.dialog.TotoroLoadingDialog;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.user.LoginActivity;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * 所有页面的基类：Presenter、加载框、登录判断、事件总线
 */
public abstract class BaseActivity<P extends BasePresenter> extends AfActivity implements IBaseView {

	protected P mPresenter;

	private TotoroLoadingDialog dialogLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 页面初始化完成后再注册，避免事件到达时控件还没创建
		BusProvider.getInstance().register(this);
	}

	@Override
	protected int getContentLayoutId() {
		// 没有设置布局的页面直接把Fragment放在fl_fragment里
		return R.id.fl_fragment;
	}

	@Override
	protected void onInitPresenter() {
		// initPresenter returns null unless a subclass overrides it. Only a non-null presenter is
		// attached, because onAttachView dereferences mPresenter.
		mPresenter = initPresenter();
		if (mPresenter != null) {
			onAttachView();
		}
	}

	public P initPresenter() {
		return null;
	}

	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		return API.isLogin();
	}

	/**
	 * 跳转到登录页面
	 */
	public void toLoginActivity() {
		startActivity(new Intent(mActivity, LoginActivity.class));
	}

	/**
	 * 布局中没有标题栏的返回按钮（android:onClick）
	 */
	public void onClickBack(View view) {
		finish();
	}

	@Override
	public void showLoading(CharSequence message) {
		// One dialog per activity, made on first use and reused by later calls.
		if (dialogLoading == null) {
			dialogLoading = new TotoroLoadingDialog(mActivity);
		}
		dialogLoading.showDialog();
	}

	@Override
	public void dismissLoading() {
		if (dialogLoading != null) {
			dialogLoading.dismissDialog();
		}
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		if (mPresenter != null) {
			mPresenter.onDetach();
		}
		// Cancels every Volley request sent with this page's tag, so no response callback reaches
		// a destroyed page.
		ZmVolley.cancel(getRequestTag());
		dismissLoading();
		super.onDestroy();
	}
}
