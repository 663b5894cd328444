/*
 * Settings screen that shows and acts on account and app state. initView wires each row to
 * onClick, and initData asks the presenter for the latest version and fills the WeChat-binding,
 * cache-size and version labels. Presenter callbacks (setVersion, bindWxSuccess) update those
 * labels later. WeChat binding goes through ShareSdk third-party login, whose
 * PlatformActionListener callbacks post to the UI thread and pass the platform to bindWx, which
 * hands the user id to the presenter. The appversion field set by setVersion is read again when
 * the upgrade row is tapped.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.constant.Constant;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.SettingPresenter;
import cn.melvirio.totorodetective.share.ShareSdkUtils;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.view.SettingView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import zm.bus.event.BusProvider;

public class SettingActivity extends BaseActivity<SettingPresenter> implements
		SettingView, View.OnClickListener, PlatformActionListener {

	private TextView tv_update_phone;
	private TextView tv_bind_wx;
	private TextView tv_clear_cache;
	private TextView tv_new;
	private TextView tv_version_name;
	private TextView tv_upgrade;
	private TextView tv_user_agreement;
	private TextView tv_logout;

	/**
	 * Latest version from the presenter; null until setVersion runs. tv_new only becomes visible
	 * once this is non-null and newer, which is what lets the upgrade click read it.
	 */
	private AppVersion appversion;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("设置")
				.setLineHeight(0).setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		super.initView();
		tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
		tv_bind_wx = (TextView) findViewById(R.id.tv_bind_wx);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
		tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_logout = (TextView) findViewById(R.id.tv_logout);

		tv_update_phone.setOnClickListener(this);
		tv_bind_wx.setOnClickListener(this);
		tv_clear_cache.setOnClickListener(this);
		tv_upgrade.setOnClickListener(this);
		tv_user_agreement.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
	}

	@Override
	public SettingPresenter initPresenter() {
		return new SettingPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// The version answer arrives later through setVersion, so tv_new stays hidden until then.
		mPresenter.getVersion(API.version);
		// An empty stored WeChat open id, including the "" default when nothing is saved, shows
		// the row as unbound.
		String OpenID = (String) SpUtils.getData(mActivity, Constant.USER_WX_OPENID,
				"");
		tv_bind_wx.setText(TextUtils.isEmpty(OpenID) ? "未绑定" : "已绑定");
		// The cache-size lookup can throw; on failure the label keeps its layout text and the
		// version label is still filled.
		try {
			tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_version_name.setText("V" + AtyUtils.getVersionName(mActivity));
	}

	@Override
	public void setVersion(AppVersion appversion) {
		this.appversion = appversion;
		if (appversion != null) {
			// Compares the server's Android version code with the installed one. For example,
			// server 12 against installed 11 shows the new marker; equal or lower codes leave it
			// hidden.
			if (appversion.AndroidVersion > AtyUtils.getVersionCode(mActivity)) {
				tv_new.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update_phone:// 修改手机号
			startActivity(new Intent(mActivity, UpdatePhoneActivity.class));
			break;
		case R.id.tv_bind_wx:// 绑定微信
			// Reads the saved open id rather than the label, so a binding stored by bindWxSuccess
			// is seen here.
			String OpenID = (String) SpUtils.getData(mActivity,
					Constant.USER_WX_OPENID, "");
			if (TextUtils.isEmpty(OpenID)) {
				// Starts ShareSdk login with this activity as listener; the outcome returns
				// through onComplete, onError or onCancel.
				ShareSdkUtils.thirdLogin(Wechat.NAME, SettingActivity.this);
			} else {
				AtyUtils.showShort(mActivity, "已绑定微信", false);
			}
			break;
		case R.id.tv_clear_cache:// 清除缓存
			try {
				// The formatted size "0.0Byte" counts as empty. Checking before clearing skips a
				// needless clear, and checking after confirms the cache really emptied before the
				// image toast is shown.
				if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity),
						"0.0Byte")) {
					AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
					return;
				}
				AtyUtils.clearAllCache(mActivity);
				if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity),
						"0.0Byte")) {
					tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
					Toast toast = Toast.makeText(mActivity, "清除成功啦！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					ImageView imageView = new ImageView(mActivity);
					imageView.setImageResource(R.drawable.delete_cache);
					toast.setView(imageView);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_upgrade:
			// tv_new is only made visible in setVersion after a non-null appversion, so its
			// visibility means a newer build exists and appversion can be read.
			if (tv_new.getVisibility() == View.VISIBLE) {
				AtyUtils.openBrowser(this, appversion.AndroidFilePath);
			} else {
				AtyUtils.showShort(mActivity, "已经是最新版！", false);
			}
			break;
		case R.id.tv_user_agreement:
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
					"type", 1));
			break;
		case R.id.tv_logout:
			new DefaultHintDialog(mActivity).showHintDialog2("是的",
					"取消", "提示", "确定退出登录么？",
					new DefaultHintDialogListener() {
						@Override
						public void clickConfirmButton() {
						}

						@Override
						public void clickCancelButton() {
							// 退出第三方登录
							boolean is_login_qq = (boolean) SpUtils.getData(
									mActivity, "is_login_qq", false);
							if (is_login_qq) {
								ShareSdkUtils.thirdLogout(QQ.NAME);
							}
							boolean is_login_wx = (boolean) SpUtils.getData(
									mActivity, "is_login_wx", false);
							if (is_login_wx) {
								ShareSdkUtils.thirdLogout(Wechat.NAME);
							}
							// Runs after both flag reads, because those flags live in the same
							// preferences it clears.
							SpUtils.clearData(mActivity);
							BusProvider.getInstance().post(
									new LoginEvent(2));
							AtyUtils.showShort(mActivity, "退出成功", false);
							setResult(RESULT_OK, new Intent());
							finish();
						}
					});
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is handled, and its UI work is posted to the main thread.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "取消授权", false);
				}
			});
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					// Even on error, binding still proceeds if the platform database already holds
					// a non-empty user id; otherwise an authorization-failure toast is shown.
					if (platform != null && platform.getDb() != null
							&& !TextUtils.isEmpty(platform.getDb().getUserId())) {
						bindWx(platform);
					} else {
						AtyUtils.showShort(mActivity, "授权失败", false);
					}
				}
			});
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
					bindWx(platform);
				}
			});
		}
	}

	/**
	 * A null platform does nothing. Only WeChat leads to a presenter call with the platform's user
	 * id; a QQ platform is logged and otherwise ignored.
	 */
	private void bindWx(Platform platform) {
		if (platform != null) {
			PlatformDb platDB = platform.getDb();
			String userId = platDB.getUserId();
			platDB.getUserName();
			platDB.getUserIcon();
			platDB.getUserGender();
			AtyUtils.i("第三方登录", userId);
			if (TextUtils.equals(QQ.NAME, platform.getName())) {

			} else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
				mPresenter.bindWx(userId);
			}
		}
	}

	@Override
	public void bindWxSuccess(String open_id) {
		// Saving the open id and the WeChat flag makes later taps report already bound, and lets
		// logout know to sign out of WeChat.
		SpUtils.putData(mActivity, Constant.USER_WX_OPENID, open_id);
		SpUtils.putData(mActivity, "is_login_wx", true);
		tv_bind_wx.setText("已绑定");
	}

}
