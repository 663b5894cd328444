/*
 * Base for pages that send and check an SMS-style code. Tapping the code button asks the presenter
 * to send a code for the subclass's type and starts a 60-second countdown on the button. The code
 * returned by the server is kept in code, and confirmVerifyCode compares the user's entry against
 * it before calling confirmVerifyCodeSuccess. The timer is cancelled in onDestroy.
 */
package cn.melvirio.totorodetective.base;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.presenter.VerifyCodePresenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码页面基类：获取验证码、倒计时、校验验证码
 */
public abstract class VerifyCodeActivity<P extends VerifyCodePresenter> extends BaseActivity<P> {

	/** 服务器返回的验证码 */
	protected String code;
	protected EditText et_login_phone;
	protected EditText et_login_code;
	protected TextView tv_login_code;
	/** 倒计时秒数 */
	protected int time;
	/** 倒计时的计时器，页面销毁时取消 */
	protected Timer timer;

	@Override
	public void initView() {
		super.initView();
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		tv_login_code = (TextView) findViewById(R.id.tv_login_code);
		tv_login_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AtyUtils.isTextEmpty(et_login_phone)) {
					AtyUtils.showShort(mActivity, "请输入手机号", false);
					return;
				}
				// The request and the countdown both start on the same tap. The countdown does not
				// wait for the server reply.
				mPresenter.getVerifyCode(initVerifyCodeType(), AtyUtils.getText(et_login_phone));
				countDown(tv_login_code);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts updates to a destroyed page.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 验证码类型，传给getVerifyCode
	 */
	public abstract int initVerifyCodeType();

	/**
	 * 校验手机号和验证码，通过后调用confirmVerifyCodeSuccess
	 */
	protected void confirmVerifyCode() {
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (AtyUtils.isTextEmpty(et_login_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(AtyUtils.getText(et_login_code), code)) {
			AtyUtils.showShort(mActivity, "验证码错误", false);
		} else {
			confirmVerifyCodeSuccess();
		}
	}

	/**
	 * 验证码正确
	 */
	protected abstract void confirmVerifyCodeSuccess();

	/**
	 * 倒计时：文字为“点击获取”时才开始，60秒后恢复
	 */
	protected void countDown(final TextView textView) {
		// The button's own text acts as the state. A tap during a countdown, when the text is not
		// the idle label, starts no second timer.
		if ("点击获取".equals(textView.getText().toString().trim())) {
			time = 60;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs off the main thread, so the text changes are posted to the
					// view's thread.
					textView.post(new Runnable() {
						@Override
						public void run() {
							if (time <= 0) {
								textView.setEnabled(true);
								textView.setText("点击获取");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
								timer.cancel();
							} else {
								textView.setEnabled(false);
								// Shows then decrements. The first tick at 1s reads "60s后重发" and
								// the 60th tick reads "1s后重发". The 61st tick finds time at 0 and
								// restores the button, 61 seconds after the tap.
								textView.setText(time-- + "s后重发");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray));
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}
}
