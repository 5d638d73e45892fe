/*
 * Holds one reply: sender name, post time, text, a time tag flag, two integer codes (Type and
 * Text_type) and a realUrl string. The codes default to 0 and the flag to false when unset, and
 * this class attaches no meaning to any of them.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class ReplyBean {

    private String Reply_name;
    private String Post_time;
    private String Text;
    /**
     * Time_tag is an independent flag with no tie to Post_time inside this class, so setting one
     * never changes the other.
     */
    private boolean Time_tag;
    private int Type;
    private int Text_type;
    private String realUrl;

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public int getText_type() {
        return Text_type;
    }

    public void setText_type(int text_type) {
        Text_type = text_type;
    }
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
    public String getReply_name() {
        return Reply_name;
    }

    public void setReply_name(String Reply_name) {
        this.Reply_name = Reply_name;
    }

    public String getPost_time() {
        return Post_time;
    }

    public void setPost_time(String Post_time) {
        this.Post_time = Post_time;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public boolean isTime_tag() {
        return Time_tag;
    }

    public void setTime_tag(boolean time_tag) {
        Time_tag = time_tag;
    }
}
