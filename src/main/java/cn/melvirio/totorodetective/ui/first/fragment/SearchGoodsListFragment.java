/*
 * Searches goods by keyword near the user's position and city, page by page, and keeps the results
 * current. refreshByKey reloads with a new keyword, GoodsEvent posts patch the price or collect
 * state of a matching row through the inherited success callbacks, and a LoginEvent reloads the
 * whole list.
 */
package cn.melvirio.totorodetective.ui.first.fragment;

import android.annotation.SuppressLint;

import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

@SuppressLint("ValidFragment")
public class SearchGoodsListFragment extends GoodsListFragment {

    /**
     * An empty string rather than null when the fragment is built without a key.
     */
    private String key = "";

    public SearchGoodsListFragment() {
    }

    public SearchGoodsListFragment(String key) {
        this.key = key;
    }

    /**
     * The key is stored before refresh() so that setParams sends the new keyword for this reload.
     */
    public void refreshByKey(String key) {
        this.key = key;
        refresh();
    }

    @Override
    public String setUrl() {
        return "https://shop-api.example/jeesite/app/lcat/goods/showlist";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getUserTokenMap();
        // Coordinates and city are read from MyApplication fields at request time and turned into
        // strings by concatenating with "".
        params.put("longitude", MyApplication.longitude + "");// 经度
        params.put("latitude", MyApplication.latitude + "");// 纬度
        params.put("pageNo", pageindex + "");
        params.put("pageSize", PAGE_SIZE + "");
        params.put("area", MyApplication.local_city_id);
        params.put("userId", API.getUserId());
        params.put("keyword", key);// 搜索关键字
        params.put("OS", "app");
        return params;
    }

    @Subscribe
    public void updateGoodsEvent(GoodsEvent event) {
        // Event types outside 1 to 3 are ignored.
        switch (event.type) {
            case 1:// 刷新商品价格
                bargainGoodsSuccess(event.id, event.price, event.bargainId, event.bargainCount);
                break;
            case 2:// 添加收藏成功
                addCollectSuccess(event.id, event.collectId, true);
                break;
            case 3:// 取消收藏成功
                addCollectSuccess(event.id, event.collectId, false);
                break;
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // Reloading after login makes the request carry the logged-in user id in its parameters.
        refresh();// 登录成功
    }
}
