// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): builds styled text segment by segment.
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

public class SpannableStringUtils {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	/**
	 * 每个set方法作用于最近一段文字（getBuilder的文字或最后一次append的文字）
	 */
	public static class Builder {

		private SpannableStringBuilder builder = new SpannableStringBuilder();
		private CharSequence text;
		private boolean hasColor;
		private int foregroundColor;
		private float proportion = -1;
		private boolean isStrikethrough;

		private Builder(CharSequence text) {
			this.text = text;
		}

		public Builder setForegroundColor(int color) {
			this.foregroundColor = color;
			this.hasColor = true;
			return this;
		}

		/**
		 * 相对大小
		 */
		public Builder setProportion(float proportion) {
			this.proportion = proportion;
			return this;
		}

		/**
		 * 删除线
		 */
		public Builder setStrikethrough() {
			this.isStrikethrough = true;
			return this;
		}

		public Builder append(CharSequence text) {
			setSpan();
			this.text = text;
			return this;
		}

		public SpannableStringBuilder create() {
			setSpan();
			return builder;
		}

		private void setSpan() {
			if (text == null) {
				return;
			}
			int start = builder.length();
			builder.append(text);
			int end = builder.length();
			int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
			if (hasColor) {
				builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
			}
			if (proportion != -1) {
				builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
			}
			if (isStrikethrough) {
				builder.setSpan(new StrikethroughSpan(), start, end, flag);
			}
			text = null;
			hasColor = false;
			proportion = -1;
			isStrikethrough = false;
		}
	}
}
