/*
 * Lets the signed-in user edit their profile: avatar, nickname, sex, birthday and tag, then save
 * it through UpdateUserInfoPresenter. initData asks the presenter for the current profile, and
 * setUserInfo fills the views and the three id fields that saving reads. Taps open wheel or date
 * dialogs, and their picks come back through onCallback, where the dialog's type number decides
 * which field changes. A new avatar is cropped to a square, kept as a File, and uploaded first.
 * The profile update is sent only from uploadImgSuccess, using the returned image URL.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseImageActivity;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.bean.UserTagList;
import cn.melvirio.totorodetective.dialog.ChooseDateDialog;
import cn.melvirio.totorodetective.event.UserEvent;
import cn.melvirio.totorodetective.presenter.UpdateUserInfoPresenter;
import cn.melvirio.totorodetective.view.UpdateUserInfoView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;
import zm.imageloader.LoadingBitmapListener;

public class UserInfoActivity extends BaseImageActivity<UpdateUserInfoPresenter> implements UpdateUserInfoView,
        View.OnClickListener, OnCallbackListener {

    private ImageView iv_user_avatar;
    private EditText et_user_name;
    private TextView tv_user_sex, tv_user_birthday, tv_user_tag, tv_user_phone;

    /**
     * Holds the wheel index as text, so "0" is 小姐姐 and "1" is 小哥哥, matching the order of the sex
     * list built in onClick and the labels chosen in setUserInfo.
     */
    private String sex_id = "";// 取值为性别的索引值
    private String birthday = "";// 取值为2018-01-01
    /**
     * Holds the server value of the chosen UserTagList, not its label. Empty means no tag yet, and
     * saving is blocked while it stays empty.
     */
    private String tag_id = "";// 取值为标签对象的value

    /**
     * Each dialog is built lazily on first tap and then reused with showDialog, so the wheel
     * options are built only once per screen.
     */
    private StringWheelDialog dialogSex, dialogTag;
    private ChooseDateDialog dialogDate;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("个人资料").setLineHeight(0).setBackImage(R.drawable.back_black)
                .setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        updateUserInfo();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_tag = (TextView) findViewById(R.id.tv_user_tag);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        iv_user_avatar.setOnClickListener(this);
        tv_user_sex.setOnClickListener(this);
        tv_user_birthday.setOnClickListener(this);
        tv_user_tag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_avatar:// 设置头像
                dialogUpload.showDialog();
                break;
            case R.id.tv_user_sex:// 设置性别
                if (dialogSex == null) {
                    List<String> list = new ArrayList<String>();
                    list.add("小姐姐");
                    list.add("小哥哥");
                    // The 1 passed here comes back as the type in onCallback, which routes the
                    // pick to the sex branch.
                    dialogSex = new StringWheelDialog(mActivity, this, 1);
                    dialogSex.showStringWheelDialog("选择性别", list);
                } else {
                    dialogSex.showDialog();
                }
                break;
            case R.id.tv_user_birthday:// 设置生日
                if (dialogDate == null) {
                    dialogDate = new ChooseDateDialog(mActivity, this);
                }
                dialogDate.showChooseDateDialog(1);
                break;
            case R.id.tv_user_tag:// 设置标签
                if (dialogTag == null) {
                    // The tag dialog needs server data first, so the first tap only requests the
                    // list. setUserTagList builds and shows the dialog when the list arrives.
                    mPresenter.getUserTagList();
                } else {
                    dialogTag.showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept so onCallback can map the picked wheel index back to a tag value. The wheel labels are
     * built in this list's order.
     */
    private List<UserTagList> tagList;

    @Override
    public void setUserTagList(List<UserTagList> datas) {
        tagList = datas;
        // With a null or empty list, dialogTag stays null, so the next tap on the tag row asks the
        // presenter again.
        if (tagList != null && tagList.size() > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < tagList.size(); i++) {
                list.add(tagList.get(i).label);
            }
            dialogTag = new StringWheelDialog(mActivity, this, 2);
            dialogTag.showStringWheelDialog("选择标签", list);
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        switch (type) {
            case 0:
                // Reads year, month and day from obj[1] to obj[3]; obj[0] is not used. For
                // example, 2018, 1, 1 is joined with dashes, and month and day pass through
                // AtyUtils.formatInt, aiming for the 2018-01-01 form noted on the birthday field.
                int year = (int) obj[1];
                int month = (int) obj[2];
                int day = (int) obj[3];
                birthday = year + "-" + AtyUtils.formatInt(month) + "-" + AtyUtils.formatInt(day);
                tv_user_birthday.setText(birthday);
                break;
            case 1:
                // obj[0] is the wheel index and obj[1] is its label. Index 1 gives sex_id "1" and
                // shows 小哥哥.
                sex_id = (int) obj[0] + "";
                tv_user_sex.setText((String) obj[1]);
                break;
            case 2:
                // Relies on tagList still being the list the wheel was built from, since only it
                // maps the index to a value.
                tag_id = tagList.get((int) obj[0]).value;
                tv_user_tag.setText((String) obj[1]);
                break;
        }
    }

    @Override
    public UpdateUserInfoPresenter initPresenter() {
        return new UpdateUserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            // On a successful load the downloaded avatar goes through getImageBitmap, which also
            // writes avatarImage. A user who keeps their old picture can therefore still pass the
            // avatar check when saving.
            MyApplication.imageLoader
                    .loadImage("https://app.example" + user.userIcon, iv_user_avatar, R.drawable.default_avatar, new LoadingBitmapListener() {

                        @Override
                        public void loadingBitmapSuccess(Bitmap bitmap) {
                            if (bitmap != null) {
                                getImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void loadingBitmapFailed() {

                        }
                    });
            et_user_name.setText(user.account);
            // A missing sex defaults to "0". Any value other than "0" or "1" leaves the sex text
            // unchanged, but sex_id keeps that value.
            sex_id = user.sex == null ? "0" : user.sex.value;
            if (TextUtils.equals(sex_id, "0")) {
                tv_user_sex.setText("小姐姐");
            } else if (TextUtils.equals(sex_id, "1")) {
                tv_user_sex.setText("小哥哥");
            }
            birthday = user.birthday;
            tv_user_birthday.setText(birthday);
            tag_id = user.lable == null ? "" : user.lable.value;
            tv_user_tag.setText(user.lable == null ? "" : user.lable.label);
            tv_user_phone.setText(user.phone);
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // Sends the picked image to CropImage with a 1:1 aspect ratio. The cropped result comes
        // back in onActivityResult.
        CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:// 裁剪图片返回
                // A missing or failed crop gives a null result or URI. In that case the old avatar
                // and file are kept.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null && result.getUri() != null) {
                    Bitmap cropBitmap = uriToBitmap(result.getUri());
                    getImageBitmap(cropBitmap);
                }
                break;
        }
    }

    private File avatarImage;

    /**
     * Shows the bitmap and turns it into the File that updateUserInfo checks and uploads. A null
     * bitmap changes nothing.
     */
    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            if (iv_user_avatar != null) {
                iv_user_avatar.setImageBitmap(imageBitmap);
            }
            avatarImage = bitmapToFile(imageBitmap);
        }
    }

    /**
     * Checks the fields in a fixed order and shows a short toast for the first one that is
     * missing. Only when all pass does it upload the avatar at position 0; the rest of the save
     * waits for uploadImgSuccess.
     */
    private void updateUserInfo() {
        if (avatarImage == null || !avatarImage.exists()) {
            AtyUtils.showShort(mActivity, "请上传头像", false);
        } else if (AtyUtils.isTextEmpty(et_user_name)) {
            AtyUtils.showShort(mActivity, "请输入昵称", false);
        } else if (TextUtils.isEmpty(sex_id)) {
            AtyUtils.showShort(mActivity, "请设置性别", false);
        } else if (TextUtils.isEmpty(birthday)) {
            AtyUtils.showShort(mActivity, "请设置生日", false);
        } else if (TextUtils.isEmpty(tag_id)) {
            AtyUtils.showShort(mActivity, "请设置标签", false);
        } else {
            mPresenter.uploadImg(0, avatarImage);
        }
    }

    @Override
    public void uploadImgSuccess(int position, List<String> imgUrl) {
        // Uses only the first URL returned by the upload, since a single avatar file was sent.
        mPresenter.updateUserInfo(imgUrl.get(0), AtyUtils.getText(et_user_name),
                sex_id, birthday, tag_id);
    }

    @Override
    public void updateUserInfoSuccess() {
        // Posts UserEvent(1) on the bus so other screens can refresh the profile, then returns
        // RESULT_OK to the caller and closes.
        BusProvider.getInstance().post(new UserEvent(1));
        setResult(Activity.RESULT_OK);
        finish();
    }
}
