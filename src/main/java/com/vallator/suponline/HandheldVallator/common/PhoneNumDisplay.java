/*
 * Masks a phone number by keeping its first three characters and everything from index seven on,
 * so "13812345678" becomes "138****5678".
 */
package com.vallator.suponline.HandheldVallator.common;

public class PhoneNumDisplay
{
    private String initialPhone;
    public PhoneNumDisplay(String phoneNum)
    {
        initialPhone = phoneNum;
    }

    public String middleNumHideDisp()
    {
        String beginTel = initialPhone.substring( 0,3 );
        String endTel = initialPhone.substring( 7 );
        return beginTel + "****" + endTel;
    }
}
