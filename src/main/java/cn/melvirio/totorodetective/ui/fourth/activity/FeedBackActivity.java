/*
 * Collects feedback text plus up to four photos and sends them when the title bar's menu item is
 * tapped. With no photos, addFeedBack goes to the presenter at once with an empty image string.
 * With photos, they are uploaded first, and uploadImgSuccess joins the returned URLs with "|"
 * before submitting. A successful submit shows a dialog; closing it returns RESULT_OK and ends the
 * activity. Counters under the text box and the photo grid show the current text length and photo
 * count.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.dialog.FeedBackSuccessDialog;
import cn.melvirio.totorodetective.presenter.FeedBackPresenter;
import cn.melvirio.totorodetective.view.FeedBackView;
import cn.melvirio.wximageselector.PhotoPickerActivity;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackView {

    private EditText et_content; // 反馈内容
    private TextView tv_content_count;
    private PhotoPickerGridView mPhotoPickerGridView; // 反馈图片
    private TextView tv_pic_count;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("意见反馈")
                .setLineHeight(0).setBackImage(R.drawable.back_black)
                .setMenuText("提交").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        addFeedBack();
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_feed_back);
    }

    @Override
    public void initView() {
        super.initView();
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content_count = (TextView) findViewById(R.id.tv_content_count);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_pic_count = (TextView) findViewById(R.id.tv_pic_count);
    }

    @Override
    public void initData() {
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 240: 37 typed characters show "37/240", and an empty
                // box shows "0/240".
                tv_content_count.setText(TextUtils.isEmpty(s) ? "0/240" : s.length() + "/240");
            }
        });

        // The picker may use the camera, holds at most four photos, and keeps plain file paths,
        // not Base64 data.
        mPhotoPickerGridView.setCamera(true);
        mPhotoPickerGridView.setMax(4);
        mPhotoPickerGridView.setToBase64(false);
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {

            @Override
            public void loadImage(String path, ImageView iv) {
                MyApplication.imageLoader.loadImage(path, iv);
            }

            @Override
            public int getRequestCode() {
                // The picker result comes back to onActivityResult under this code, matched there
                // by case 1.
                return 1;
            }

            @Override
            public void deletePic() {
                // Recomputes the photo counter after a photo is removed, e.g. 3 photos minus one
                // shows "2/4".
                tv_pic_count.setText(mPhotoPickerGridView.getPhotoSize() + "/4");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the grid unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT));
                    tv_pic_count.setText(mPhotoPickerGridView.getPhotoSize() + "/4");
                    break;
            }
        }
    }

    @Override
    public FeedBackPresenter initPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    // 反馈
    private void addFeedBack() {
        // Text is required even when photos are attached; photos alone are not submitted.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请填写详细问题和意见", false);
            return;
        }
        ArrayList<String> imagePaths = mPhotoPickerGridView.getPhotoPaths();
        if (imagePaths.size() == 0) {
            mPresenter.addFeedBack(AtyUtils.getText(et_content), "");
        } else {
            // Position 0 is passed but uploadImgSuccess ignores it; the feedback is submitted
            // there once the upload finishes.
            mPresenter.uploadImg(0, imagePaths);
        }
    }

    @Override
    public void uploadImgSuccess(int position, List<String> imgUrl) {
        String imgs = "";
        for (int i = 0; i < imgUrl.size(); i++) {
            imgs += imgUrl.get(i) + "|";
        }
        // Drops the trailing separator: URLs a and b become "a|b|" and then "a|b".
        imgs = imgs.substring(0, imgs.length() - 1);
        mPresenter.addFeedBack(AtyUtils.getText(et_content), imgs);
    }

    @Override
    public void addFeedBackSuccess() {
        FeedBackSuccessDialog dialog = new FeedBackSuccessDialog(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Set only once the success dialog is dismissed, so the caller sees RESULT_OK
                // after the user has read the confirmation.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.showDialog();
    }

}
