/*
 * Shows the user's invite card, with avatar, name, invite code and QR image, and offers sharing
 * through ShareSdkUtils. initData sets the share title, text, logo bitmap and download link, then
 * asks UserInfoPresenter for the profile. setUserInfo then loads the avatar and QR code images.
 * The question icon and invite list row open other activities. The share rows pass the stored
 * share fields to ShareSdkUtils with this activity as the result listener.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.presenter.UserInfoPresenter;
import cn.melvirio.totorodetective.share.ShareSdkUtils;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.view.UserInfoView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.List;

public class UserInviteActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView, View.OnClickListener, PlatformActionListener {

    private ImageView iv_question, iv_user_avatar, iv_qrcode;
    private TextView tv_user_name, tv_invite_code, tv_invite_list, tv_share_wx, tv_share_wzone;

    /**
     * Full address of the QR image, made by adding user.qrCode to the same host prefix used for
     * the avatar.
     */
    private String QrCode;// 二维码图片

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_invite);
    }

    @Override
    public void initView() {
        super.initView();
        iv_question = (ImageView) findViewById(R.id.iv_question);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_invite_list = (TextView) findViewById(R.id.tv_invite_list);
        tv_share_wx = (TextView) findViewById(R.id.tv_share_wx);
        tv_share_wzone = (TextView) findViewById(R.id.tv_share_wzone);
        iv_question.setOnClickListener(this);
        tv_invite_list.setOnClickListener(this);
        tv_share_wx.setOnClickListener(this);
        tv_share_wzone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:// 邀请问题说明
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 4));
                break;
            case R.id.tv_invite_list:// 邀请记录
                startActivity(new Intent(mActivity, InviteRecordListActivity.class));
                break;
            case R.id.tv_share_wx:// 分享给微信好友
                // Sends a title, text, logo bitmap and link to WeChat friends. The moments share
                // below passes no body text, only the title, image and link.
                ShareSdkUtils.shareToWx(title, text, null, null, imageData, url, this);
                break;
            case R.id.tv_share_wzone:// 分享微信朋友圈
                ShareSdkUtils.shareToWzone(title, null, null, imageData, url, this);
                break;
        }
    }

    /**
     * These hold empty or null defaults until initData fills them, and both share buttons read
     * them.
     */
    private String title = "";
    private String text = "";
    private Bitmap imageData = null;
    private String url = "";

    /**
     * Share results from ShareSdk arrive in these three callbacks and are not acted on, so the
     * screen shows no share outcome.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {

    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        title = "【示例应用】吃喝玩乐全城底价1块钱，下载APP一起去探店！";
        text = "人气种草攻略，体验潮流美食，底价统统1块钱，快来和我一起领取福利，开启全城火热探店！";
        // Decodes the app logo once here, so both share buttons reuse the same bitmap.
        imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        url = "https://app.example/lcatHtml/app_download.html";
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            MyApplication.imageLoader.loadImage("https://app.example" + user.userIcon, iv_user_avatar, R.drawable.default_avatar);
            // The name line is the account followed by 的二维码, and the code line is 邀请码 followed by
            // the invite code.
            tv_user_name.setText(user.account + "的二维码");
            tv_invite_code.setText("邀请码" + user.inviteCode);

            QrCode = "https://app.example" + user.qrCode;
            MyApplication.imageLoader.loadImage(QrCode, iv_qrcode);
        }
    }

    /**
     * Required by UserInfoView. This screen uploads nothing, so the method is left empty.
     */
    @Override
    public void uploadImgSuccess(int position, List<String> imgUrl) {

    }
}
