/*
 * Favorites screen that hosts CollectGoodsListFragment in fl_fragment. The title-bar menu toggles
 * an edit mode that is pushed to the fragment. deleteCollection asks for confirmation before
 * having the presenter delete, and deleteCollectionSuccess makes the fragment refresh its list.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.presenter.UserCollectPresenter;
import cn.melvirio.totorodetective.ui.fourth.fragment.CollectGoodsListFragment;
import cn.melvirio.totorodetective.view.UserCollectView;

/**
 * 个人中心 - "我的收藏"
 */
public class UserCollectActivity extends BaseActivity<UserCollectPresenter> implements UserCollectView {

    private CollectGoodsListFragment fragment;
    /**
     * Edit-mode flag that starts false, matching the initial "编辑" menu text; each menu tap flips
     * it and relabels the menu "完成" or "编辑".
     */
    private boolean isEdited;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("我的收藏")
                .setLineHeight(0).setBackImage(R.drawable.back_black)
                .setMenuText("编辑").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        TextView textView = (TextView) view;
                        isEdited = !isEdited;
                        textView.setText(isEdited ? "完成" : "编辑");
                        // fragment is assigned in initData, before which this call has no target.
                        fragment.setEdited(isEdited);
                    }
                }).create();
    }

    /**
     * No content layout is set here; the list comes from the fragment placed into R.id.fl_fragment
     * in initData.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        fragment = new CollectGoodsListFragment();
        // replace swaps out any fragment already in the container, so only this list fragment is
        // shown there.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    public UserCollectPresenter initPresenter() {
        return new UserCollectPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * 删除所选收藏
     */
    public void deleteCollection(final String ids, final String goodsIds) {
        new DefaultHintDialog(mActivity).showHintDialog2("确定删除所选收藏？", new ConfirmHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                if (mPresenter != null) {
                    mPresenter.deleteCollection(ids, goodsIds);
                }
            }
        });
    }

    @Override
    public void deleteCollectionSuccess() {
        // Reloads the list so the deleted entries disappear.
        if (fragment != null) {
            fragment.refresh();
        }
    }

}
