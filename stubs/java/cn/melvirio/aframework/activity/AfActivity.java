// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): template base of every screen.
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * onCreate依次调用：initIntent → initTitlebar → initContent → onInitPresenter → initView → initData
 */
public abstract class AfActivity extends AppCompatActivity implements IBaseView {

	protected Activity mActivity;
	protected FragmentManager mFragmentManager;
	protected BaseTitlebar titlebar;
	/** 根布局：标题栏 + 内容容器 */
	protected LinearLayout rootLayout;
	/** 内容容器，setContent的布局放在这里 */
	protected FrameLayout contentLayout;

	private final String requestTag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mFragmentManager = getSupportFragmentManager();
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout = new FrameLayout(this);
		contentLayout.setId(getContentLayoutId());
		rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(rootLayout);

		initIntent(getIntent());
		titlebar = initTitlebar();
		if (titlebar != null) {
			// 标题栏放在状态栏下面
			AtyUtils.setPaddingTop(this, titlebar);
			ViewGroup.LayoutParams lp = titlebar.getLayoutParams();
			rootLayout.addView(titlebar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		initContent(savedInstanceState);
		onInitPresenter();
		initView();
		initData();
	}

	/** 内容容器的id */
	protected int getContentLayoutId() {
		return View.generateViewId();
	}

	/** 在initView之前创建Presenter（子类实现） */
	protected void onInitPresenter() {
	}

	public void initIntent(Intent intent) {
	}

	/** 返回null则没有标题栏 */
	public BaseTitlebar initTitlebar() {
		return null;
	}

	public abstract void initContent(Bundle savedInstanceState);

	public void initView() {
	}

	public abstract void initData();

	protected void setContent(int layoutResId) {
		getLayoutInflater().inflate(layoutResId, contentLayout, true);
	}

	protected void setContent(View view) {
		contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 是否允许滑动返回（首页返回false）；这里只作开关，不带滑动手势 */
	public boolean enableSliding() {
		return true;
	}

	/**
	 * 双击退出：间隔内第二次调用时关闭页面
	 */
	public void doubleClickExit(long interval, String message) {
		long now = SystemClock.uptimeMillis();
		if (lastBackTime == 0 || now - lastBackTime > interval) {
			lastBackTime = now;
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 申请权限，结果回调到action
	 */
	public void requestPermissions(String[] permissions, PermissionsResultAction action) {
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	public Object getRequestTag() {
		return requestTag;
	}
}
