/*
 * Turns each websocket text frame into a CommonResponseEntity using a new Gson; malformed JSON
 * throws out of parse to the caller.
 */
package com.vallator.suponline.HandheldVallator.websocket;

import com.google.gson.Gson;
import com.zhangke.websocket.IResponseDispatcher;

/**
 * 把收到的文字消息解析为CommonResponseEntity
 */
public class ChatResponseDispather implements IResponseDispatcher {

    @Override
    public Object parse(String text) throws Exception {
        return new Gson().fromJson(text, CommonResponseEntity.class);
    }
}
