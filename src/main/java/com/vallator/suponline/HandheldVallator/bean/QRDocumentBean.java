/*
 * Serializable result that pairs an accuracy flag with a list of DocumentBean entries; the flag
 * defaults to false and the list to null until set.
 */
package com.vallator.suponline.HandheldVallator.bean;

import java.io.Serializable;
import java.util.List;

public class QRDocumentBean  implements Serializable{

    private boolean Isaccurate;
    private List<DocumentBean> List;

    public boolean isIsaccurate() {
        return Isaccurate;
    }

    public void setIsaccurate(boolean Isaccurate) {
        this.Isaccurate = Isaccurate;
    }

    public List<DocumentBean> getList() {
        return List;
    }

    public void setList(List<DocumentBean> List) {
        this.List = List;
    }

}
