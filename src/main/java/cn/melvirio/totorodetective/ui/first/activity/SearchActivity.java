/*
 * Lets the user type a product keyword or tap a hot-search tag, then opens SearchResultActivity
 * with that keyword in the "key" extra. Typed keywords are kept in an ACache entry as a JSON array
 * of strings. initHistory loads that entry into dataList, which backs the SearchKeyAdapter list,
 * and each new keyword is appended to the list and the whole list is written back. A header above
 * the list holds the hot-search tags, which are filled when the presenter calls setHotSearch after
 * initData requests them. The header also has a button that, after confirmation, empties both the
 * list and the cached entry.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.cache.ACache;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.SearchKeyAdapter;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.presenter.SearchPresenter;
import cn.melvirio.totorodetective.view.SearchView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchView, TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Cache key for the JSON array of typed keywords; the same key is read in initHistory,
     * overwritten on search and removed on clear, so all three uses must agree.
     */
    private static final String HISTORY_LIST = "history_list";

    private RecyclerView rv_history;

    private View headerView;
    private TagFlowLayout tagLayout;
    private ImageView iv_clear_history;

    private EditText et_search;
    private TextView tv_search;

    /**
     * The same list object is shown by the adapter and serialized to the cache; it keeps insertion
     * order and holds no duplicates, because a keyword is added only when it is not already
     * present.
     */
    private List<String> dataList;
    private SearchKeyAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search);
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

        rv_history = (RecyclerView) findViewById(R.id.rv_history);
        //给recyclerview设置布局管理器
        rv_history.setLayoutManager(new LinearLayoutManager(mActivity));
        //实例化数据填充集合
        dataList = new ArrayList<>();
        //将缓存中的搜索记录填充到集合中
        initHistory();

        // The adapter must exist before initHeaderView, which attaches the header to it; it
        // receives dataList itself, already filled from the cache.
        adapter = new SearchKeyAdapter(0, dataList);
        //初始化头部视图
        initHeaderView();
        rv_history.setAdapter(adapter);
    }

    /**
     * Leaves dataList empty when the entry is missing or empty; a cached ["shoes","tea"], for
     * example, yields two history rows.
     */
    private void initHistory() {
        //获取缓存管理器
        ACache aCache = ACache.get(mActivity);
        //通过key获取缓存
        String history_list = aCache.getAsString(HISTORY_LIST);
        //对获取到的缓存字符串初次判空
        if (!TextUtils.isEmpty(history_list)) {
            //将json字符串转换为list集合，并填充到dataList中
            dataList.addAll(JSON.parseArray(history_list, String.class));
        }
    }

    private void initHeaderView() {
        headerView = View.inflate(mActivity, R.layout.activity_search_header, null);
        tagLayout = (TagFlowLayout) headerView.findViewById(R.id.tagLayout);
        iv_clear_history = (ImageView) headerView.findViewById(R.id.iv_clear_history);
        //给清除历史记录添加点击事件
        iv_clear_history.setOnClickListener(this);
        //给Adapter添加头部
        adapter.addHeaderView(headerView);
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getHotSearch();
    }

    @Override
    public void setHotSearch(List<String> datas) {
        // A null or empty list leaves tagLayout without an adapter, so the header shows no tags.
        if (datas != null && datas.size() > 0) {
            tagLayout.setAdapter(new TagAdapter<String>(mActivity, datas) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = View.inflate(context, R.layout.item_hot_search, null);
                    TextView tv_hot_search = (TextView) view.findViewById(R.id.tv_hot_search);
                    tv_hot_search.setText(s);
                    //给标签添加点击事件，并跳转至搜索结果页面
                    tv_hot_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tag taps open results directly and are not recorded in the history
                            // list or cache.
                            startActivity(new Intent(mActivity, SearchResultActivity.class).putExtra("key", s));
                        }
                    });
                    return view;
                }
            });
        }
    }

    /**
     * 给搜索框设置回车事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search) {
            //如果是搜索事件，触发点击搜索按钮
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Sends the keyboard search action through the same check, record and open path as
                // the button; returning true consumes the action.
                onClick(tv_search);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_history:
                //首先判定集合元素的个数
                if (dataList.size() > 0) {
                    //弹出消息确认框
                    new DefaultHintDialog(mActivity).showHintDialog2("确定清空搜索历史？", new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            //清空集合元素
                            dataList.clear();
                            //刷新adapter
                            adapter.setNewData(dataList);
                            //清空相对应的缓存信息
                            ACache.get(mActivity).remove(HISTORY_LIST);
                        }
                    });
                }
                break;
            case R.id.tv_search:
                //判定是否输入了搜索关键字
                if (AtyUtils.isTextEmpty(et_search)) {
                    AtyUtils.showShort(mActivity, "请输入商品名称", false);
                    return;
                }
                //获取搜索关键字
                String key = AtyUtils.getText(et_search);
                //判定集合中是否存在该关键字
                if (!dataList.contains(key)) {
                    //将搜索关键字添加至对应集合中
                    dataList.add(key);
                    //将当前的集合同步到列表展示上
                    adapter.setNewData(dataList);
                    //将list集合转换为json字符串，并存于缓存中
                    ACache.get(mActivity).put(HISTORY_LIST, JSON.toJSONString(dataList));
                }
                //隐藏软键盘
                hideSoftKeyboard();
                //跳转至搜索结果页面
                startActivity(new Intent(mActivity, SearchResultActivity.class).putExtra("key", key));
                break;
        }
    }
}
