package cn.melvirio.totorodetective.bean;

// 订单详情
public class OrderDetails extends OrderList {

}
