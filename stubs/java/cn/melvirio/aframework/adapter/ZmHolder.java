// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): view holder of ZmAdapter, caches child views by id.
package cn.melvirio.aframework.adapter;

import android.util.SparseArray;
import android.view.View;

public class ZmHolder {

	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	public ZmHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
