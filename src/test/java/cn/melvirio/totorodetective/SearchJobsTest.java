package cn.melvirio.totorodetective;

import static cn.melvirio.totorodetective.HomeJobsTest.click;
import static cn.melvirio.totorodetective.HomeJobsTest.next;
import static cn.melvirio.totorodetective.HomeJobsTest.child;
import static cn.melvirio.totorodetective.HomeJobsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.cache.ACache;
import cn.melvirio.totorodetective.ui.first.activity.SearchActivity;
import cn.melvirio.totorodetective.ui.first.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot words, search by text, history and results. */
public class SearchJobsTest extends AppJobs {

	@Test
	public void hotWordOpensResultsWithoutHistory() {
		SearchActivity a = start(SearchActivity.class);
		waitForText(a, "早茶");
		assertTrue(texts(a).containsAll(java.util.Arrays.asList("牛排", "甜品", "烧肉", "奶茶", "早茶")));
		tag(a, "烧肉").performClick();
		assertEquals("烧肉", result());
		assertNull(ACache.get(a).getAsString("history_list"));
	}

	@Test
	public void searchByTextKeepsHistoryAndRefusesEmpty() {
		SearchActivity a = start(SearchActivity.class);
		search(a, "  ");
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		search(a, "牛排");
		assertEquals("牛排", result());
		((EditText) a.findViewById(R.id.et_search)).setText("奶茶");
		((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("奶茶", result());
		search(a, "牛排");
		assertEquals("牛排", result());
		assertEquals("[\"牛排\",\"奶茶\"]", ACache.get(a).getAsString("history_list"));
		SearchActivity again = start(SearchActivity.class);
		RecyclerView rv = again.findViewById(R.id.rv_history);
		assertEquals("奶茶", HomeJobsTest.text(child(rv, 2, R.id.tv_search_key)));
		rv.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals("奶茶", result());
	}

	@Test
	public void clearHistoryAfterConfirming() {
		SearchActivity a = start(SearchActivity.class);
		a.findViewById(R.id.iv_clear_history).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // nothing to clear
		search(a, "甜品");
		a.findViewById(R.id.iv_clear_history).performClick();
		assertTrue(HomeJobsTest.texts(ShadowDialog.getLatestDialog()).contains("确定清空搜索历史？"));
		click(ShadowDialog.getLatestDialog(), "确定");
		assertNull(ACache.get(a).getAsString("history_list"));
		assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_history)).getAdapter().getItemCount());
	}

	@Test
	public void resultsListPagesAndSearchesAgain() {
		chooseShenzhen();
		SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("key", "牛排"));
		RecyclerView rv = find(a.getWindow().getDecorView(), RecyclerView.class);
		waitUntil("one result", () -> rv.getAdapter().getItemCount() == 2);
		rv.scrollToPosition(1);
		waitForText(a, "没有更多数据了");
		search(a, "茶餐厅");
		waitForText(a, "港式早餐套餐");
		assertFalse(texts(a).contains("双人牛排套餐"));
		assertNull(ACache.get(a).getAsString("history_list"));
	}

	// ---- helpers

	private static void search(android.app.Activity a, String key) {
		((EditText) a.findViewById(R.id.et_search)).setText(key);
		a.findViewById(R.id.tv_search).performClick();
	}

	private static View tag(android.app.Activity a, String text) {
		for (View v : views(a.getWindow().getDecorView())) {
			if (v.getId() == R.id.tv_hot_search && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError(text);
	}

	private static String result() {
		Intent it = next();
		assertEquals(SearchResultActivity.class.getName(), it.getComponent().getClassName());
		return it.getStringExtra("key");
	}
}
