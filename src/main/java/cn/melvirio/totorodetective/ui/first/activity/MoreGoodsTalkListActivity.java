/*
 * Hosts MoreGoodsTalkListFragment for one item id under a titled bar. initIntent reads the "id"
 * extra and closes the screen when it is missing or empty. initContent sets no layout of its own,
 * so the fl_fragment container has to come from the layout that BaseActivity supplies. initData
 * creates the fragment with the id and puts it into that container.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.ui.first.fragment.MoreGoodsTalkListFragment;

public class MoreGoodsTalkListActivity extends BaseActivity {

    private MoreGoodsTalkListFragment fragment;
    private String id;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("评价")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        fragment = new MoreGoodsTalkListFragment(id);
        // replace swaps out any fragment already in the container, so only this fragment is shown
        // there.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

}
