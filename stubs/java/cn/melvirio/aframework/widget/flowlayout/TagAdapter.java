// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): adapter giving TagFlowLayout one view per tag.
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

	protected Context context;
	private List<T> tagDatas;

	public TagAdapter(Context context, List<T> datas) {
		this.context = context;
		this.tagDatas = datas == null ? new ArrayList<T>() : datas;
	}

	public int getCount() {
		return tagDatas.size();
	}

	public T getItem(int position) {
		return tagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
