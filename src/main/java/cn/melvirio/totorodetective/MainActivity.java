/*
 * Runs the app's main screen: a four-button bottom bar switches between four tab fragments inside
 * one container, and the screen also handles version checks and the located city. Each button's
 * check event goes through onCheckedChanged to setTabSelection, which hides every existing
 * fragment and then adds or shows the target in a single transaction. The presenter delivers
 * results back through setVersion and setCityList. The city list is requested only after the first
 * location fix, and the matched open city is stored on MyApplication and posted on the event bus.
 */
package cn.melvirio.totorodetective;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BMapLocationActivity;
import cn.melvirio.totorodetective.bean.CityList;
import cn.melvirio.totorodetective.presenter.MainPresenter;
import cn.melvirio.totorodetective.ui.first.FirstFragment;
import cn.melvirio.totorodetective.ui.first.activity.CityListActivity;
import cn.melvirio.totorodetective.ui.fourth.FourthFragment;
import cn.melvirio.totorodetective.ui.second.SecondFragment;
import cn.melvirio.totorodetective.ui.third.ThirdFragment;
import cn.melvirio.totorodetective.view.MainView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.List;

import zm.bus.event.BusProvider;

public class MainActivity extends BMapLocationActivity<MainPresenter> implements MainView, CompoundButton.OnCheckedChangeListener {

	/**
	 * Bottom tab bar; checking any of these buttons is the only path to setTabSelection, either by
	 * a tap or by setChecked from onNewIntent or initData.
	 */
	private RadioButton btn_main_tab1;
	private RadioButton btn_main_tab2;
	private RadioButton btn_main_tab3;
	private RadioButton btn_main_tab4;

	/**
	 * Tab number (1–4) last passed to setTabSelection.
	 */
	private int index;
	/**
	 * Tab fragments are null until their tab is first selected, unless initContent recovered them
	 * from the FragmentManager by the tags "1" to "4".
	 */
	private FirstFragment fragment1;
	private SecondFragment fragment2;
	private ThirdFragment fragment3;
	private FourthFragment fragment4;

