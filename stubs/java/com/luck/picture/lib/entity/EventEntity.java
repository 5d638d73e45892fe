// Stand-in for the PictureSelector library (not served here): an event posted on the app's bus.
package com.luck.picture.lib.entity;

public class EventEntity {
    public int what;

    public EventEntity(int what) {
        this.what = what;
    }
}
