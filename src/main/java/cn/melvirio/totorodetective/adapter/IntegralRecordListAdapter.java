/*
 * Fills each record row with its type text, creation time and coin count, and signs the count
 * according to isPay.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.bean.IntegralRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IntegralRecordListAdapter extends BaseQuickAdapter<IntegralRecordList,BaseViewHolder>{

    public IntegralRecordListAdapter(int layoutResId, @Nullable List<IntegralRecordList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_integral_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordList item) {
        helper.setText(R.id.tv_record_title, item.getRecordTypeStr());
        helper.setText(R.id.tv_record_time, item.creatTime);
        // An isPay of "0" gives "-", "1" gives "+", and anything else, null included, gives no
        // sign, so isPay "1" with coinNo 50 shows "+50".
        String sign="";
        if (TextUtils.equals(item.isPay,"0")) {
            sign="-";
        } else if (TextUtils.equals(item.isPay,"1")) {
            sign="+";
        }
        helper.setText(R.id.tv_record_money, sign+item.coinNo);
    }

}