	/**
	 * Stays true until the first location fix, so the city list is fetched only once per activity
	 * instance.
	 */
	private boolean isFirstLocation = true;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_main);
		// 被系统回收后重建时，沿用FragmentManager恢复的tab，不再叠加新的
		fragment1 = (FirstFragment) mFragmentManager.findFragmentByTag("1");
		fragment2 = (SecondFragment) mFragmentManager.findFragmentByTag("2");
		fragment3 = (ThirdFragment) mFragmentManager.findFragmentByTag("3");
		fragment4 = (FourthFragment) mFragmentManager.findFragmentByTag("4");
	}

	@Override
	public void initView() {
		super.initView();
		btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
		btn_main_tab4 = (RadioButton) findViewById(R.id.btn_main_tab4);

		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		btn_main_tab4.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked switches tabs; unchecking events are ignored, so each
		// change runs setTabSelection once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_main_tab1:
				setTabSelection(1);
				break;
			case R.id.btn_main_tab2:
				setTabSelection(2);
				break;
			case R.id.btn_main_tab3:
				setTabSelection(3);
				break;
			case R.id.btn_main_tab4:
				setTabSelection(4);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Selects the tab by checking its button, which keeps the bar and the content in step. A
		// missing extra (0) or any value outside 1–4 changes nothing. Re-checking a button that is
		// already checked does not fire onCheckedChanged, so an intent for the current tab does
		// not refresh it.
		int index = intent.getIntExtra("index", 0);
		switch (index) {
		case 1:
			btn_main_tab1.setChecked(true);
			break;
		case 2:
			btn_main_tab2.setChecked(true);
			break;
		case 3:
			btn_main_tab3.setChecked(true);
			break;
		case 4:
			btn_main_tab4.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void setTabSelection(int index) {
		this.index = index;
		// The same transaction hides all tabs and then shows or adds the target, so only the
		// target is left visible.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 1:
			// On the first visit the fragment is added under its tab number as its tag, which lets
			// initContent find it after recreation. Later visits show the kept instance and call
			// notifyData to refresh it.
			if (fragment1 == null) {
				fragment1 = new FirstFragment();
				transaction.add(R.id.fl_main_fragment, fragment1, "1");
			} else {
				transaction.show(fragment1);
				fragment1.notifyData();
			}
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new SecondFragment();
				transaction.add(R.id.fl_main_fragment, fragment2, "2");
			} else {
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			break;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ThirdFragment();
				transaction.add(R.id.fl_main_fragment, fragment3, "3");
			} else {
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			break;
		case 4:
			if (fragment4 == null) {
				fragment4 = new FourthFragment();
				transaction.add(R.id.fl_main_fragment, fragment4, "4");
			} else {
				transaction.show(fragment4);
				fragment4.notifyData();
			}
			break;
		}
		// commitAllowingStateLoss does not throw when state has already been saved, but the change
		// may then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that have already been created are hidden; a tab that has never been
		// visited has nothing to hide.
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
			if (fragment4 != null) {
				transaction.hide(fragment4);
			}
		}
	}

	@Override
	public void initData() {
		// Requests the latest version info; the result arrives in setVersion.
		mPresenter.getVersion("https://shop-backend.example/jeesite/app/lcat/app/version");

		// Checking the first button fires onCheckedChanged and creates tab 1. This relies on the
		// listener registered in initView already being in place.
		btn_main_tab1.setChecked(true);
	}

	@Override
	public boolean enableSliding() {
		return false;
	}

	/**
	 * 双击退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes a back-key press and passes a 2000 ms window and the hint text to
		// doubleClickExit, so super never gets the key to close the screen directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			doubleClickExit(2000L, "再按一次返回键退出程序");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public MainPresenter initPresenter() {
		return new MainPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void setVersion(final AppVersion appversion) {
		if (appversion != null) {
			// Prompts only when the server's AndroidVersion is higher than the installed version
			// code. For example, 12 against an installed 11 shows the dialog, while 11 against 11
			// shows nothing.
			if (appversion.AndroidVersion > AtyUtils.getVersionCode(mActivity)) {
				DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
				// For a forced update, every dismissal of the dialog finishes this activity.
				if (appversion.AndroidIsUpdate) {
					upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
				}
				upgradeDialog.showHintDialog2("版本升级", appversion.AndroidContents, new ConfirmHintDialogListener() {

					@Override
					public void clickConfirmButton() {
						// Confirming opens the server-supplied AndroidFilePath in a browser.
						AtyUtils.openBrowser(mActivity, appversion.AndroidFilePath);
					}
				});
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// 首次定位
		if (isFirstLocation) {
			// Triggers the city list fetch, whose result comes back in setCityList.
			if (mPresenter != null) {
				mPresenter.getCityList();
			}
			isFirstLocation = false;
		}
	}

	@Override
	public void setCityList(List<CityList> datas) {
		// A null or empty list does nothing, and no dialog is shown.
		if (datas != null && datas.size() > 0) {
			// 根据定位城市判断服务器有没有此城市
			CityList city = null;
			// The first entry wins where either name contains the other. For example, a located
			// city of "Shenzhen City" matches a server entry "Shenzhen".
			for (int i = 0; i < datas.size(); i++) {
				CityList data = datas.get(i);
				if (data.cityName.contains(MyApplication.city) || MyApplication.city.contains(data.cityName)) {
					city = data;
					break;
				}
			}
			// A match counts only when its isOpen is "1". In that case its id and name become the
			// global local city and the city object is posted on the bus. If there is no match or
			// the city is closed, a non-cancelable dialog appears whose confirm button opens
			// CityListActivity.
			if (city != null && TextUtils.equals(city.isOpen, "1")) {
				MyApplication.local_city_id = city.id;
				MyApplication.local_city_name = city.cityName;
				BusProvider.getInstance().post(city);
			} else {
				DefaultHintDialog dialogHint = new DefaultHintDialog(mActivity);
				dialogHint.dialog.setCancelable(false);
				dialogHint.showHintDialog1("当前城市未开通，请选择其他城市。", new ConfirmHintDialogListener() {

					@Override
					public void clickConfirmButton() {
						startActivity(new Intent(mActivity, CityListActivity.class));
					}
				});
			}
		}
	}

	@Override
	public void changeAreaSuccess(String area_id) {

	}

}
