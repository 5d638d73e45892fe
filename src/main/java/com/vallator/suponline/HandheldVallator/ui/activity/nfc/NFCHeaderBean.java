package com.vallator.suponline.HandheldVallator.ui.activity.nfc;

/**
 * nfc返回的数据
 */
public class NFCHeaderBean {
    //1字节
    public byte commamd;
    //包数量 2字节
    public int packageNum;
    //包大小 2字节
    public int packageSize;

    //事件数量
    public int eventNum;
    //事件指针
    public int eventPointor;
    //圈 num
    public int circleNum;

}
