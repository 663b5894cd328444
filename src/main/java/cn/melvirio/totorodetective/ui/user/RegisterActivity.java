/*
 * Registers a new account with a phone number, verification code and invite code, reusing the
 * login layout. initData retitles that layout, shows the invite field and hides ll_login. The
 * inherited code check gates the presenter's register call. registerSuccess returns the user to
 * the caller and finishes; LoginActivity, which starts this screen under request code 1, then runs
 * its loginSuccess on it.
 */
package cn.melvirio.totorodetective.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.bean.VerifyCode;
import cn.melvirio.totorodetective.presenter.RegisterPresenter;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.view.RegisterView;

public class RegisterActivity extends VerifyCodeActivity<RegisterPresenter> implements
        RegisterView, View.OnClickListener {

    private TextView tv_login_title;
    private EditText et_login_invite;
    private CheckBox cb_login_agree;
    private TextView tv_login_agreement, tv_login_private, tv_login;
    private LinearLayout ll_login;
    private TextView tv_register;
    private ImageView iv_login_wx;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_login);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.mView));
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        et_login_invite = (EditText) findViewById(R.id.et_login_invite);
        cb_login_agree = (CheckBox) findViewById(R.id.cb_login_agree);
        // Starts checked, so registration passes the agreement gate unless the user unticks it.
        cb_login_agree.setChecked(true);
        tv_login_agreement = (TextView) findViewById(R.id.tv_login_agreement);
        tv_login_private = (TextView) findViewById(R.id.tv_login_private);
        tv_login = (TextView) findViewById(R.id.tv_login);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Relies on the views found in initView; tv_register and iv_login_wx get no listener here,
        // so they do nothing on this screen.
        tv_login_title.setText("注册");
        tv_login.setText("注册");
        et_login_invite.setVisibility(View.VISIBLE);
        // Hides ll_login from the shared layout.
        ll_login.setVisibility(View.GONE);
        tv_login_agreement.setOnClickListener(this);
        tv_login_private.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public int initVerifyCodeType() {
        // Code type 2 marks registration, against 1 for login and 3 for phone binding.
        return 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Registration is refused while the agreement box is unticked; the two links below
                // stay usable.
                if (!cb_login_agree.isChecked()) {
                    AtyUtils.showShort(mActivity, "请先阅读《用户协议》和《隐私政策》", false);
                    return;
                }
                confirmVerifyCode();
                break;
            case R.id.tv_login_agreement:
                startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("type", 1));
                break;
            case R.id.tv_login_private:
                startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("type", 2));
                break;
        }
    }

    @Override
    public void setVerifyCode(VerifyCode verifyCode) {
        if (verifyCode != null) {
            // Keeps the server-issued code in the inherited code field; a null response leaves the
            // previous value.
            code = verifyCode.code;
        }
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // The invite field's text is sent along with the phone and code.
        mPresenter.register(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code),
                AtyUtils.getText(et_login_invite));
    }

    @Override
    public void registerSuccess(UserInfo user) {
        // The user is not saved here; the caller saves it and posts the login event when it
        // handles the result.
        setResult(RESULT_OK, new Intent().putExtra("user", user));
        finish();
    }
}
