/*
 * Checks one stored string against format rules for passwords, email addresses, phone numbers and
 * account names. Each check reads the string passed to the constructor, so a new Rules instance is
 * needed for each value.
 */
package com.vallator.suponline.HandheldVallator.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rules
{
    private String waitVerify;

    public static final String REGEX_MOBILE = "^((13[0-9])|(14[57])|(15([0-3]|[5-9]))|(17[013678])|(18[05-9]))\\d{8}$";
    public Rules( String verify )
    {
        waitVerify = verify;
    }

    /**
     * True only for an ASCII letters-and-digits string containing at least one digit and one
     * letter: "abc123" passes, while "abcdef" and "abc_12" fail. The empty string fails the regex.
     */
    public Boolean passwordRule()
    {
        char ch;
        boolean flg1 = false, flg2 = false, flgreturn = false;
        boolean isAllDight = waitVerify.matches("^[a-zA-Z0-9]+$");

        for(int i = 0; i < waitVerify.length(); i++) {
            ch = waitVerify.charAt(i);
            if(Character.isDigit(ch))
                flg1 = true;
            else if(Character.isLetter(ch))
                flg2=true;
        }
        if(flg1&&flg2&&isAllDight)
            flgreturn = true;

        return flgreturn;
    }

    public Boolean mailRule()
    {
        Pattern ePattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = ePattern.matcher(waitVerify);

        return m.matches();
    }

    public Boolean telRule()
    {
        // Requires exactly 11 digits that start with 1 and a second digit from 3 to 9, as in
        // "13812345678".
        return waitVerify.matches("[1][3456789]\\d{9}");
    }

    /**
     * Accepts 6 to 16 characters from letters, digits and underscore, with at least one letter, so
     * "user_01" passes and "123456" fails.
     */
    public Boolean accountRule()
    {
        char ch;
        boolean flg2 = false, flgreturn = false;
        boolean isAllDight = waitVerify.matches("^[a-zA-Z0-9_]{6,16}$");

        for(int i = 0; i < waitVerify.length(); i++) {
            ch = waitVerify.charAt(i);
            if(Character.isLetter(ch))
                flg2=true;
        }
        if(flg2&&isAllDight)
            flgreturn = true;

        return flgreturn;
    }


    /**
     * Character.isLetter accepts any Unicode letter, not only ASCII letters.
     */
    public Boolean hasLetter()
    {
        char ch;
        boolean flgreturn = false;
           for(int i = 0; i < waitVerify.length(); i++) {
            ch = waitVerify.charAt(i);
            if(Character.isLetter(ch))
                flgreturn=true;
        }
        return flgreturn;
    }
}
