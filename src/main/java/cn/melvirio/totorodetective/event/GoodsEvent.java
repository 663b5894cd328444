/*
 * Bus payload for goods changes. The five-argument constructor carries a bargain result (price,
 * bargain id and count), and the three-argument one carries a collect id. Fields a constructor
 * does not set stay at 0 or null.
 */
package cn.melvirio.totorodetective.event;

/**
 * 商品事件 type: 1 砍价成功, 2 收藏, 3 取消收藏 (id 为商品id)
 */
public class GoodsEvent {

	public int type;
	public String id;
	public double price;
	public String bargainId;
	public int bargainCount;
	public String collectId;

	public GoodsEvent(int type, String id, double price, String bargainId, int bargainCount) {
		this.type = type;
		this.id = id;
		this.price = price;
		this.bargainId = bargainId;
		this.bargainCount = bargainCount;
	}

	public GoodsEvent(int type, String id, String collectId) {
		this.type = type;
		this.id = id;
		this.collectId = collectId;
	}
}
