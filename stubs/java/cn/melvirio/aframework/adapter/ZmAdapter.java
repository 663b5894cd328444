// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): list/grid adapter that inflates one item layout and hands a holder to init().
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ZmAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> itemList;
	protected int layoutId;

	public ZmAdapter(Context mContext, List<T> itemList, int layoutId) {
		this.mContext = mContext;
		this.itemList = itemList;
		this.layoutId = layoutId;
	}

	/**
	 * 替换数据（不会自动刷新）
	 */
	public void setList(List<T> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new ZmHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ZmHolder) convertView.getTag();
		}
		init(holder, getItem(position), position);
		return convertView;
	}

	public abstract void init(ZmHolder zmHolder, T t, int position);
}
