/*
 * An EditText that inserts a topic's text at the cursor, wrapped on both sides by the topic's rule
 * string.
 */
package cn.melvirio.totorodetective.widget.topic;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 可插入话题的输入框
 */
public class TEditText extends AppCompatEditText {

	public TEditText(Context context) {
		super(context);
	}

	public TEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在光标处插入话题，如 #话题#
	 */
	public void setObject(TObject object) {
		if (object == null || TextUtils.isEmpty(object.getObjectText())) {
			return;
		}
		// With a null rule, only the bare text is inserted.
		String rule = object.getObjectRule() == null ? "" : object.getObjectRule();
		// getSelectionStart returns -1 when there is no selection, and the clamp then inserts at
		// the start. For example, rule # and text food insert #food#.
		int start = Math.max(getSelectionStart(), 0);
		getText().insert(start, rule + object.getObjectText() + rule);
	}
}
