/*
 * Signs the user in either with a phone number and verification code or with WeChat authorization
 * through ShareSDK. Both paths end in loginSuccess, which saves the user and sets the is_login
 * flag. It also posts a LoginEvent on the bus, returns the user to the caller and finishes.
 * ShareSDK callbacks are moved onto the UI thread with runOnUiThread, and toThirdLogin then passes
 * the platform's user data to the presenter. When the server has no user for that account,
 * BindPhoneActivity is started. Its user, like one from RegisterActivity, comes back under request
 * code 1 through onActivityResult.
 */
package cn.melvirio.totorodetective.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.bean.VerifyCode;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.presenter.LoginPresenter;
import cn.melvirio.totorodetective.share.ShareSdkUtils;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.view.LoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import zm.bus.event.BusProvider;

public class LoginActivity extends VerifyCodeActivity<LoginPresenter> implements
        LoginView, View.OnClickListener, PlatformActionListener {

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
        // The agreement box starts checked, so the login gates in onClick pass unless the user
        // unticks it.
        cb_login_agree.setChecked(true);
        tv_login_agreement = (TextView) findViewById(R.id.tv_login_agreement);
        tv_login_private = (TextView) findViewById(R.id.tv_login_private);
        tv_login = (TextView) findViewById(R.id.tv_login);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Unlike RegisterActivity, the register link and the WeChat button are wired here.
        tv_login_agreement.setOnClickListener(this);
        tv_login_private.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_login_wx.setOnClickListener(this);
    }

    @Override
    public int initVerifyCodeType() {
        // Code type 1 marks login, against 2 for registration and 3 for phone binding.
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_wx:
                // Both WeChat login and phone login are refused while the agreement box is
                // unticked; the agreement and privacy links stay usable.
                if (!cb_login_agree.isChecked()) {
                    AtyUtils.showShort(mActivity, "请先阅读《用户协议》和《隐私政策》", false);
                    return;
                }
                // This activity is the PlatformActionListener, so the outcome arrives in
                // onComplete, onError or onCancel.
                ShareSdkUtils.thirdLogin(Wechat.NAME, this);
                break;
            case R.id.tv_login:
                if (!cb_login_agree.isChecked()) {
                    AtyUtils.showShort(mActivity, "请先阅读《用户协议》和《隐私政策》", false);
                    return;
                }
                // The inherited check calls confirmVerifyCodeSuccess when it passes.
                confirmVerifyCode();
                break;
            case R.id.tv_login_agreement:
                // WebViewActivity is given type 1 for the user agreement and type 2 for the
                // privacy policy.
                startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("type", 1));
                break;
            case R.id.tv_login_private:
                startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("type", 2));
                break;
            case R.id.tv_register:
                // Request code 1 is shared with the bind screen; both return a "user" extra, so
                // onActivityResult treats them alike.
                startActivityForResult(new Intent(mActivity, RegisterActivity.class), 1);
                break;
        }
    }

    @Override
    public void setVerifyCode(VerifyCode verifyCode) {
        if (verifyCode != null) {
            code = verifyCode.code;
        }
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        mPresenter.login(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code));
    }

    @Override
    public void loginSuccess(UserInfo user) {
        // A null user is ignored and the screen stays open.
        if (user != null) {
            user.saveUserInfo(mActivity);
            AtyUtils.showShort(mActivity, "登录成功", false);
            SpUtils.putData(mActivity, "is_login", true);
            // OrderListFragment subscribes to this event and refreshes its list.
            BusProvider.getInstance().post(new LoginEvent(1));
            setResult(RESULT_OK, new Intent().putExtra("user", user));
            finish();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is handled; cancellations of other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {// 取消授权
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
        if (action == Platform.ACTION_USER_INFOR) {// 授权错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // An error still proceeds to login when the platform database holds a user id;
                    // only a missing platform, database or id shows the failure toast.
                    if (platform == null || platform.getDb() == null || TextUtils.isEmpty(platform.getDb().getUserId())) {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                    } else {
                        toThirdLogin(platform);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {// 授权成功
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
                    toThirdLogin(platform);
                }
            });
        }
    }

    private void toThirdLogin(Platform platform) {
        // A null platform does nothing.
        if (platform != null) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();// nick_name
            String userPic = platDB.getUserIcon();// 图像 head_img_url
            String userGender = platDB.getUserGender();// 性别
            AtyUtils.i("第三方登录", userId);
            // QQ maps to type 1 and WeChat to type 2, and any other platform is ignored. This
            // number comes back in thirdLoginSuccess and becomes BindPhoneActivity's third_type.
            if (TextUtils.equals(QQ.NAME, platform.getName())) {
                mPresenter.thirdLogin(1, userId, nickName, userPic, userGender);
            } else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                mPresenter.thirdLogin(2, userId, nickName, userPic, userGender);
            }
        }
    }

    @Override
    public void thirdLoginSuccess(int type, String open_id, UserInfo user) {
        // The per-platform flag is stored before knowing whether the account already has a user.
        switch (type) {
            case 1:
                SpUtils.putData(mActivity, "is_login_qq", true);
                break;
            case 2:
                SpUtils.putData(mActivity, "is_login_wx", true);
                break;
        }
        // A null user means no phone is bound yet, so the bind screen is opened with the type and
        // open_id.
        if (user == null) {
            AtyUtils.showShort(mActivity, "请先绑定手机号", false);
            startActivityForResult(new Intent(mActivity, BindPhoneActivity.class)
                    .putExtra("third_type", type)
                    .putExtra("open_id", open_id), 1);
        } else {
            loginSuccess(user);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled bind or registration, or one without data, leaves the login screen open.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            loginSuccess((UserInfo) data.getSerializableExtra("user"));
        }
    }
}
