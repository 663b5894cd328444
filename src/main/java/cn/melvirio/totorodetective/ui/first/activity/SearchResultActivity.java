/*
 * Shows goods for the keyword passed in the "key" extra. The keyword is placed in the search box
 * and handed to a SearchGoodsListFragment shown in rl_fragment. Later searches on this screen open
 * no new activity: they update key and ask the same fragment to reload through refreshByKey. They
 * are not added to the history that SearchActivity keeps.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.ui.first.fragment.SearchGoodsListFragment;

public class SearchResultActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText et_search;
    private TextView tv_search;

    private String key;

    private SearchGoodsListFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        key = intent.getStringExtra("key");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.mView));
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        //给搜索框设置回车事件
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);

        et_search.setText(key);
        // Moves the cursor past the last character, so further typing extends the keyword.
        et_search.setSelection(et_search.getText().length());
    }

    @Override
    public void initData() {
        // The fragment receives the first keyword through its constructor; every later keyword
        // reaches this same instance through refreshByKey.
        fragment = new SearchGoodsListFragment(key);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    /**
     * 给搜索框设置回车事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search) {
            //如果是搜索事件，触发点击搜索按钮
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search action reuses the button's validation and refresh path;
                // returning true consumes it.
                onClick(tv_search);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                //判定是否输入了搜索关键字
                if (AtyUtils.isTextEmpty(et_search)) {
                    AtyUtils.showShort(mActivity, "请输入商品名称", false);
                    return;
                }
                //获取搜索关键字
                key = AtyUtils.getText(et_search);
                //隐藏软键盘
                hideSoftKeyboard();
                // fragment is assigned only in initData; before then, a search only updates key
                // and hides the keyboard.
                if (fragment != null) {
                    //刷新搜索结果页面数据
                    fragment.refreshByKey(key);
                }
                break;
        }
    }
}
