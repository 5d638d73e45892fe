/*
 * Describes one attachment reference in a case: a string Id and a Type that is also kept as a
 * String.
 */
package com.vallator.suponline.HandheldVallator.bean.classiccase;

public class ClassicCaseItemFileBean {

    /**
     * Id : {id}
     * Type : 2
     */

    String Id;
    /**
     * Type is text here even though the sample shows a number, and nothing converts it.
     */
    String Type;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }


}
