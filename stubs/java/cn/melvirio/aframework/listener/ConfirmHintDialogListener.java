// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): confirm button of a hint dialog.
package cn.melvirio.aframework.listener;

public interface ConfirmHintDialogListener {

	void clickConfirmButton();
}
