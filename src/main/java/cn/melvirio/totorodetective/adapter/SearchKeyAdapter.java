/*
 * Lists search keywords; tapping one opens SearchResultActivity with the keyword in the "key"
 * extra.
 */
package cn.melvirio.totorodetective.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.ui.first.activity.SearchResultActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchKeyAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

    public SearchKeyAdapter(int layoutResId, @Nullable List<String> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_search_key, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
            helper.setText(R.id.tv_search_key, item);
            // The listener is replaced on every bind, so a recycled row opens the keyword it now
            // shows, not the one it was first bound to.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, SearchResultActivity.class).putExtra("key",item));
                }
            });
    }
}
