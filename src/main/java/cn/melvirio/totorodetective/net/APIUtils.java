/*
 * Shared helpers for network and display code. They read the saved token, login flag and user id
 * from SharedPreferences through SpUtils, build an encrypted request parameter map, and turn raw
 * server values into display text. Image fields arrive as one string joined with a bar;
 * getImageList splits that string, and getImageCover builds on it. Two view helpers reset a
 * TextView's unread badge or make a WebView swallow long presses.
 */
package cn.melvirio.totorodetective.net;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.BannerList;
import cn.melvirio.totorodetective.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends JsonUtils so its JSON helpers come along with these, and API extends this class in turn.
 */
public class APIUtils extends JsonUtils {

    /**
     * Builds a new map on each call with a single entry, "encrypt", holding the form of a fixed
     * string returned by AESUtils.encode.
     */
    public static Map<String, String> getUserTokenMap() {
        Map<String, String> params = new HashMap<String, String>();
        String userToken = "YOUR_APP_SECRET";
        userToken = AESUtils.encode(userToken);
        params.put("encrypt", userToken);
        return params;
    }

    /**
     * Returns an empty string when no token has been stored, because that is the default passed to
     * SpUtils.
     */
    public static String getUserToken() {
        return (String) SpUtils.getData(MyApplication.appContext, Constant.USER_TOKEN, "");
    }

    /**
     * 获取当前SharedPreferences中保存的是否是登录状态（是否是登录状态）
     *
     * @return
     */
    public static boolean isLogin() {
        // Defaults to false, so when nothing is stored the user counts as logged out.
        return (Boolean) SpUtils.getData(MyApplication.appContext, "is_login", false);
    }

    /**
     * 获取当前SharedPreferences中保存的用户id
     *
     * @return
     */
    public static String getUserId() {

        return (String) SpUtils.getData(MyApplication.appContext, "user_id", "");
    }

    /**
     * 获取距离
     *
     * @return
     */
    public static String getDistance(double meters) {
        // Meters are formatted first, and only distances strictly above 1000 are redone in
        // kilometres: 1000 stays in m, while 1500 becomes get2Point(1.5) followed by km.
        String distance = AtyUtils.get2Point(meters) + "m";
        if (meters > 1000) {
            distance = AtyUtils.get2Point(meters / 1000) + "km";
        }
        return distance;
    }

    public static CharSequence getCount(int Count) {
        // Counts above 10000 are divided by 10000.0 and followed by 万 at 0.8 proportion, so 25000
        // gives get2Point(2.5) then 万; 10000 itself prints as plain digits.
        return Count > 10000 ? SpannableStringUtils.getBuilder(AtyUtils.get2Point(Count / 10000.0)).append("万").setProportion(0.8f).create() : String.valueOf(Count);
    }

    public static void setUnreadLabel(TextView textView, int unreadCount) {
        if (textView != null) {
            // Text, small dot and hidden state are reset first so a reused view never keeps an old
            // count; zero or negative counts end here.
            textView.setText(null);
            textView.setBackgroundResource(R.drawable.ease_unread_dot1);
            textView.setVisibility(View.INVISIBLE);
            if (unreadCount > 0) {
                String unreadMsg = String.valueOf(unreadCount);
                // Counts from 1 to 10 keep the small dot and counts above 10 use the second dot;
                // above 99 the text is capped, so 150 shows 99+.
                if (unreadCount > 10) {
                    textView.setBackgroundResource(R.drawable.ease_unread_dot2);
                    if (unreadCount > 99) {
                        unreadMsg = "99+";
                    }
                }
                textView.setText(unreadMsg);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * 解析Banner图列表
     *
     * @param str
     * @return
     */
    public static List<BannerList> getBannerList(String str) {
        List<BannerList> list = new ArrayList<BannerList>();
        // TextUtils.isEmpty also covers null, so null or empty input returns an empty list instead
        // of failing.
        if (!TextUtils.isEmpty(str)) {
            // split takes a regex, so the bar is escaped; String.split drops trailing empty
            // pieces, but a doubled bar in the middle still yields an empty entry.
            String[] imgs = str.split("\\|");
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    list.add(new BannerList(imgs[i]));
                }
            }
        }
        return list;
    }

    public static List<String> getImageList(String img) {
        List<String> stringList = new ArrayList<String>();
        if (!TextUtils.isEmpty(img)) {
            String[] imgs = img.split("\\|");
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    stringList.add(imgs[i]);
                }
            }
        }
        return stringList;
    }

    /**
     * 获取第一张图片作为封面
     *
     * @param img
     * @return
     */
    public static String getImageCover(String img) {
        // Falls back to an empty string when the input holds no image.
        String str = "";
        List<String> stringList = getImageList(img);
        if (stringList != null && stringList.size() > 0) {
            str = stringList.get(0);
        }
        return str;
    }


    /**
     * 时间戳转时间
     *
     * @param _ms
     * @return
     */
    public static String formatTime(long _ms) {
        // The value is read as milliseconds since the epoch and formatted in the default time
        // zone; a new SimpleDateFormat is made on each call, so no formatter is shared between
        // threads.
        Date date = new Date(_ms);
        //格式化日期和时间的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 屏蔽webview长按事件
     */
    public static void cancelLongClick(WebView webView) {
        if (webView != null) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as consumed, so the WebView's own
                    // long-press handling does not run.
                    return true;
                }
            });
        }
    }

}
