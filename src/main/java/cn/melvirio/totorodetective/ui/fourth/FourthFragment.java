/*
 * Shows the logged-in user's profile header, daily sign-in status and a three-column grid of menu
 * shortcuts. FourthPresenter loads the data and calls back setUserInfo, setTodaySignIn and
 * signInSuccess. initData either asks the presenter for both the profile and the sign-in status
 * or, when logged out, shows a placeholder header and hides the sign-in views. Otto login and user
 * events call initData again. The sign-in fields cached by setTodaySignIn are later read by
 * onClick and signInSuccess. Taps while logged out go to the login screen instead.
 */
package cn.melvirio.totorodetective.ui.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.UserInfoMenuAdapter;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseFragment;
import cn.melvirio.totorodetective.bean.TodaySignIn;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.bean.UserInfoMenu;
import cn.melvirio.totorodetective.dialog.CustomerServiceDialog;
import cn.melvirio.totorodetective.dialog.SignInSuccessDialog;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.event.UserEvent;
import cn.melvirio.totorodetective.presenter.FourthPresenter;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.FeedBackActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.MessageActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.SettingActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserCollectActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserInfoActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserIntegralActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserInviteActivity;
import cn.melvirio.totorodetective.view.FourthView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 *
 */
public class FourthFragment extends BaseFragment<FourthPresenter> implements
		FourthView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

	private ImageView iv_user_avatar; // 头像
	private TextView tv_user_name; // 用户名
	private TextView tv_today_sign; // 签到
	private TextView tv_today_sign_day; // 签到天数
	private RecyclerView rv_menu; // 菜单栏

	private UserInfoMenuAdapter adapter;
	private List<UserInfoMenu> menuList;

	/**
	 * Cached from the last setTodaySignIn; while false, a tap on the sign-in label sends a sign-in
	 * request instead of the "already signed in" toast.
	 */
	private boolean isSign;
	/**
	 * Consecutive sign-in day count, bumped locally by signInSuccess so the label updates without
	 * reloading.
	 */
	private int SignDay;
	/**
	 * Coin reward for today as a string; onClick turns it into an int, using 0 when it is null or
	 * empty.
	 */
	private String todaySigninCoin;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fourth, null);
	}

	@Override
	public void initView(View view) {
		iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_today_sign = (TextView) view.findViewById(R.id.tv_today_sign);
		tv_today_sign_day = (TextView) view.findViewById(R.id.tv_today_sign_day);
		rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);

		// Three columns, so the nine menu entries fill three rows.
		rv_menu.setLayoutManager(new GridLayoutManager(mActivity, 3));
		initMenu();

		iv_user_avatar.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		tv_today_sign.setOnClickListener(this);
	}

	private void initMenu() {
		menuList = new ArrayList<>();
		// Each entry's id is sent as the "type" extra when its activity opens; entry 8 has no
		// activity and is handled as a dialog in onItemClick.
		menuList.add(new UserInfoMenu(1, "个人资料", R.drawable.user_menu_01, UserInfoActivity.class));
		menuList.add(new UserInfoMenu(2, "我的金币", R.drawable.user_menu_02, UserIntegralActivity.class));
		menuList.add(new UserInfoMenu(3, "我的收藏", R.drawable.user_menu_10, UserCollectActivity.class));
		menuList.add(new UserInfoMenu(4, "推荐有礼", R.drawable.user_menu_04, UserInviteActivity.class));
		menuList.add(new UserInfoMenu(5, "意见反馈", R.drawable.user_menu_05, FeedBackActivity.class));
		menuList.add(new UserInfoMenu(6, "设置", R.drawable.user_menu_06, SettingActivity.class));
		menuList.add(new UserInfoMenu(7, "我的消息", R.drawable.user_menu_07, MessageActivity.class));
		menuList.add(new UserInfoMenu(8, "客服", R.drawable.user_menu_08, null));
		menuList.add(new UserInfoMenu(9, "加入我们", R.drawable.user_menu_09, WebViewActivity.class));
		adapter = new UserInfoMenuAdapter(0, menuList);
		adapter.setOnItemClickListener(this);
		rv_menu.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.iv_user_avatar: // 头像
			case R.id.tv_user_name: // 用户名
				startActivity(new Intent(mActivity, UserInfoActivity.class));
				break;
			case R.id.tv_today_sign: // 签到
				// With no status loaded yet, isSign is false and todaySigninCoin is null, so a tap
				// sends signIn(0).
				if (isSign) {
					AtyUtils.showShort(mActivity, "今日已签到", false);
				} else {
					mPresenter.signIn(!TextUtils.isEmpty(todaySigninCoin) ? Integer.parseInt(todaySigninCoin) : 0);
				}
				break;
			}
		} else {
			toLoginActivity();
		}
	}

	/**
	 * Created on the first tap of the customer-service entry, then reused for later taps.
	 */
	private CustomerServiceDialog dialogService;

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (isLogin()) {
			UserInfoMenu menu = menuList.get(position);
			// Entries with a target class start it; a null class falls through to the id check,
			// and only id 8 does anything there.
			if (menu.Clazz != null) {
				Intent intent = new Intent(mActivity, menu.Clazz);
				intent.putExtra("type", menu.Id);
				startActivity(intent);
			} else {
				if (menu.Id == 8) {// 客服
					if (dialogService == null) {
						dialogService = new CustomerServiceDialog(mActivity);
					}
					dialogService.showDialog();
				}
			}
		} else {
			toLoginActivity();
		}
	}

	@Override
	public FourthPresenter initPresenter() {
		return new FourthPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// Logged-out users get null for both, which resets the header and hides the sign-in row.
		if (isLogin()) {
			mPresenter.getUserInfo(mActivity);
			mPresenter.getTodaySignIn();
		} else {
			setUserInfo(null);
			setTodaySignIn(null);
		}
	}

	@Subscribe
	public void updateLoginEvent(LoginEvent event) {
		initData();
	}

	@Subscribe
	public void updateUserEvent(UserEvent event) {
		// Only type 1 user events trigger a reload; other types are ignored here.
		if (event.type == 1) {
			initData();
		}
	}

	@Override
	public void setUserInfo(UserInfo user) {
		if (user == null) {
			iv_user_avatar.setImageResource(R.mipmap.logo);
			tv_user_name.setText("请登录");
		} else {
			// The avatar field is a relative path joined to the server base; the logo is the
			// fallback image.
			MyApplication.imageLoader.loadImage("https://app.example" + user.userIcon, iv_user_avatar, R.mipmap.logo);
			tv_user_name.setText(user.account);
		}
	}

	@Override
	public void setTodaySignIn(TodaySignIn data) {
		if (data == null) {
			// Hidden rather than blanked, so a logged-out user sees no sign-in controls.
			tv_today_sign.setVisibility(View.GONE);
			tv_today_sign_day.setVisibility(View.GONE);
		} else {
			isSign = data.todayIsSignin;
			SignDay = data.signinDays;
			todaySigninCoin = data.todaySigninCoin;
			tv_today_sign.setText(isSign ? "今日已签到" : "签到得金币");
			tv_today_sign_day.setText("已连续签到" + SignDay + "天");
			tv_today_sign.setVisibility(View.VISIBLE);
			tv_today_sign_day.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void signInSuccess(int Coin) {
		// Updates local state only, with no refetch: a status of 4 days not signed becomes 5 days
		// signed, then the reward dialog shows the coin amount returned.
		isSign = true;
		SignDay = SignDay + 1;
		tv_today_sign.setText(isSign ? "今日已签到" : "签到得金币");
		tv_today_sign_day.setText("已连续签到" + SignDay + "天");
		new SignInSuccessDialog(mActivity).showSignInSuccessDialog(Coin);
	}

	/**
	 * FourthView requires this, but this screen uploads no images, so it does nothing.
	 */
	@Override
	public void uploadImgSuccess(int position, List<String> imgUrl) {}

}
