/*
 * Shows one piece of server-provided HTML in a full-screen WebView, chosen by the integer "type"
 * extra and, for some types, an "id" extra. initIntent stores both, initTitlebar picks the title
 * from the type, and initData asks WebContentsPresenter for the matching content. The presenter
 * answers through setWebContents, which wraps the result in HTML and loads it, or through
 * setWebUrl, which hands a link to the external browser instead. The same type values must stay in
 * step across these three switches.
 */
package cn.melvirio.totorodetective.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.WebContents;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.WebContentsPresenter;
import cn.melvirio.totorodetective.view.WebContentsView;

public class WebViewActivity extends BaseActivity<WebContentsPresenter> implements WebContentsView {

    /*************************** 0 更多优惠 1 用户协议 2 隐私政策 3 详情 4 邀请规则 5 活动详情 9 加入我们 ***************************/
    private int type;
    /*************************** id ***************************/
    private String id;

    private WebView mWebView;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black);
        switch (type) {
            case 0:
                builder.setTitle("更多优惠");
                break;
            case 1:
                builder.setTitle("用户协议");
                break;
            case 2:
                builder.setTitle("隐私政策");
                break;
            case 3:
                builder.setTitle("详情");
                break;
            case 4:
                builder.setTitle("邀请规则");
                break;
            case 5:
                builder.setTitle("活动详情");
                break;
            case 9:
                builder.setTitle("加入我们");
                break;
            default:
                break;
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        mWebView = new WebView(mActivity);
        API.cancelLongClick(mWebView);
        setContent(mWebView);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public WebContentsPresenter initPresenter() {
        return new WebContentsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The rule pages map to getRuleInfo arguments that differ from the type itself: type 1
        // requests 2, type 2 requests 0, type 4 requests 1 and type 9 requests 3. Changing either
        // numbering means updating this table.
        switch (type) {
            case 0:
                mPresenter.getMoreSales(id);
                break;
            case 1:
                mPresenter.getRuleInfo(2);
                break;
            case 2:
                mPresenter.getRuleInfo(0);
                break;
            case 3:
                mPresenter.getSystemMsg(id);
                break;
            case 4:
                mPresenter.getRuleInfo(1);
                break;
            case 5:
                mPresenter.getActivityInfo(id);
                break;
            case 9:
                mPresenter.getRuleInfo(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void setWebContents(WebContents data) {
        // A null result leaves the WebView empty with no message.
        if (data != null) {
            String contents = "";
            switch (type) {
                // Types 0, 3 and 5 put a header of Title in large black text and AddTime in small
                // grey text above the body; the rule pages show Contents unchanged.
                case 0:
                    contents = "<div><font color='#000000' size='5'>" 
                            + data.Title 
                            + "</font></div><p></p>"
                            + "<div><span><font color='#aaaaaa' size='2'>" 
                            + data.AddTime 
                            + "</font></span></div><p></p>" 
                            + data.Contents;
                break;
            case 1:
                contents = data.Contents;
                break;
            case 2:
                contents = data.Contents;
                break;
            case 3:
                contents = "<div><font color='#000000' size='5'>" 
                        + data.Title 
                        + "</font></div><p></p>"
                        + "<div><span><font color='#aaaaaa' size='2'>" 
                        + data.AddTime 
                        + "</font></span></div><p></p>" 
                        + data.Contents;
                break;
            case 4:
                contents = data.Contents;
                break;
            case 5:
                contents = "<div><font color='#000000' size='5'>" 
                        + data.Title 
                        + "</font></div><p></p>" 
                        + "<div><span><font color='#aaaaaa' size='2'>" 
                        + data.AddTime 
                        + "</font></span></div><p></p>" 
                        + data.Contents;
                break;
            case 9:
                contents = data.Contents;
                break;
            default:
                break;
            }
            // The base URL lets relative links and image paths in the server HTML resolve against
            // the same host. The prepended style caps images at the screen width while keeping
            // their aspect ratio, and a 10px side margin surrounds everything.
            mWebView.loadDataWithBaseURL("https://server.example", "<style> img { max-width:100% ; height:auto;} </style>" + "<div style=\"margin:0 10px;\">" + contents, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void setWebUrl(String url) {
        AtyUtils.openBrowser(mActivity, url);
        finish();
    }

}
