/*
 * Centered notice for a successful sign-in. showSignInSuccessDialog writes the coin reward into
 * tv_coin and shows the dialog, and the confirm button closes it.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;

/**
 * 签到成功弹框
 */
public class SignInSuccessDialog extends TotoroDialog {

	private TextView tv_coin;
	
	public SignInSuccessDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_sign_in_success, null);
		tv_coin = (TextView) view.findViewById(R.id.tv_coin);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
	}
	
	/**
	 * Example: Coin 5 shows "金币+5", with "+5" in the theme orange at 1.5 times the size.
	 */
	public void showSignInSuccessDialog(int Coin) {
		tv_coin.setText(SpannableStringUtils.getBuilder("金币").append("+" + Coin)
				.setForegroundColor(ContextCompat.getColor(context, R.color.colorThemeOrange)).setProportion(1.5f)
				.create());
		
		showDialog();
	}
}
