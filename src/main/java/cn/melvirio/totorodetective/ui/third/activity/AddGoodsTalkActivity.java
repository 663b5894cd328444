/*
 * Lets the user review one ordered product: reads the order and goods details from the intent,
 * shows the cover, name and tag chips, and collects a star rating, text, photos and an anonymous
 * flag. On submit, a review without photos goes straight to the presenter's addGoodsTalk. A review
 * with photos first calls uploadImg, and uploadImgSuccess then joins the returned URLs and
 * submits. Once the review is saved, it posts an OrderEvent, returns RESULT_OK and closes.
 */
package cn.melvirio.totorodetective.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.event.OrderEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.AddGoodsTalkPresenter;
import cn.melvirio.totorodetective.view.AddGoodsTalkView;
import cn.melvirio.totorodetective.widget.topic.TEditText;
import cn.melvirio.totorodetective.widget.topic.TObject;
import cn.melvirio.wximageselector.PhotoPickerActivity;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.hedgehog.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * 添加商品评论
 */
public class AddGoodsTalkActivity extends BaseActivity<AddGoodsTalkPresenter> implements
        AddGoodsTalkView {

    private ImageView iv_goods_cover;
    private TextView tv_goods_name;
    private RatingBar ratingBar;
    private TagFlowLayout tagLayout;
    private TEditText et_content;
    private PhotoPickerGridView mPhotoPickerGridView;
    private CheckBox cb_anonymous_state;
    private TextView tv_add_talk;

    /**
     * The rating that gets submitted; it starts at 5 in initView and follows every change on the
     * bar.
     */
    private float StarCount;

    private String order_id, goods_id, goods_cover, goods_name;
    private ArrayList<String> goods_tag;

    /**
     * Extras that were not supplied come back as null. goods_tag feeds the tag chips and the two
     * ids are sent with the review.
     */
    @Override
    public void initIntent(Intent intent) {
        order_id = intent.getStringExtra("order_id");
        goods_id = intent.getStringExtra("goods_id");
        goods_cover = intent.getStringExtra("goods_cover");
        goods_name = intent.getStringExtra("goods_name");
        goods_tag = intent.getStringArrayListExtra("goods_tag");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("评价").setLineHeight(0).setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_goods_talk);
    }

    @Override
    public void initView() {
        super.initView();
        iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float RatingCount) {
                StarCount = RatingCount;
            }
        });
        // The field is set directly as well as on the bar, so a review submitted without touching
        // the stars is sent with 5.
        StarCount = 5;
        ratingBar.setStar(StarCount);

        tagLayout = (TagFlowLayout) findViewById(R.id.tagLayout);
        et_content = (TEditText) findViewById(R.id.et_content);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        cb_anonymous_state = (CheckBox) findViewById(R.id.cb_anonymous_state);
        tv_add_talk = (TextView) findViewById(R.id.tv_add_talk);

        // Camera entry is turned on and Base64 conversion is off; the submit reads the files
        // through getPhotoPaths.
        mPhotoPickerGridView.setCamera(true);
        mPhotoPickerGridView.setToBase64(false);
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {

            @Override
            public void loadImage(String path, ImageView iv) {
                MyApplication.imageLoader.loadImage(path, iv);
            }

            // This request code has to match case 1 in onActivityResult, or the chosen photos are
            // never added.
            @Override
            public int getRequestCode() {
                return 1;
            }
        });

        tv_add_talk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addGoodsTalk();
            }
        });
    }

    @Override
    public void initData() {
        // The intent carries a relative cover path, which is prefixed with API.IMAGE_URL.
        MyApplication.imageLoader.loadImage(API.IMAGE_URL + goods_cover, iv_goods_cover);
        tv_goods_name.setText(goods_name);
        tagLayout.setAdapter(new TagAdapter<String>(mActivity, goods_tag) {

            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                // Each tag becomes a TextView styled through a SimpleTextView theme wrapper,
                // showing the tag between # marks with the topic colour set on the builder.
                TextView tv = new TextView(new ContextThemeWrapper(context, R.style.SimpleTextView));
                tv.setText(SpannableStringUtils.getBuilder("#")
                        .setForegroundColor(ContextCompat.getColor(mActivity, R.color.topic_color))
                        .append(s).append("#")
                        .setForegroundColor(ContextCompat.getColor(mActivity, R.color.topic_color))
                        .create());
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a chip inserts the tag into the editor as a topic object with
                        // rule "#". The cursor then moves to the end so typing continues after the
                        // topic.
                        TObject object = new TObject();
                        object.setObjectRule("#");// 话题
                        object.setObjectText(s);
                        et_content.setObject(object);
                        et_content.setSelection(et_content.getText().length());
                    }
                });
                return tv;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the photo grid unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // The paths the picker returns under EXTRA_RESULT are added to the photos
                    // already in the grid.
                    mPhotoPickerGridView
                            .addPhotos(data
                                    .getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT));
                    break;
            }
        }
    }

    @Override
    public AddGoodsTalkPresenter initPresenter() {
        return new AddGoodsTalkPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    private void addGoodsTalk() {
        // Text is required and photos are optional; an empty editor only shows a toast.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请输入内容", false);
            return;
        }
        ArrayList<String> imagePaths = mPhotoPickerGridView.getPhotoPaths();
        if (imagePaths.size() == 0) {
            // With no photos, the image field is sent as an empty string, and the anonymous box
            // maps to 1 when checked and 0 otherwise.
            mPresenter.addGoodsTalk(order_id, goods_id, StarCount, AtyUtils.getText(et_content), "",
                    cb_anonymous_state.isChecked() ? 1 : 0);
        } else {
            // The review is not sent here; it waits until the presenter reports the upload through
            // uploadImgSuccess, starting from position 0 with every path.
            mPresenter.uploadImg(0, imagePaths);
        }
    }

    @Override
    public void uploadImgSuccess(int position, List<String> imgUrl) {
        // The URLs are joined with "|", and the final separator is cut off. For example,
        // ["a.jpg","b.jpg"] becomes "a.jpg|b.jpg|" and then "a.jpg|b.jpg". Rating, text and the
        // anonymous flag are read again at this point.
        String imgs = "";
        for (int i = 0; i < imgUrl.size(); i++) {
            imgs += imgUrl.get(i) + "|";
        }
        imgs = imgs.substring(0, imgs.length() - 1);
        mPresenter.addGoodsTalk(order_id, goods_id, StarCount, AtyUtils.getText(et_content), imgs,
                cb_anonymous_state.isChecked() ? 1 : 0);
    }

    @Override
    public void addGoodsTalkSuccess() {
        // OrderEvent type 2 with this order id goes out on the bus, so other screens can react to
        // the new review before the caller receives RESULT_OK.
        BusProvider.getInstance().post(new OrderEvent(2, order_id));
        setResult(RESULT_OK);
        finish();
    }

}
