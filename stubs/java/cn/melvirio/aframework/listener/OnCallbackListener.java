// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): generic callback of dialogs and adapters.
package cn.melvirio.aframework.listener;

public interface OnCallbackListener {

	void onCallback(int type, Object... obj);
}
