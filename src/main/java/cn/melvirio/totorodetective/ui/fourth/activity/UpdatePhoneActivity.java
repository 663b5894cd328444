/*
 * Change-phone screen built on VerifyCodeActivity. The button runs the inherited code check;
 * confirmVerifyCodeSuccess then sends the entered phone and code to the presenter.
 * updatePhoneSuccess stores the new number, returns it to the caller as the "phone" extra and
 * closes. countDown drives the resend label's timer.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.bean.VerifyCode;
import cn.melvirio.totorodetective.presenter.UpdatePhonePresenter;
import cn.melvirio.totorodetective.view.UpdatePhoneView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作：修改手机号
 */
public class UpdatePhoneActivity extends VerifyCodeActivity<UpdatePhonePresenter> implements UpdatePhoneView {
	private TextView tv_update_phone;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("修改手机号")
				.setLineHeight(0).setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_phone);
	}

	public void initView() {
		super.initView();
		tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);

		tv_update_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the inherited verification-code check.
				confirmVerifyCode();
			}
		});
	}
	@Override
	public void initData() {
	}

	@Override
	public int initVerifyCodeType() {
		return 4;
	}

	@Override
	public UpdatePhonePresenter initPresenter() {
		return new UpdatePhonePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void setVerifyCode(VerifyCode verifyCode) {
		// A null response leaves the previously held code unchanged.
		if (verifyCode != null) {
			code = verifyCode.code;
		}
	}

	@Override
	protected void confirmVerifyCodeSuccess() {
		mPresenter.updatePhone(AtyUtils.getText(et_login_phone),AtyUtils.getText(et_login_code));
	}

	@Override
	public void updatePhoneSuccess(String phone) {
		SpUtils.putData(mActivity, "user_phone", phone);
		setResult(RESULT_OK, new Intent().putExtra("phone", phone));
		finish();
	}
	
	protected void countDown(final TextView textView) {
		// Starting only when the label reads "点击获取" keeps a second timer from starting while a
		// countdown is showing.
		if ("点击获取".equals(textView.getText().toString().trim())) {
			time = 60;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer ticks run on the Timer's own thread, so label changes are posted to
					// the view's thread.
					textView.post(new Runnable() {
						@Override
						public void run() {
							// time starts at 60. The first tick, after one second, shows "60s后重发",
							// and each tick shows the value and then decrements it. Tick 60 shows
							// "1s后重发" and leaves 0, and tick 61 restores and re-enables the label
							// and cancels the timer.
							if (time <= 0) {
								textView.setEnabled(true);
								textView.setText("点击获取");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
								timer.cancel();
							} else {
								textView.setEnabled(false);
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
