/*
 * Binds each menu entry's icon resource and name into an item_user_info_menu row; the layoutResId
 * constructor argument is ignored.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.bean.UserInfoMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserInfoMenuAdapter extends BaseQuickAdapter<UserInfoMenu,BaseViewHolder>{

    public UserInfoMenuAdapter(int layoutResId, @Nullable List<UserInfoMenu> data) {
        super(R.layout.item_user_info_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoMenu item) {

        // ImageResId goes straight to setImageResource, so it must be a drawable id; a value of 0
        // leaves the icon empty.
        helper.setImageResource(R.id.iv_menu, item.ImageResId);
        helper.setText(R.id.tv_menu, item.Name);
    }
}
