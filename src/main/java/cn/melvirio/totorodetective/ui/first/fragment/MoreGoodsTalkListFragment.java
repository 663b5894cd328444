/*
 * Loads the comments for one goods item page by page and keeps their praise counts in step with
 * praise changes reported through Otto TalkEvent posts, which reuse the inherited addPraiseSuccess
 * to patch a single row.
 */
package cn.melvirio.totorodetective.ui.first.fragment;

import android.annotation.SuppressLint;

import cn.melvirio.totorodetective.event.TalkEvent;
import cn.melvirio.totorodetective.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

@SuppressLint("ValidFragment")
public class MoreGoodsTalkListFragment extends GoodsTalkListFragment {

    private String id;

    /**
     * The no-argument constructor leaves id null, so no goods id is set for the request.
     */
    public MoreGoodsTalkListFragment() {
    }

    public MoreGoodsTalkListFragment(String id) {
        this.id = id;
    }

    @Override
    public String setUrl() {
        return "https://shop-api.example/jeesite/app/lcat/goods/goodsComment";
    }

    @Override
    public Map<String, String> setParams() {
        // Starts from the user token map, then adds the goods id, page number, page size and the
        // current user id, the last sent as likeUser.
        Map<String, String> params = API.getUserTokenMap();
        params.put("id", id);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", PAGE_SIZE + "");
        params.put("likeUser", API.getUserId());
        return params;
    }

    @Subscribe
    public void updateTalkEvent(TalkEvent event) {
        // Event types other than 1 and 2 are ignored.
        switch (event.type) {
            case 1:// 点赞成功
                addPraiseSuccess(event.id, true, event.likeId);
                break;
            case 2:// 取消点赞
                addPraiseSuccess(event.id, false, event.likeId);
                break;
        }
    }
}
