/*
 * Incoming websocket message that Gson fills by field name: a message type, a command string, and
 * a nested body whose sourceType tells who sent it and whose list holds the items.
 */
package com.vallator.suponline.HandheldVallator.websocket;

import java.util.List;

/**
 * websocket服务器推送的消息
 */
public class CommonResponseEntity {
    private String msgType;
    private String commandContent;
    /**
     * Null when the JSON carries no msgContent, so read it only after a null check.
     */
    private MsgContentBean msgContent;

    public String getMsgType() {
        return msgType;
    }

    public String getCommandContent() {
        return commandContent;
    }

    public MsgContentBean getMsgContent() {
        return msgContent;
    }

    public static class MsgContentBean {
        //2、6自己发送，3、4、5客服
        private int sourceType;
        /**
         * Null rather than empty when the JSON omits the list.
         */
        private List<MsgContentsBean> msgContents;

        public int getSourceType() {
            return sourceType;
        }

        public List<MsgContentsBean> getMsgContents() {
            return msgContents;
        }
    }

    public static class MsgContentsBean {
        //1文字，2图片，6视频，10文件
        private int type;
        private String content;
        private String mediaId;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getMediaId() {
            return mediaId;
        }
    }
}
