/*
 * Serializable review entry whose helpers pick display values from the nested user, reply and like
 * objects. When those objects are null, the helpers return empty strings or 0.
 */
package cn.melvirio.totorodetective.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;

import java.io.Serializable;

public class GoodsTalkList implements Serializable {

	public String id;
	public UserInfo user;
	public String userId;
	public String isAnonymous;
	public String evaluateContent;
	public String imgs;
	public String creatTime;
	public double starRating;
	public int likeNo;
	public GoodsReplyList lcatReply;
	public TalkLike like;

	public CharSequence getContent(Context cxt) {
		// Non-empty text goes through AtyUtils.matcherSearchKey with the topic colour and "#" as
		// key; null or empty text is returned unchanged.
		return !TextUtils.isEmpty(evaluateContent) ? AtyUtils.matcherSearchKey(ContextCompat.getColor(cxt, R.color.topic_color), evaluateContent, "#") : evaluateContent;
	}

	public int getIsPraise() {
		int isPraise = 0;
		if (like != null) {
			// Gives 1 only when a like object exists and isNewRecord is false. setIsPraise stores
			// the inverse, so setIsPraise(true) makes this return 1.
			isPraise = like.isNewRecord ? 0 : 1;
		}
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		if (like == null) {
			like = new TalkLike();
		}
		like.isNewRecord = !isPraise;
	}

	public String getUserAvatar() {
		String avatar = "";
		if (user != null) {
			// When isAnonymous is "1" the anonymous icon replaces the real one; getUserName uses
			// the same rule for the name.
			if (TextUtils.equals(isAnonymous, "1")) {
				avatar = user.anonymousIcon;
			} else {
				avatar = user.userIcon;
			}
		}
		return avatar;
	}

	public String getUserName() {
		String account = "";
		if (user != null) {
			if (TextUtils.equals(isAnonymous, "1")) {
				account = user.anonymousName;
			} else {
				account = user.account;
			}
		}
		return account;
	}

	public String getShopReply() {
		String reply = "";
		if (lcatReply != null) {
			reply = lcatReply.replyContent;
		}
		return reply;
	}
}
