/*
 * Shows one row per invited user. The avatar is loaded from a fixed host prefix plus the avatar
 * path, with a default placeholder. The row also shows the nickname, the invite time cut to the
 * day by formatDate, and the phone passed through AtyUtils.formatMobile. The reward appears as a
 * spanned string of "+", rewardCoinNo and the "金币" label.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.InviteRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InviteRecordListAdapter extends BaseQuickAdapter<InviteRecordList,BaseViewHolder>{

    public InviteRecordListAdapter(int layoutResId, @Nullable List<InviteRecordList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_invite_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteRecordList item) {
        MyApplication.imageLoader.loadImage("https://img.example"+item.getAvatar(), (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
        helper.setText(R.id.tv_user_name, item.getNickName());
        helper.setText(R.id.tv_add_time, "邀请时间："+formatDate(item.creatTime));
        helper.setText(R.id.tv_user_phone, "账号："+ AtyUtils.formatMobile(item.getPhone()));
        helper.setText(R.id.tv_gold_coin, SpannableStringUtils.getBuilder("+"+item.rewardCoinNo).append("金币").setProportion(0.8f).create());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and returns only its "yyyy-MM-dd" part. Text in any
     * other layout, or null, makes parse throw, and then the input comes back unchanged.
     */
    private String formatDate(String time){
        String result=time;
        try {
            SimpleDateFormat formatFrom = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd");
            Date resultDate = formatFrom.parse(time);
            result=formatTo.format(resultDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
