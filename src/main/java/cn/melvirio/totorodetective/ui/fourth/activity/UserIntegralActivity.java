/*
 * Shows the user's coin balance with its money equivalent, and the coin rules as text plus HTML.
 * initData starts two separate presenter requests. Each result fills its own views through
 * setUserIntegral or setUserIntegralIntro, so either can arrive first. The title bar menu opens
 * IntegralRecordListActivity for the coin history.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.UserIntegral;
import cn.melvirio.totorodetective.bean.UserIntegralIntro;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.UserIntegralPresenter;
import cn.melvirio.totorodetective.view.UserIntegralView;

public class UserIntegralActivity extends BaseActivity<UserIntegralPresenter> implements UserIntegralView {

    private TextView tv_integral;
    private WebView mWebView;
    private TextView tv_integral_intro1, tv_integral_intro2;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("我的金币").setLineHeight(0).setBackImage(R.drawable.back_black)
                .setMenuText("明细").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        startActivity(new Intent(mActivity, IntegralRecordListActivity.class));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_integral);
    }

    @Override
    public void initView() {
        super.initView();
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        mWebView = (WebView) findViewById(R.id.mWebView);
        API.cancelLongClick(mWebView);
        tv_integral_intro1 = (TextView) findViewById(R.id.tv_integral_intro1);
        tv_integral_intro2 = (TextView) findViewById(R.id.tv_integral_intro2);
    }

    @Override
    public UserIntegralPresenter initPresenter() {
        return new UserIntegralPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getUserIntegral();
        mPresenter.getUserIntegralIntro();
    }

    @Override
    public void setUserIntegral(UserIntegral data) {
        if (data != null) {
            // Slots 0 and 1 hold the coin number and its unit, and slots 2 and 3 hold the money
            // number and its unit.
            String[] text = new String[4];
            // Above 10000 the count is shown in units of ten thousand. For example, 25000 coins
            // gives get2Point(2.5) with 万金币, while exactly 10000 stays as 10000 with 金币.
            if (data.coinNo > 10000) {
                text[0] = AtyUtils.get2Point(data.coinNo / 10000.0);
                text[1] = "万金币";
            } else {
                text[0] = String.valueOf(data.coinNo);
                text[1] = "金币";
            }
            // Uses the same ten-thousand cutoff for money. The amount goes through
            // AtyUtils.get2Point in both branches, with 万元 or 元 as the unit.
            if (data.money > 10000) {
                text[2] = AtyUtils.get2Point(data.money / 10000);
                text[3] = "万元";
            } else {
                text[2] = AtyUtils.get2Point(data.money);
                text[3] = "元";
            }
            // setProportion(0.4f) is applied right after each unit text, so the units are set
            // apart from the numbers in one spannable string shaped as "number unit = number
            // unit".
            tv_integral.setText(SpannableStringUtils.getBuilder(text[0]).append(text[1]).setProportion(0.4f).append(" = ")
                    .append(text[2]).append(text[3]).setProportion(0.4f).create());
        }
    }

    @Override
    public void setUserIntegralIntro(UserIntegralIntro data) {
        if (data != null) {
            tv_integral_intro1.setText(data.Intro1);
            tv_integral_intro2.setText(data.Intro2);
            // The style block caps images at the view's width and keeps their aspect ratio, so
            // wide rule images don't force sideways scrolling.
            String css = "<style> img { max-width:100% ; height:auto;} </style>";
            String html = "<div style=\"margin:0 10px;\">" + data.ruleContent;
            // Loads the HTML against a base URL so that relative image paths in ruleContent
            // resolve to the server.
            mWebView.loadDataWithBaseURL("https://app.example", css + html, "text/html", "UTF-8", null);
        }
    }
}
