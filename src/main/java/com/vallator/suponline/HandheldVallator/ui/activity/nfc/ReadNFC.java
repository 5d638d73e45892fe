/*
 * Sends hex-string commands to an NFC tag over IsoDep and returns the tag's replies as hex text.
 * readInfoAll sends one command and returns one reply. readInfo picks a flow by command: "20" and
 * "21" read a package header and then page through packages in readcontroller, while "22" reads an
 * event header and then reads events in batches in readEventInfo. The static sb, bean and
 * eventRestSize are reset by each readInfo call, so two reads running at once would share them.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;
import android.util.Log;

import com.vallator.suponline.HandheldVallator.common.DataTransform;

import java.io.IOException;

/**
 * 读取nfc
 */
public class ReadNFC {

    private static int SUCCESS = 0x9000;
    private static final String TAG = "nfcResponse";
    private static int READLENGTH;
    private static byte[] TEMP;


    private static StringBuilder sb;
    private static NFCHeaderBean bean;

    /**
     * Returns "error" when the intent has no tag or the tag lacks IsoDep; an IOException from
     * connect or transceive goes to the caller.
     */
    public static String readInfoAll(Intent intent, String data) throws IOException {
        String result = "error";
        Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (p != null) {
            Tag t = (Tag) p;
            IsoDep isodep = IsoDep.get(t);
            if (isodep != null) {
                isodep.connect();
                byte[] response = isodep.transceive(DataTransform.hexStringToByte(data));
                result = DataTransform.bytesToHexString(response);
            }
        }
        return result;
    }

    /**
     * Returns an empty string when there is no tag or IsoDep, when the command is not "20", "21"
     * or "22", or when an IOException is caught before anything is appended. Returns "error" when
     * the header reports no packages or no events.
     */
    public static String readInfo(Intent intent, String data) throws IOException {
        sb = new StringBuilder();
        Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (p != null) {
            Tag t = (Tag) p;
            IsoDep isodep = IsoDep.get(t);
            try {
                if (isodep != null) {
                    isodep.connect();
                    isodep.setTimeout(5000);
                    if (data.equals("20") || data.equals("21")) {
                        bean = parseHead(isodep.transceive(DataTransform.hexStringToByte(data)));
                        // parseHead leaves packageNum at 0 for a header under 5 bytes, so a short
                        // header also ends in "error".
                        if (bean.packageNum == 0) {
                            sb.append("error");
                        } else {
                            if (data.equals("20")) {
                                StringBuilder stringBuilder = readcontroller(isodep, bean);
                                sb.append(stringBuilder);
                            } else {
                                StringBuilder stringBuilder = readcontroller(isodep, bean);
                                sb.append(stringBuilder);
                            }
                        }
                    }
                    if (data.equals("22")) {
                        bean = parseEventHead(isodep.transceive(DataTransform.hexStringToByte(data)));
                        // Resets the remaining-event counter to 3 * 50 = 150; readEventInfo lowers
                        // it by 3 for each batch that returns data.
                        eventRestSize = EVENT_NUM_PER_PACKAGE * EVENT_PACKAGE_PER_REQUEST;
                        if (bean.eventNum < 1) {
                            sb.append("error");
                        } else {
                            StringBuilder stringBuilder = readEventInfo(isodep, bean);
                            sb.append(stringBuilder);
                        }
                    }
                    isodep.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "readInfo: ", e);
                isodep.close();
            }


        }
        return sb.toString();
    }


    /**
     * Sends up to 50 five-byte requests: the command byte, two pointer bytes and the count 3. It
     * drops the first 11 bytes of each reply and appends the rest as hex. An IOException ends the
     * loop and returns what was read so far, so a partial read still yields data.
     */
    private static StringBuilder readEventInfo(IsoDep isodep, NFCHeaderBean bean) throws IOException {
        StringBuilder sb = new StringBuilder();

        byte[] eventbyte = new byte[5];
//        事件记录命令
        eventbyte[0] = bean.commamd;
//        每次读取的事件数
        eventbyte[3] = (byte) EVENT_NUM_PER_PACKAGE;
        eventbyte[4] = 0;
        long timeStart = System.currentTimeMillis();
        for (int i = 0; i < EVENT_PACKAGE_PER_REQUEST; i++) {
            //按事件指针依次后移，超过65535回绕
            long eventPointor = bean.eventPointor + (i) * EVENT_NUM_PER_PACKAGE;
            // The pointer wraps at 16 bits: from a start of 65534, i = 1 gives 65534 + 3 = 65537,
            // which becomes 1.
            if (eventPointor >= 65536) {
                eventPointor = eventPointor - 65536;
            }
            byte[] byteArray = DataTransform.intToByte(eventPointor);
            int length = byteArray.length;
            eventbyte[1] = byteArray[length - 1];
            if (length == 1) {
                eventbyte[2] = 0;
            } else {
                eventbyte[2] = byteArray[0];
            }
            Log.i(TAG, "读取事件记录位置" + DataTransform.bytesToHexString(eventbyte));
            try {
                byte[] bytes = isodep.transceive(eventbyte);
                int currentLength = bytes.length;
                // A reply shorter than 11 bytes adds nothing and does not lower eventRestSize.
                if (currentLength < 11) {
//                    数据长度不足，跳过
                } else {
                    byte[] temp = new byte[currentLength - 11];
                    System.arraycopy(bytes, 11, temp, 0, temp.length);
                    if (temp.length % 64 != 0) {
                        Log.i(TAG, "长度不对");
                    }
                    sb.append(DataTransform.bytesToHexString(temp));
                    eventRestSize = eventRestSize - EVENT_NUM_PER_PACKAGE;
                }
            } catch (IOException crash) {
                long timeEnd = System.currentTimeMillis();
                Log.i(TAG, "事件记录崩了：" + (timeEnd - timeStart) + "  毫秒");
                return sb;
            }
        }
//        单位： 毫秒
        long timeEnd = System.currentTimeMillis();
        Log.i(TAG, "读取事件记录耗时：" + (timeEnd - timeStart) + "  毫秒");
        return sb;
    }


