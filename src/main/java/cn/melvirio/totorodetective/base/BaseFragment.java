/*
 * Base for fragments that build their view in onCreateView and then wire presenter, views, data
 * and the event bus in a fixed order. Loading dialogs are passed to the host activity, which must
 * implement IBaseView or the cast fails. onDestroyView reverses the wiring and cancels requests
 * sent with this instance's REQUEST_TAG.
 */
package cn.melvirio.totorodetective.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.user.LoginActivity;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Fragment基类：onCreateView依次调用 initFragment → initPresenter → initView → initData
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {

	protected Activity mActivity;
	protected P mPresenter;
	protected FragmentManager mFragmentManager;
	/** 网络请求的标记 */
	protected final String REQUEST_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getChildFragmentManager();
		// The view is created first because initView receives it. The presenter is attached before
		// initView and initData, so both can already send requests.
		View view = initFragment(inflater, container, savedInstanceState);
		mPresenter = initPresenter();
		if (mPresenter != null) {
			onAttachView();
		}
		initView(view);
		initData();
		// Registers after initData and unregisters in onDestroyView, so bus events are delivered
		// only while the view exists.
		BusProvider.getInstance().register(this);
		return view;
	}

	public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(View view);

	public abstract void initData();

	public P initPresenter() {
		return null;
	}

	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	/**
	 * 页面再次显示时调用
	 */
	public void notifyData() {
	}

	public boolean isLogin() {
		return API.isLogin();
	}

	public void toLoginActivity() {
		startActivity(new Intent(mActivity, LoginActivity.class));
	}

	/**
	 * 加载框由所在的页面显示
	 */
	@Override
	public void showLoading(CharSequence message) {
		((IBaseView) mActivity).showLoading(message);
	}

	@Override
	public void dismissLoading() {
		((IBaseView) mActivity).dismissLoading();
	}

	@Override
	public Object getRequestTag() {
		// Class name plus identity hash, for example ending in "@1b6d3586", differs for each
		// instance. Two copies of the same fragment therefore do not cancel each other's requests.
		return REQUEST_TAG;
	}

	@Override
	public void onDestroyView() {
		BusProvider.getInstance().unregister(this);
		if (mPresenter != null) {
			mPresenter.onDetach();
		}
		// Uses the same tag as getRequestTag, so only this fragment's pending requests are
		// dropped.
		ZmVolley.cancel(REQUEST_TAG);
		dismissLoading();
		super.onDestroyView();
	}
}
