// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): confirm and cancel buttons of a hint dialog.
package cn.melvirio.aframework.listener;

public interface DefaultHintDialogListener extends ConfirmHintDialogListener {

	void clickCancelButton();
}
