/*
 * Shows the coin history screen: a titled bar with a back button and an IntegralRecordListFragment
 * in the fl_fragment container. No layout is set in initContent, so the screen's body is just the
 * fragment that initData puts in place.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.ui.fourth.fragment.IntegralRecordListFragment;

/**
 * 金币明细
 *
 */
public class IntegralRecordListActivity extends BaseActivity {

    private IntegralRecordListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("金币明细")
                .setLineHeight(0).setBackImage(R.drawable.back_black)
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
        fragment = new IntegralRecordListFragment();
        // Uses replace rather than add, so fl_fragment holds only this one fragment.
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, fragment).commit();
    }
}