    /**
     * 按包读取数据，下一包索引取自返回的包索引
     */
    private static StringBuilder readcontroller(IsoDep isodep, NFCHeaderBean bean) throws IOException {
        // Only the low byte of packageNum counts, e.g. 0x0103 gives 3 packages, and each request
        // carries one index byte.
        long count = bean.packageNum & 0xff;
        byte[] check = new byte[]{bean.commamd, 0x00, 0x00};
        StringBuilder stringBuilder = new StringBuilder();
        int index;
        // The next index comes from byte 1 of the reply, not from i, so a reply carrying index 0
        // leads to a request for index 1.
        for (int i = 0; i < count; i = index + 1) {
            check[1] = (byte) i;
            byte[] bytes = isodep.transceive(check);
            Log.i(TAG, "readcontroller: " + DataTransform.bytesToHexString(bytes));
            // A reply of 8 bytes or fewer ends the read and keeps what was collected so far.
            if (bytes.length <= 8) {
                break;
            }
            index = bytes[1] & 0xff;
            byte[] temp = new byte[bytes.length - 7];
            System.arraycopy(bytes, 7, temp, 0, temp.length);
            String s = DataTransform.bytesToHexString(temp);
            stringBuilder.append(s);
            byte[] indexByte = new byte[]{bytes[3], bytes[4]};
        }
        Log.i(TAG, "readcontroller: " + stringBuilder.toString());
        return stringBuilder;
    }


    /**
     * Recursively requests packages until byte 1 of the reply plus one reaches byte 2, appending
     * each whole reply to the shared sb, which must already exist. E.g. byte 1 = 0 and byte 2 = 3
     * leads to requests 1 and 2, and the chain stops at 2 because 3 < 3 is false. A status other
     * than 0x9000 ends the chain.
     */
    private static String readData(IsoDep isodep, byte[] address) throws IOException {
        byte[] response = isodep.transceive(address);
        int statusWord = ((response[response.length - 2] & 0xff) << 8) | (response[response.length - 1] & 0xff);
        if (statusWord == SUCCESS) {
            int size = (response[4] & 0xff) << 8 | (response[3] & 0xff);
            byte[] re = new byte[size];
            sb.append(DataTransform.bytesToHexString(response) + "\n\n");
            Log.i(TAG, "current:" + ((response[1] & 0xff) + 1) + "&&&&&" + "total:" + (response[2] & 0xff));
            if (((response[1] & 0xff) + 1) < (response[2] & 0xff)) {
                address[1] = (byte) ((response[1] & 0xff) + 1);
                readData(isodep, address);
            } else {
                Log.i(TAG, "readData: " + sb.toString());
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * A command of two bytes or fewer is not sent; that case and any status other than 0x9000
     * return {0}.
     */
    private static byte[] readDataPackage(IsoDep isodep, byte[] address) throws IOException {
        if (address.length > 2) {
            byte[] response = isodep.transceive(address);
            Log.i(TAG, "readDataPackage: " + DataTransform.bytesToHexString(response));
            int statusWord = ((response[response.length - 2] & 0xff) << 8) | (response[response.length - 1] & 0xff);
            if (statusWord == SUCCESS) {
                return response;
            }
        }
        return new byte[]{0};
    }

    /**
     * Layout: the command byte, then two bytes of package count and two of package size.
     */
    private static NFCHeaderBean parseHead(byte[] response) {
        NFCHeaderBean bean = new NFCHeaderBean();
        if (response.length >= 5) {
            bean.commamd = response[0];
            bean.packageNum = DataTransform.bytesToInt(new byte[]{response[1], response[2]});
            bean.packageSize = DataTransform.bytesToInt(new byte[]{response[3], response[4]});
        }
        return bean;
    }

    /**
     * At most 3 * 50 = 150 events are read per readInfo call.
     */
    private static int EVENT_NUM_PER_PACKAGE = 3;
    private static int EVENT_PACKAGE_PER_REQUEST = 50;
    private static int eventRestSize;

    /**
     * Replies under 5 bytes leave eventNum at 0, which readInfo reports as "error"; bytes 3 and 4
     * give the starting pointer for readEventInfo.
     */
    private static NFCHeaderBean parseEventHead(byte[] response) {
        NFCHeaderBean bean = new NFCHeaderBean();
        if (response.length >= 5) {
            bean.commamd = response[0];
            bean.eventNum = DataTransform.bytesToInt(new byte[]{response[1], response[2]});
            bean.eventPointor = DataTransform.bytesToInt(new byte[]{response[3], response[4]});
            bean.circleNum = DataTransform.bytesToInt(new byte[]{response[3], response[4]});
        }
        return bean;
    }
}
