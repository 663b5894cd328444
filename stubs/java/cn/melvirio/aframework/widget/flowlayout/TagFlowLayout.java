// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): flow layout filled with the views of a TagAdapter.
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < adapter.getCount(); i++) {
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			if (tagView.getLayoutParams() == null) {
				// 标签之间默认留5dp的间距
				MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, margin, margin, margin);
				addView(tagView, lp);
			} else {
				addView(tagView);
			}
		}
	}
}
