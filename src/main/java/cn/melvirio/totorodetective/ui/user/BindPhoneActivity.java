/*
 * Links a phone number to an account that signed in through a third party, identified by open_id.
 * VerifyCodeActivity supplies the phone and code fields and the code check. When the check passes,
 * confirmVerifyCodeSuccess asks the presenter to bind. bindPhoneSuccess then returns the user,
 * with the phone filled in, to the caller through setResult and finishes.
 */
package cn.melvirio.totorodetective.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.bean.VerifyCode;
import cn.melvirio.totorodetective.presenter.BindPhonePresenter;
import cn.melvirio.totorodetective.view.BindPhoneView;

public class BindPhoneActivity extends VerifyCodeActivity<BindPhonePresenter> implements
        BindPhoneView {

    private TextView tv_bind_phone;
    /**
     * Third-party type from the intent, 1 when absent; LoginActivity sends 1 for QQ and 2 for
     * WeChat.
     */
    private int third_type;
    /**
     * Null when the intent carries no open_id extra.
     */
    private String open_id;

    @Override
    public void initIntent(Intent intent) {
        third_type = intent.getIntExtra("third_type", 1);
        open_id = intent.getStringExtra("open_id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("绑定手机号")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_bind_phone);
    }

    @Override
    public void initView() {
        super.initView();
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only runs the inherited code check; binding starts from
                // confirmVerifyCodeSuccess.
                confirmVerifyCode();
            }
        });
    }

    @Override
    public int initVerifyCodeType() {
        // Code type 3 marks binding, against 1 for login and 2 for registration in the sibling
        // screens.
        return 3;
    }

    @Override
    public void initData() {

    }

    @Override
    public BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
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
        mPresenter.bindPhone(open_id, AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code));
    }

    @Override
    public void bindPhoneSuccess(String phone, UserInfo user) {
        // The bound number is written onto the user before it is returned, so the user
        // LoginActivity saves carries it; user must be non-null here.
        user.phone = phone;
        // LoginActivity reads the "user" extra in onActivityResult under request code 1.
        setResult(RESULT_OK, new Intent().putExtra("user", user));
        finish();
    }
}
