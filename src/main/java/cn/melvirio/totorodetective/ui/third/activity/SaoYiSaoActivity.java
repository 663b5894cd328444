/*
 * Reads a code with the scanner and returns it to the caller as the "result" extra. The page
 * finishes right away in either case.
 */
package cn.melvirio.totorodetective.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.totorodetective.base.BaseActivity;
import scanner.CameraScanner;

/**
 * 扫一扫：扫描店铺二维码，结果以 "result" 返回
 */
public class SaoYiSaoActivity extends BaseActivity {

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		String result = CameraScanner.readCode();
		// An empty or null read is reported as RESULT_CANCELED with no data.
		if (!TextUtils.isEmpty(result)) {
			setResult(RESULT_OK, new Intent().putExtra("result", result));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
