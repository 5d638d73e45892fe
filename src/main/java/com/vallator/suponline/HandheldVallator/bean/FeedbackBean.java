/*
 * Carries one feedback record: its number, type, post time and text, each held as a string exactly
 * as set, so no parsing of the time or checking of the type happens here and unset fields read
 * back as null.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class FeedbackBean {

    private String Feedback_no;
    private String Type;
    private String Post_time;
    private String Text;

    public String getFeedback_no() {
        return Feedback_no;
    }

    public void setFeedback_no(String Feedback_no) {
        this.Feedback_no = Feedback_no;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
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
}
