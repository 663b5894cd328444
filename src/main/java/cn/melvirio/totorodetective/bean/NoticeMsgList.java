package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 系统消息
public class NoticeMsgList implements Serializable {

}
