package com.netease.meetingstoneapp.message.msgInterface;

// 接收消息状态改变的监听
public interface OnReceiveMsgStatuesChanged {
}
