/*
 * Static helpers turn raw byte fields of controller diagnostic data into readable Chinese display
 * strings. Each decoder first checks the array length against a fixed size or a DataDefine
 * constant and returns a placeholder on mismatch. It then decodes the bytes by masking, by
 * DataTransform conversions, by a fixed code table or by a per-bit label array. Many bit-flag
 * fields go through GetbitMessage, and composite fields slice their array and reuse the
 * single-field decoders (GetPercent, GetVolt, GetUUID, GetbitMessage) for each slice. The class
 * keeps no mutable state, so calls can come in any order, and multi-line results are joined with
 * "\n" with no trailing newline.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.nfc;

import com.vallator.suponline.HandheldVallator.common.DataDefine;
import com.vallator.suponline.HandheldVallator.common.DataTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NFCDataTransform {
    /**
     * Port labels put at the start of each port's line by the dual-port decoders (count, NIC
     * status, link, SNTP, MAC, IP), so the two ports are always named the same way.
     */
    public static final String netCardA = "网口0";
    public static final String netCardB = "网口1";
    /**
     * Placeholder returned by GetPercent, GetPercent2, GetTemperature and GetControllerStatus on a
     * length mismatch, and by GetContrRestartReason and GetPORddResult when the code matches no
     * case.
     */
    public static final String dataFormatError = "数据异常";
    /**
     * Placeholder returned by most decoders when the length is wrong or the value matches no known
     * code; callers comparing results should check both placeholders.
     */
    public static final String dataFormatUnkown = "未知";


    /**
     * 功能：返回UINT16类型的控制器型号
     *
     * @param bytes
     * @return
     */
    public static String GetControllerType(byte[] bytes) {
        // The type ID needs exactly two bytes; any other length is reported as unknown rather than
        // read partially.
        if (bytes.length != 2)
            return dataFormatUnkown;

        // Assembled by hand as little-endian: bytes[0] is the low byte and bytes[1] the high byte,
        // so {0x01, 0x03} gives 0x0301, the only model value recognized.
        int controllerType = ((0xff & bytes[1]) << 8) | (0x00ff & bytes[0]);
        if (controllerType == 0x0301)
            return "FCU811-S";
        return dataFormatUnkown;
    }

    /**
     * 功能：返回UINT32类型的控制器主CPU版本号
     * 备注：版本号格式：00.01.02.03
     *
     * @param bytes
     * @return
     */
    public static String GetControllerCPUVersion(byte[] bytes) {
        // Arrays shorter than four bytes give an all-zero version string; bytes beyond index 3 are
        // ignored.
        if (bytes.length < 4)
            return "00.00.00.00";
        return (0xff & bytes[3]) + "." + (0xff & bytes[2]) + "." + (0xff & bytes[1]) + "." + (0xff & bytes[0]);
    }

    /**
     * 功能：返回UINT8类型的控制器工作状态
     *
     * @param bytes
     * @return
     */
    public static String GetControllerWorkStatus(byte[] bytes) {
        if (bytes.length < 1)
            return dataFormatUnkown;
        // Only 0x0f (working) and 0x00 (standby) are recognized; the mask makes the comparison
        // independent of Java's signed byte.
        if ((0xff & bytes[0]) == 0x0f)
            return "工作";
        if ((0xff & bytes[0]) == 0x00)
            return "备用";
        return dataFormatUnkown;
    }

    /**
     * 功能：返回UINT8类型的冗余通讯状态(注意：此处是STRING类型)
     *
     * @param bytes
     * @return
     */
    public static String GetRddComStStatus(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bytes.length < 1)
            return dataFormatUnkown;
        // Values 0 to 3 map to the four redundancy states. Any other value falls through to the
        // final return, which yields an empty string because nothing was appended, not
        // dataFormatUnkown.
        if ((0xff & bytes[0]) == 0)
            return stringBuilder.append("正常").toString();
        else if ((0xff & bytes[0]) == 1)
            return stringBuilder.append("上电冗余故障").toString();
        else if ((0xff & bytes[0]) == 2)
            return stringBuilder.append("实时冗余故障").toString();
        else if ((0xff & bytes[0]) == 3)
            return stringBuilder.append("上电、实时冗余故障").toString();

        return stringBuilder.toString();
    }

    /**
     * 功能：返回UINT8类型的百分比(不带小数点)
     *
     * @param bytes
     * @return
     */
    public static String GetPercent(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatError;
        // Output has a leading space and no decimals, for example a byte read as 45 gives " 45%".
        return " " + DataTransform.bytesToInt(bytes) + "%";

    }

    /**
     * 功能：返回UINT16类型的百分比(带小数点)
     *
     * @param bytes
     * @return
     */
    public static String GetPercent2(byte[] bytes) {
        if (bytes.length != 2)
            return dataFormatError;
        int percent = DataTransform.bytesToInt(bytes);
        // The raw value is in hundredths of a percent: 1234 becomes 12.34f and prints as "
        // 12.34%".
        float data = percent / 100f;
        return " " + (data) + "%";
    }

    /**************************************************
     * 功能：返回INT8类型的实时温度
     *
     * @param bytes
     * @return
     */
    public static String GetTemperature(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatError;
        // Same shape as GetPercent: a leading space, the value from DataTransform.bytesToInt and a
        // degree-Celsius suffix.
        return " " + DataTransform.bytesToInt(bytes) + "℃";
    }

    /**************************************************
     * 功能：返回INT32类型控制器状态
     *
     * @param bytes
     * @return
     */
    public static String GetControllerStatus(byte[] bytes) {
        if (bytes.length != DataDefine.dwSysState)
            return dataFormatError;
        StringBuilder stringBuilder = new StringBuilder();
        // Each known state repeats one byte value in all four positions, so the integer is the
        // same whichever end bytesToInt treats as most significant. Any other pattern, including a
        // mixed one such as 0x01010202, falls to the default.
        switch (DataTransform.bytesToInt(bytes)) {
            case 0x00000000:
                stringBuilder.append("正常运行态");
                break;
            case 0x01010101:
                stringBuilder.append("组态下载中");
                break;
            case 0x02020202:
                stringBuilder.append("组态下载完成");
                break;
            case 0x03030303:
                stringBuilder.append("组态清除中");
                break;
            case 0x04040404:
                stringBuilder.append("等待延时复位状态");
                break;
            case 0x05050505:
                stringBuilder.append("上电冗余");
                break;
            case 0x06060606:
                stringBuilder.append("正在组态备份（下载完后保存到Flash中）");
                break;
            case 0x09090909:
                stringBuilder.append("掉电保存数据");
                break;
            case 0x0A0A0A0A:
                stringBuilder.append("组态加载（启动）");
                break;
            case 0x0B0B0B0B:
                stringBuilder.append("底板固件升级");
                break;
            case 0x0C0C0C0C:
                stringBuilder.append("底板固件更新");
                break;
            case 0x0D0D0D0D:
                stringBuilder.append("FPGA固件更新");
                break;
            case 0x0F0F0F0F:
                stringBuilder.append("初始态");
                break;
            // Any unlisted 32-bit value, including the unused 0x07070707, 0x08080808 and
            // 0x0E0E0E0E patterns, shows as an abnormal state.
            default:
                stringBuilder.append("异常状态");

        }
        return stringBuilder.toString();
    }

    /**
     * 功能：返回控制器当前时间的时间格式
     *
     * @param bytes
     * @return
     */
    public static String GetTime(byte[] bytes) {
        // Layout is year offset, month, day, hour, minute, second (one byte each), then two bytes
        // of sub-second count; any length other than 8 is rejected.
        if (bytes.length != 8)
            return dataFormatUnkown;
        // The year byte is wrapped in its own array so it can go through DataTransform.bytesToInt;
        // 2000 is added when the string is built, so a byte of 24 gives year 2024.
        byte[] year = new byte[]{bytes[0]};
        int month = 0xff & bytes[1];
        int day = 0xff & bytes[2];
        int hour = 0xff & bytes[3];
        int minute = 0xff & bytes[4];
        int second = 0xff & bytes[5];
        // The sub-second count is zero-padded to three digits below (7 becomes "007", 42 becomes
        // "042") but is later dropped, because the parse pattern stops at seconds.
        int microSecond = DataTransform.bytesToInt(new byte[]{bytes[6], bytes[7]});


        StringBuilder microSecondString = new StringBuilder();
        if (microSecond > 99)
            microSecondString.append(microSecond);
        else if (microSecond > 9)
            microSecondString.append( "0" + microSecond);
        else
            microSecondString.append( "00" + microSecond);


        // Single-digit fields get a leading zero, so month 3 and day 5 give "2024-03-05
        // 09:04:01:007". The text after the seconds is left unread by
        // SimpleDateFormat.parse(String), which needs only a parsable prefix.
        String time = (DataTransform.bytesToInt(year) + 2000) + "-"
                + (month > 9 ? "" : "0") + month + "-"
                + (day > 9 ? "" : "0") + day + "  "
                + (hour > 9 ? "" : "0") + hour + ":"
                + (minute > 9 ? "" : "0") + minute + ":"
                + (second > 9 ? "" : "0") + second + ":" + microSecondString.toString();

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of throwing; a ParseException leads to
            // dataFormatUnkown.
            Date date = sdf.parse(time);
            SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Re-formatting through a Date gives the normalized "yyyy-MM-dd HH:mm:ss" form with
            // one space and no sub-second part.
            return sdfAfter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataFormatUnkown;

    }

    /**
     * 功能：返回控制器当前时间的时间格式
     * 备注：报文示例如下：02:26:51 04/26/13这种格式表述的。其中02:26:51表示的是时间，
     * 表征的是：02时26分51秒；04/26/13这个表征的是日期，表征的是：2013年4月26日
     *
     * @param bytes
     * @return
     */
    public static String GetTime2(byte[] bytes) {
        if (bytes.length != 16)
            return dataFormatUnkown;
        // The 16 bytes are two 8-character text fields: time first ("HH:mm:ss"), then date
        // ("MM/dd/yy").
        byte[] time = new byte[]{bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7]};
        byte[] date = new byte[]{bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15]};
        // new String(byte[]) decodes with the platform default charset; the fields are expected to
        // be plain ASCII digits and separators, for example "02:26:51 04/26/13".
        String timeString = new String(time) + " " + new String(date);

        // The pattern matches the order joined above. A two-digit "yy" year is placed within a
        // century window around the current date, so "13" parses as 2013.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss MM/dd/yy", java.util.Locale.ENGLISH);
        try {
            Date parsed = simpleDateFormat.parse(timeString);
            System.out.println(parsed);
            SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // The example "02:26:51 04/26/13" comes out as "2013-04-26 02:26:51"; text that does
            // not parse returns dataFormatUnkown.
            return sdfAfter.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataFormatUnkown;
    }

    /**
     * 功能：返回控制器当前时间的时间格式
     * 备注：第4~7字节为秒数，第2~3字节为秒内的小数部分（按65535折算为毫秒）
     *
     * @param bytes
     * @return
     */
    public static String GetTime3(byte[] bytes) {
        if (bytes.length != 8)
            return dataFormatUnkown;


        // Bytes 4 to 7 carry whole seconds and bytes 2 to 3 a 16-bit fraction of a second; bytes 0
        // and 1 are not read.
        byte[] s = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
        byte[] ms = new byte[]{bytes[2], bytes[3]};
        long diff_time = DataDefine.DIFF_TIME; //时间基准偏移（秒）
        // Subtracting DataDefine.DIFF_TIME shifts the controller's second count onto the base that
        // java.util.Date uses, milliseconds since the Unix epoch once multiplied below.
        long second = DataTransform.bytesToLong(s) - diff_time;
        long milliSecond = DataTransform.bytesToLong(ms);
        // The fraction is scaled to milliseconds by long integer division, which already
        // truncates, so Math.floor does not change the result: 32768 gives 32768000 / 65535 = 500.
        milliSecond = (long) Math.floor((((milliSecond * 1000) / 65535)));
        Date date = new Date();
        // Whole seconds become milliseconds for Date; the fractional part is not added here and is
        // appended as text instead.
        date.setTime(second * 1000);

        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = sdfAfter.format(date);
        // %03d pads the millisecond part, so 5 becomes "005" and the result looks like "2024-03-05
        // 09:04:01.005" in the device's default locale.
        return time + "." + String.format(Locale.US, "%03d", milliSecond);
    }

    /**
     * 功能：返回8个字节的任务负荷率，第一个字节为常规控制任务负荷率，第二个字节为快速控制任务负荷率，其余备用
     *
     * @param bytes
     * @return
     */
    public static String GetTaskAvgLoad(byte[] bytes) {
        if (bytes.length != 8)
            return dataFormatUnkown;
        // Only the first two of the eight bytes are used; each is wrapped as a one-byte array so
        // that GetPercent's length check passes.
        byte[] normalTaskAvgLoad = new byte[]{bytes[0]};

        byte[] fastLoad = new byte[]{bytes[1]};

        String normalTaskAvgLoadStr = "常规控制任务" + GetPercent(normalTaskAvgLoad);
        // Because GetPercent adds a leading space, the result reads like "常规控制任务 45%\n快速控制任务 12%".
        String fastTaskAvgLoadStr = "\n快速控制任务" + GetPercent(fastLoad);

        return normalTaskAvgLoadStr + fastTaskAvgLoadStr;
    }

    /**
     * 功能：返回UINT16类型的电压值（毫伏换算为伏）
     *
     * @param bytes
     * @return
     */
    public static String GetVolt(byte[] bytes) {
        if (bytes.length != 2)
            return dataFormatUnkown;
        int volt = DataTransform.bytesToInt(bytes);

        // The raw value is in millivolts and is divided as a float: 24000 gives "24.0V" and 3300
        // gives "3.3V".
        return (volt / 1000f) + "V";
    }


    /**
     * 功能：使用16个BIT来表征GUI界面上显示的位号运行状态信息
     *
     * @param bytes
     * @return
     */
    public static String GetPointRunStatus(byte[] bytes) {
        if (bytes.length != 2)
            return dataFormatUnkown;

        // Only five labels are given, so only bits 0 to 4 of the 16-bit value are reported; higher
        // bits are ignored even when set.
        return GetbitMessage(bytes, new String[]{
                "有AO/DO位号处于故障安全状态",
                "有I/O位号处于禁止状态",
                "有I/O位号处于强制状态",
                "有AI/AO位号超量程",
                "有DI位号抖动",
        });

    }

    /**
     * 功能：返回UINT32 类型的组态库大小 单位kByte
     *
     * @param bytes
     * @return
     */
    public static String GetSoftSize(byte[] bytes) {
        // There is no length check here, so whatever width DataTransform.bytesToInt accepts is
        // shown as a count of kilobytes.
        return DataTransform.bytesToInt(bytes) + " KB";

    }

    /**
     * 功能：按位表征GUI界面上显示的用户功能块异常信息
     *
     * @param bytes
     * @return
     */
    public static String GetUserFBDStatus(byte[] bytes) {
        if (bytes.length != DataDefine.byUserPrgRunStatus)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();

        // Walks bytes from index 31 down to 0, so the array must hold at least 32 bytes whatever
        // DataDefine.byUserPrgRunStatus is, or the index goes out of bounds.
        for (int i = 31; i >= 0; i--) {
            int b = 0xff & bytes[i];
            for (int j = 0; j < 8; j++) {
                int a = (b >> j) & 1;
                if (a == 1) {
                    // The last byte holds programs 1 to 8: bytes[31] bit 0 gives 1, bytes[30] bit
                    // 0 gives 9, and bytes[0] bit 7 gives 256.
                    int result = (31 - i) * 8 + j + 1;
                    stringBuilder.append(result + "、");
                }
            }
        }
        if (stringBuilder.length() == 0)
            return "用户程序正常";

        // Numbers are joined with "、" and the final separator is kept, so bits for programs 1 and
        // 9 give "第1、9、用户程序异常".
        return "第" + stringBuilder.toString() + "用户程序异常";
    }

    /**
     * 功能：返回字节数
     *
     * @param bytes
     * @return
     */
    public static String GetByteString(byte[] bytes) {
        // Like GetSoftSize, this has no length check and reports the DataTransform.bytesToInt
        // value with a byte unit.
        return DataTransform.bytesToInt(bytes) + " Byte";
    }

    /**
     * 功能：返回UINT8, 0:正常; 非0:故障
     *
     * @param bytes
     * @return
     */
    public static String GetCommunicationStatus(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;
        // Bit 0 is the USB fault and bit 1 the network fault; bits 2 to 7 have no label and are
        // ignored.
        return GetbitMessage(bytes, new String[]{
                "usb通讯故障",
                "scnet网络故障",
        });
    }

    /**
     * 功能：返回UINT8, 0:正常; 非0:故障
     *
     * @param bytes
     * @return
     */
    public static String GetECICommunicationStatus(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;
        // All eight bits of the byte carry a label, so any set bit produces a line.
        return GetbitMessage(bytes, new String[]{
                "ECI链路节点丢失",
                "ECI DecodeError",
                "ECI CRCError",
                "ECI发送异常",
                "ECI接收溢出",
                "ECI链路调度超时",
                "ECI扩展/远程链路节点丢失",
                "ECI本地链路节点丢失"
        });
    }

    /**
     * 功能：返回UINT8, 0:正常; 非0:故障
     *
     * @param bytes
     * @return
     */
    public static String GetScnetStatus(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;
        // Three flags on bits 0 to 2; if several are set they are listed on separate lines in bit
        // order.
        return GetbitMessage(bytes, new String[]{
                "网口故障",
                "网口未连接",
                "网络负荷重",
        });
    }


    /**
     * 功能：返回UINT8按位表示的IP地址状态
     *
     * @param bytes
     * @return
     */
    public static String GetIPAddressStatus(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;
        // A single label, so only bit 0 matters and any other set bit still yields "正常".
        return GetbitMessage(bytes, new String[]{
                "冲突",
        });

    }

    /**
     * 功能：返回UINT8按位表示的PPS同步状态
     *
     * @param bytes
     * @return
     */
    public static String GetPPSSynStatus(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;
        return GetbitMessage(bytes, new String[]{
                "故障",
        });

    }

    /**
     * 功能：使用16个BIT来返回硬件关键点位状态信息，1为异常，0为正常
     *
     * @param bytes
     * @return
     */
    public static String GetVoltStatus(byte[] bytes) {
        if (bytes.length != 2)
            return dataFormatUnkown;
        // Sixteen labels for a two-byte field, so every bit is reported, in the same order as the
        // voltage readings decoded by GetwVolt.
        return GetbitMessage(bytes, new String[]{
                "24V A电源电压异常",
                "24V B电源电压异常",
                "5V电源电压异常",
                "3V3电源电压异常",
                "1V35电压异常",
                "2V5电压异常",
                "FPGA 1V2电压异常",
                "电池电压异常",
                "1V8电压异常",
                "2V5_L1VDD电压异常",
                "1V8_O1VDD电压异常",
                "DDR4_VREF电压异常",
                "CPU_VDD_1电压异常",
                "CPU_VDDC电压异常",
                "GVDD电压异常",
                "DDR4_VTT电压异常"
        });
    }

    /**
     * Shared decoder for bit-flag fields: bit i of the value turns on label i, and the result
     * lists the set, non-empty labels in bit order, one per line, or "正常" when none apply.
     */
    public static String GetbitMessage(byte[] bytes, String[] bitLabels) {
        // Limits the scan to bits that both exist and have a label: a 4-byte field with 8 labels
        // checks bits 0 to 7 only, and a 1-byte field with more labels stops at bit 7.
        int max = Math.min(bytes.length * 8, bitLabels.length);
        StringBuilder stringBuilder = new StringBuilder();
        // Bit positions follow the integer DataTransform.bytesToInt builds, so byte order within a
        // multi-byte field is decided there; fields up to 4 bytes fit the 32 bits shifted below.
        int data = DataTransform.bytesToInt(bytes);
        for (int i = 0; i < max; i++) {
            if ((data >> i & 1) == 1) {
                // Empty labels are placeholders that keep later labels at the right bit position;
                // a set bit with an empty label adds nothing, so a value whose only set bits are
                // unlabeled reads "正常".
                if (!bitLabels[i].equals("")) {
                    stringBuilder.append(bitLabels[i]);
                    stringBuilder.append("\n");
                }
            }
        }

        if (stringBuilder.length() == 0)
            return "正常";

        // Removes the newline after the last label; this is reached only when at least one label
        // was appended.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }


    /**
     * 功能：逐位列出各项状态，某bit为1表示异常，为0表示正常
     *
     * @param bytes
     * @param bitLabels
     * @return
     */
    public static String GetbitMessageType2(byte[] bytes, String[] bitLabels) {
        // Unlike GetbitMessage, every label up to the limit is printed with its own status, for
        // example "A:正常\nB:异常", so the output length does not depend on the value.
        int max = Math.min(bytes.length * 8, bitLabels.length);
        StringBuilder stringBuilder = new StringBuilder();
        int data = DataTransform.bytesToInt(bytes);
        for (int i = 0; i < max; i++) {
            stringBuilder.append(bitLabels[i]);
            stringBuilder.append(":");
            if ((data >> i & 1) == 1) {
                stringBuilder.append("异常");
            } else {
                stringBuilder.append("正常");
            }
            stringBuilder.append("\n");
        }

        // Only reached as empty when the limit is zero (no labels or an empty array); otherwise at
        // least one line exists and its trailing newline is removed.
        if (stringBuilder.length() == 0)
            return "正常";

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    public static String GetContrHardStatus(byte[] bytes) {
        if (bytes.length != 4)
            return dataFormatUnkown;
        // Eight labels against a 32-bit field, so bits 0 to 7 are reported and bits 8 to 31 are
        // ignored.
        return GetbitMessage(bytes, new String[]{"CPU内核异常", "CPLD异常", "FPGA异常",
                "温度芯片异常","RTC芯片异常","AD检测芯片异常","NFC异常","散热片未完全贴合"});
    }

    public static String GetContrMemStatus(byte[] bytes) {
        if (bytes.length != 4)
            return dataFormatUnkown;
        // Nine labels, so bits 0 to 8 of the 32-bit field are reported and higher bits are
        // ignored.
        return GetbitMessage(bytes, new String[]{"nor flash异常", "nand flash异常",
                "DDR故障异常", "堆栈溢出异常", "L1 ICache ECC异常",
                "L1 DCache ECC异常", "L2 Cache ECC异常", "DDR ECC异常", "NAND FLASH ECC异常"});

    }

    public static String GetContrRestartType(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;

        // The mask is needed because 0xaa read as a signed byte is -86 and would never equal the
        // int case label 0xaa.
        int type = 0xff & bytes[0];
        switch (type) {
            case 0x55:
                return "热启动";
            case 0xaa:
                return "冷启动";
        }

        return dataFormatUnkown;
    }

    public static String GetContrRestartReason(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;

        // Codes 0 to 7 map to restart reasons; an unmatched code returns dataFormatError, while a
        // wrong length returns dataFormatUnkown.
        int type = DataTransform.bytesToInt(bytes);
        switch (type) {
            case 0x00:
                return "未知原因";
            case 0x01:
                return "固件更新";
            case 0x02:
                return "软件复位（工具）";
            case 0x03:
                return "CPU异常复位";
            case 0x04:
                return "主动延时复位";
            case 0x05:
                return "用户程序异常";
            case 0x06:
                return "断电";
            case 0x07:
                return "组态下载失败";
        }
        return dataFormatError;
    }

    public static String GetConfigStatus(byte[] bytes) {
        if (bytes.length != 2)
            return dataFormatUnkown;
        // The eleven empty strings keep bits 4 to 14 silent so that the last label lands on bit
        // 15; a value of 0x8001 lists the empty-configuration label and the work/standby mismatch
        // label.
        return GetbitMessage(bytes, new String[]{
                "空组态",
                "硬件组态异常",
                "位号组态异常",
                "用户程序异常",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "工作/备用组态不一致"});
    }

    public static String GetFBDLibStatus(byte[] bytes) {
        if (bytes.length != DataDefine.dwFBDlibSt)
            return dataFormatUnkown;
        // Four labels, one per library kind, on bits 0 to 3 of a field sized by
        // DataDefine.dwFBDlibSt.
        return GetbitMessage(bytes, new String[]{
                "IEC标准库异常",
                "系统功能块库异常",
                "行业功能块库异常",
                "用户功能块库异常",
        });
    }

    public static String GetdwTaskStatus(byte[] bytes) {
        if (bytes.length != DataDefine.dwTaskSt)
            return dataFormatUnkown;


        StringBuilder stringBuilder = new StringBuilder();

        // The fourth label is empty, so bit 3 of each task word is never reported, and the four
        // labels cap each task at bits 0 to 3.
        String[] errs = new String[]{"位号调度表组态异常",
                "用户程序调度表异常",
                "控制任务超时",
                ""};

        // Eight tasks of four bytes each read indices 0 to 31, so the field must hold at least 32
        // bytes.
        for (int i = 0; i < 8; i++) {
            byte[] strErr = new byte[4];
            strErr[0] = bytes[i * 4];
            strErr[1] = bytes[i * 4 + 1];
            strErr[2] = bytes[i * 4 + 2];
            strErr[3] = bytes[i * 4 + 3];
            // Each task's 4-byte slice is decoded on its own, giving lines such as "任务 0 : 正常" or
            // "任务 2 : 控制任务超时".
            stringBuilder.append("任务 " + i + " : " + GetbitMessage(strErr, errs));
            stringBuilder.append("\n");
        }
        // Drops the newline after the eighth task; the loop always runs eight times, so the
        // builder is never empty here.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetFBDlibVer(byte[] bytes) {
        if (bytes.length != DataDefine.wFBDlibVer)
            return dataFormatUnkown;


        StringBuilder stringBuilder = new StringBuilder();
        String[] errs = new String[]{"IEC标准库",
                "系统功能块库",
                "行业功能块库",
                "用户功能块库"
        };
        // Each library takes two bytes, with the odd byte as the major number and the even byte as
        // the minor: {3, 1} gives "1.3". The field must hold at least 8 bytes.
        for (int i = 0; i < errs.length; i++) {
            stringBuilder.append(errs[i]);
            stringBuilder.append("：");
            stringBuilder.append((0xff & bytes[2 * i + 1]) + ".");
            stringBuilder.append((0xff & bytes[2 * i]));
            stringBuilder.append("\n");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetUUID(byte[] bytes) {
        if (bytes.length != 16)
            return dataFormatUnkown;
        // The first three groups are byte-reversed (4, 2 and 2 bytes), while clock sequence and
        // node keep their stored order, matching a UUID stored with little-endian leading fields.
        byte[] timeLow = new byte[4];
        timeLow[0] = bytes[3];
        timeLow[1] = bytes[2];
        timeLow[2] = bytes[1];
        timeLow[3] = bytes[0];

        byte[] timeMid = new byte[2];
        timeMid[0] = bytes[5];
        timeMid[1] = bytes[4];

        byte[] timeHiAndVersion = new byte[2];
        timeHiAndVersion[0] = bytes[7];
        timeHiAndVersion[1] = bytes[6];

        // Clock sequence and node are copied unchanged, bytes 8 to 9 and 10 to 15.
        byte[] clockSeq = new byte[2];
        clockSeq[0] = bytes[8];
        clockSeq[1] = bytes[9];
        byte[] node = new byte[6];
        node[0] = bytes[10];
        node[1] = bytes[11];
        node[2] = bytes[12];
        node[3] = bytes[13];
        node[4] = bytes[14];
        node[5] = bytes[15];


        // The groups are joined with hyphens in the order 4, 2, 2, 2 and 6 bytes; the hex text of
        // each group comes from DataTransform.bytesToHexString.
        return DataTransform.bytesToHexString(timeLow) + "-" +DataTransform.bytesToHexString(timeMid) + "-" + DataTransform.bytesToHexString(timeHiAndVersion)
                + "-" + DataTransform.bytesToHexString(clockSeq)+ "-" + DataTransform.bytesToHexString(node);
    }

    public static String GetUUIDList(byte[] bytes) {
        if (bytes.length != DataDefine.FBDLibCfgID)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();
        String[] errs = new String[]{"IEC标准库",
                "系统功能块库",
                "行业功能块库",
                "用户功能块库"
        };
        // Four libraries of 16 bytes each read offsets 0 to 63, so DataDefine.FBDLibCfgID must be
        // at least 64; each slice is exactly 16 bytes, so GetUUID never falls back to unknown
        // here.
        for (int i = 0; i < errs.length; i++) {
            byte[] uuidBytes = new byte[16];
            System.arraycopy(bytes, 16 * i, uuidBytes, 0, 16);
            stringBuilder.append(errs[i]);
            stringBuilder.append(":");
            stringBuilder.append(GetUUID(uuidBytes));
            stringBuilder.append("\n");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    public static String GetCotrollerOverloadError(byte[] bytes) {
        if (bytes.length != DataDefine.bySysOverloadErr)
            return dataFormatUnkown;
        // Only 0 (normal) and 1 (overloaded) are known; GetSysOverloadState reads the same field
        // size and also recognizes 0x02.
        int msg = 0xff & bytes[0];

        if (msg == 0x00)
            return "正常";
        else if (msg == 0x01)
            return "超负荷";

        return dataFormatUnkown;
    }

    public static String GetBatChargeState(byte[] bytes) {
        if (bytes.length != DataDefine.byBatChargeState)
            return dataFormatUnkown;
        // 0x00 means not charging and 0xaa means charging; the mask makes 0xaa compare as 170
        // instead of the negative signed byte.
        int msg = 0xff & bytes[0];
        if (msg == 0x00)
            return "未充电状态";
        else if (msg == 0xaa)
            return "正在充电状态";

        return dataFormatUnkown;
    }

    public static String GetByRddErr(byte[] bytes) {
        //错误代码：
// 0未发生故障
// 1上电冗余异常
// 16实时冗余异常
// 17上电冗余、实时异常

        if (bytes.length != DataDefine.byRddErr)
            return dataFormatUnkown;

        // The low nibble flags the power-on redundancy fault and the high nibble the real-time
        // one, so 0x11 is both; other values such as 0x02 are unknown.
        int code = 0xff & bytes[0];
        switch (code) {
            case 0x00:
                return "无故障";
            case 0x01:
                return "上电冗余异常";
            case 0x10:
                return "本周期实时冗余异常";
            case 0x11:
                return "上电冗余、本周期实时异常";
        }

        return dataFormatUnkown;
    }

    public static String GetCfgDldErr(byte[] bytes) {
        if (bytes.length != DataDefine.byCfgDldErr)
            return dataFormatUnkown;

        // Bit 0 means a download is in progress and bit 1 that it failed; both may be listed
        // together.
        return GetbitMessage(bytes, new String[]{"组态正在下载过程中", "组态下载失败"});
    }

    public static String GetGenCfgErr(byte[] bytes) {
        if (bytes.length != DataDefine.byGenCfgErr)
            return dataFormatUnkown;

        // Only the two extreme byte values are meaningful: 0x00 is normal and 0xff is a
        // configuration error; anything in between is unknown.
        int num = 0xff & bytes[0];
        if (num == 0x00)
            return "正常";
        else if (num == 0xff)
            return "组态出错";

        return dataFormatUnkown;
    }

    public static String GetWorkFaultSt(byte[] bytes) {
        if (bytes.length != DataDefine.dwWorkFaultSt)
            return dataFormatUnkown;
        // Ten labels on bits 0 to 9; a set bit above 9 is ignored by GetbitMessage.
        String[] categories = new String[]{"控制器核心硬件故障",
                "ECI双网故障",
                "SCnet双网故障",
                "与SCNet CPU交互故障",
                "空组态",
                "组态出错（延时拷贝处理",
                "控制器外围硬件故障",
                "ECI单网故障",
                "SCNet单网故障",
                "单路电源故障",
        };

        return GetbitMessage(bytes, categories);
    }

    public static String GetRddReasont(byte[] bytes) {
        //错误代码：
// 0	未知切换
// 1	软件切换
// 2	基于故障等级的切换
// 3	工作卡热复位引起的切换

        if (bytes.length != DataDefine.byRddReason)
            return dataFormatUnkown;

        // Codes 0 to 3 name the switchover cause; any other value is reported as unknown.
        int code = 0xff & bytes[0];
        switch (code) {
            case 0x00:
                return "未知切换";
            case 0x01:
                return "软件切换";
            case 0x02:
                return "基于故障等级的切换";
            case 0x03:
                return "工作卡热复位引起的切换";
        }

        return dataFormatUnkown;
    }

    public static String GetBurthenOver(byte[] bytes) {
// "0. 第0个字节，0b：表网口0负荷过重
// 1. 第1个字节，0b：表网口1负荷过重"

        if (bytes.length != DataDefine.bBurthenOver)
            return dataFormatUnkown;

        byte[] port0Byte = new byte[]{bytes[0]};
        byte[] port1Byte = new byte[]{bytes[1]};
        // Each port's byte is converted to a boolean through DataTransform.byteToBool; true means
        // that port is overloaded.
        boolean port0Overloaded = DataTransform.byteToBool(port0Byte);
        boolean port1Overloaded = DataTransform.byteToBool(port1Byte);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("网口0");
        // Only the first line ends with "\n", so the two-line result has no trailing newline.
        stringBuilder.append(port0Overloaded ? ":负荷过重" + "\n" : ":正常" + "\n");
        stringBuilder.append("网口1");
        stringBuilder.append(port1Overloaded ? ":负荷过重" : ":正常");
        return stringBuilder.toString();
    }

    public static String GetSingleState(byte[] bytes) {
        if (bytes.length != 1)
            return dataFormatUnkown;

        // Strictly 0x00 for normal and 0xff for abnormal; other values are unknown rather than
        // treated as abnormal.
        int code = 0xff & bytes[0];
        switch (code) {
            case 0x00:
                return "正常";
            case 0xff:
                return "异常";
        }

        return dataFormatUnkown;
    }

    public static String GetTimerState(byte[] bytes) {
        if (bytes.length != DataDefine.byTimerState)
            return dataFormatUnkown;

        StringBuilder stringBuilder = new StringBuilder();

        // One byte per timer, numbered from 0; any non-zero byte counts as abnormal, for example
        // {0, 3} gives "定时器0：正常\n定时器1：异常".
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append("定时器");
            stringBuilder.append(i);

            int code = 0xff & bytes[i];
            if (code == 0)
                stringBuilder.append("：正常" + "\n");
            else
                stringBuilder.append("：异常" + "\n");
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetEtherState(byte[] bytes) {
        if (bytes.length != DataDefine.byEtherState)
            return dataFormatUnkown;

        StringBuilder stringBuilder = new StringBuilder();

        // Same scheme as GetTimerState, one byte per Ethernet interface, where zero is normal and
        // anything else is abnormal.
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append("以太网接口");
            stringBuilder.append(i);

            int code = 0xff & bytes[i];
            if (code == 0)
                stringBuilder.append("：正常" + "\n");
            else
                stringBuilder.append("：异常" + "\n");
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetwVolt(byte[] bytes) {
        if (bytes.length != DataDefine.wVolt)
            return dataFormatUnkown;
        String[] errs = new String[]{"24V A电源电压",
                "24V B电源电压",
                "5V电源电压",
                "3V3电源电压",
                "1V35电压",
                "2V5电压",
                "FPGA 1V2电压",
                "电池电压",
                "1V8电压",
                "2V5_L1VDD电压",
                "1V8_O1VDD电压",
                "DDR4_VREF电压",
                "CPU_VDD_1电压",
                "CPU_VDDC电压",
                "GVDD电压",
                "DDR4_VTT电压",
        };
        StringBuilder stringBuilder = new StringBuilder();
        // Sixteen readings of two bytes each read indices 0 to 31, so DataDefine.wVolt must be at
        // least 32.
        for (int i = 0; i < errs.length; i++) {

            stringBuilder.append(errs[i]);
            stringBuilder.append(":");
            byte[] volts = new byte[2];
            volts[0] = bytes[i * 2];
            volts[1] = bytes[i * 2 + 1];
            // Each slice is exactly two bytes, so GetVolt always returns a number, for example
            // "5V电源电压:5.0V".
            String volt = GetVolt(volts);
            stringBuilder.append(volt);

            stringBuilder.append("\n");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetTagCfgErr(byte[] bytes) {
        if (bytes.length != DataDefine.dwTagCfgErr)
            return dataFormatUnkown;

        String[] errs = new String[]{"DI位号组态出错",
                "AI位号组态出错",
                "DO位号组态出错",
                "AO位号组态出错",
        };

        // Four labels on bits 0 to 3 for the DI, AI, DO and AO tag configuration errors.
        return GetbitMessage(bytes, errs);
    }

    public static String GetPORddResult(byte[] bytes) {
        if (bytes.length != DataDefine.byPORddResult)
            return dataFormatUnkown;
        // Codes 0 to 3 and 0xff have text; whether a raw 0xff byte reaches the 0xff case depends
        // on how DataTransform.bytesToInt treats the sign.
        switch (DataTransform.bytesToInt(bytes)) {
            case 0x00:
                return "上电冗余失败";
            case 0x01:
                return "上电冗余成功完成";
            case 0x02:
                return "由于工作控制器无组态不需要进行上电冗余";
            case 0x03:
                return "由于工作控制器异常而取消上电冗余";
            case 0xff:
                return "初始态，没有进入上电冗余过程";
        }

        // Unmatched codes give dataFormatError here, unlike the length mismatch above, which gives
        // dataFormatUnkown.
        return dataFormatError;
    }

    public static String GetOSTaskUsage(byte[] bytes) {
        if (bytes.length != DataDefine.byOSTaskUsage)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();
        String[] sess = new String[]{"控制器CPU总负荷",
                "task_iocom",
                "task_log",
                "task_main",
                "task_monitor",
                "task_poweroffprotect",
                "task_Qsched",
                "task_RddCom",
                "task_scnet",
                "task_system",
                "task_usb"};
        // Eleven entries read bytes 0 to 10, the first being the total CPU load and the rest per
        // task.
        for (int i = 0; i < sess.length; i++) {
            stringBuilder.append(sess[i]);
            stringBuilder.append(":");
            // Printed as an unsigned value with no space before "%", unlike GetPercent, for
            // example "task_log:3%".
            stringBuilder.append(0xff & bytes[i]);
            stringBuilder.append("%");
            stringBuilder.append("\n");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    public static String GetRegState(byte[] bytes) {
        if (bytes.length != DataDefine.byRegState)
            return dataFormatUnkown;

        // Three labels on bits 0 to 2 for the general, status and configuration registers.
        return GetbitMessage(bytes, new String[]{"通用寄存器异常", "状态寄存器异常", "配置寄存器异常"});
    }

    public static String GetICacheState(byte[] bytes) {
        if (bytes.length != DataDefine.byICacheState)
            return dataFormatUnkown;
        // Bit 0 is a storage fault and bit 1 an ECC fault.
        return GetbitMessage(bytes, new String[]{"存储故障", "ECC故障"});
    }

    public static String GetDoubleNetCardCount(byte[] bytes) {
        // Only the evenness of the length is checked, so any even size is split into two equal
        // counters.
        if (bytes.length % 2 != 0)
            return dataFormatUnkown;

        int half = bytes.length / 2;
        byte[] port0Bytes = new byte[half];
        byte[] port1Bytes = new byte[half];
        // The first half belongs to port 0 and the second half to port 1: with 8 bytes, bytes 0 to
        // 3 and 4 to 7 are each converted by DataTransform.bytesToInt.
        System.arraycopy(bytes, 0, port0Bytes, 0, half);
        System.arraycopy(bytes, half, port1Bytes, 0, half);

        return netCardA + "：" + DataTransform.bytesToInt(port0Bytes) + "\n" + netCardB + "："
                + DataTransform.bytesToInt(port1Bytes);
    }

    public static String GetNicStatus(byte[] bytes) {
        if (bytes.length != DataDefine.byNicStatus)
            return dataFormatUnkown;
        // Bytes 0 and 1 are the two ports; the field size comes from DataDefine.byNicStatus.
        byte[] port0Byte = new byte[]{bytes[0]};
        byte[] port1Byte = new byte[]{bytes[1]};
        boolean port0Ok = DataTransform.byteToBool(port0Byte);
        boolean port1Ok = DataTransform.byteToBool(port1Byte);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(netCardA);
        // Here a true value from byteToBool means the port is healthy, the opposite sense from
        // GetBurthenOver's overload flag.
        stringBuilder.append(port0Ok ? ":正常" + "\n" : ":故障" + "\n");
        stringBuilder.append(netCardB);
        stringBuilder.append(port1Ok ? ":正常" : ":故障");
        return stringBuilder.toString();
    }

    public static String GetNicLink(byte[] bytes) {
        if (bytes.length != DataDefine.byNicLink)
            return dataFormatUnkown;

        byte[] port0Byte = new byte[]{bytes[0]};
        byte[] port1Byte = new byte[]{bytes[1]};
        // true means the port has a link; false is shown as not connected.
        boolean port0Linked = DataTransform.byteToBool(port0Byte);
        boolean port1Linked = DataTransform.byteToBool(port1Byte);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(netCardA);
        stringBuilder.append(port0Linked ? ":正常" + "\n" : ":未连接" + "\n");
        stringBuilder.append(netCardB);
        stringBuilder.append(port1Linked ? ":正常" : ":未连接");
        return stringBuilder.toString();
    }

    //  格式为：第0字节，第0bit 总体故障标记，第1bit 网口0 SNTP故障，第2bit 网口1 SNTP故障

    public static String GetSntpBasicStatus(byte[] bytes) {
        if (bytes.length != DataDefine.bySntpBasicStatus)
            return dataFormatUnkown;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("sntp总体状态:");
        // The masks test bits 0, 1 and 2 of the single byte directly, which works on the signed
        // byte because only the low bits are kept.
        if ((bytes[0] & 0x01) == 0x01) {
            stringBuilder.append("异常");
        } else {
            stringBuilder.append("正常");
        }
        stringBuilder.append("\n" + netCardA+" sntp状态:");

        // Bit 1 is port 0's SNTP status and bit 2 (below) port 1's; bits 3 to 7 are not read.
        if ((bytes[0] & 0x02) == 0x02) {
            stringBuilder.append("异常");
        } else {
            stringBuilder.append("正常");
        }

        stringBuilder.append("\n" + netCardB+" sntp状态:");
        if ((bytes[0] & 0x04) == 0x04) {
            stringBuilder.append("异常");
        } else {
            stringBuilder.append("正常");
        }

        return stringBuilder.toString();
    }

    //              格式为：每个号为6个BYTE，从上到下，第一个为网口0，第二个为网口1

    public static String GetDoubleNetCardMac(byte[] bytes) {
        if (bytes.length != DataDefine.byNicMACAddr)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();
        // Bytes 0 to 5 form port 0's MAC and bytes 6 onward port 1's; each byte is printed through
        // DataTransform.byteToHexString.
        for (int i = 0; i < bytes.length; i++) {
            // The first byte of each address starts a labeled line with a full-width colon; every
            // other byte is prefixed with ":", giving "网口0：aa:bb:...\n网口1：...".
            if (i == 0) {
                stringBuilder.append(netCardA);
                stringBuilder.append("：");
                stringBuilder.append(DataTransform.byteToHexString(bytes[i]));
                continue;
            }
            if (i == 6) {
                stringBuilder.append("\n");
                stringBuilder.append(netCardB);
                stringBuilder.append("：");
                stringBuilder.append(DataTransform.byteToHexString(bytes[i]));
                continue;
            }
            stringBuilder.append(":");
            stringBuilder.append(DataTransform.byteToHexString(bytes[i]));
        }
        return stringBuilder.toString();
    }

    public static String GetDoubleNetCardIP(byte[] bytes) {
        //每个号为4个BYTE，从上到下，第一个为网口0，第二个为网口1
        if (bytes.length != DataDefine.byNicIPAddr)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();
        // Same layout as the MAC decoder with 4-byte groups: bytes 0 to 3 are port 0 and bytes 4
        // onward are port 1, separated by "." and printed unsigned.
        for (int i = 0; i < bytes.length; i++) {
            if (i == 0) {
                stringBuilder.append(netCardA);
                stringBuilder.append("：");
                stringBuilder.append(0xFF & bytes[i]);
                continue;
            }
            if (i == 4) {
                stringBuilder.append("\n");
                stringBuilder.append(netCardB);
                stringBuilder.append("：");
                stringBuilder.append(0xFF & bytes[i]);
                continue;
            }
            stringBuilder.append(".");
            stringBuilder.append(0xFF & bytes[i]);
        }
        return stringBuilder.toString();
    }

    public static String GetControlWB(byte[] bytes) {
        //控制工作/备用卡状态。0x0f-工作，0-备用
        if (bytes.length != DataDefine.byControlWB)
            return dataFormatUnkown;
        // Same coding as GetControllerWorkStatus but with the field size taken from
        // DataDefine.byControlWB.
        if ((0xff & bytes[0]) == 0x0f)
            return "工作";
        if ((0xff & bytes[0]) == 0x00)
            return "备用";

        return dataFormatUnkown;
    }

    public static String GetIPAddress(byte[] bytes) {
        if (bytes.length != 4)
            return dataFormatUnkown;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append(0xFF & bytes[i]);
            stringBuilder.append(".");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String GetEventStatusFromID(byte[] bytes) {
        // No length check is made; the whole array is read as one event ID by
        // DataTransform.bytesToInt.
        int id = DataTransform.bytesToInt(bytes);
        switch (id) {
            case 1:
                return "主CPU未定义指令异常事件";
            case 2:
                return "主CPU软件异常事件";
            case 3:
                return "主CPU指令预取中止异常事件";
            case 4:
                return "主CPU数据访问中止异常事件";
            case 5:
                return "除0异常事件";
            case 11:
                return "SCnet通讯CPU复位事件";
            case 16:
                return "与SCnet CPU交互故障，尝试复位";
            case 17:
                return "SCnet CPU复位后故障清除";
            case 23:
                return "初始化完成";
            case 28:
                return "组态下载过程中断电后，组态恢复完成";
            case 29:
                return "组态下载失败后，恢复完成";
            case 30:
                return "组态开始下载";
            case 31:
                return "组态下载失败——可能网络的问题了";
            case 33:
                return "组态成功更新完成事件";
            case 34:
                return "组态开始更新";
            case 35:
                return "系统程序开始下载";
            case 36:
                return "系统程序开始更新";
            case 38:
                return "系统程序成功更新完成";
            case 39:
                return "系统程序更新失败";
            case 40:
                return "上电冗余开始";
            case 41:
                return "上电冗余完成";
            case 42:
                return "上电冗余失败";
            case 43:
                return "冗余切换（工作卡->备用卡）";
            case 44:
                return "冗余切换（备用卡->工作卡）";
            case 45:
                return "上电冗余被跳过";
            case 46:
                return "实时冗余失败";
            case 47:
                return "实时冗余恢复";
            case 60:
                return "SNTP对时异常";
            case 61:
                return "SNTP服务器从无到有";
            case 62:
                return "SNTP服务器从有到无";
            case 63:
                return "PPS秒脉冲从无到有";
            case 64:
                return "PPS秒脉冲从有到无";
            case 65:
                return "读RTC错误";
            case 66:
                return "写RTC错误";
            case 67:
                return "时间不合法";
            case 90:
                return "删除所有组态";
            case 101:
                return "添加非周期冗余数据失败";
            case 102:
                return "非周期冗余数据发送后未确认";
            case 111:
                return "SDRAM 有误";
            case 112:
                return "系统堆栈溢出";
            case 113:
                return "程序入口错误";
            case 114:
                return "程序代码错误";
            case 115:
                return "延时复位";
            case 130:
                return "掉电开始备份组态";
            case 131:
                return "掉电备份组态完成";
            case 132:
                return "开始写入NAND FlASH";
            case 133:
                return "断电重启后清除组态";
            case 134:
                return "恢复组态成功";
            case 135:
                return "恢复组态失败";
            case 140:
                return "CS_DIAG数据记录";
            case 141:
                return "冗余数据记录";
            case 142:
                return "IO DUBUG区域计数";
        }

        // Unlisted IDs keep their number in the text, so an ID of 7 shows as "未知事件7".
        return "未知事件" + id;
    }

    public static String GetSysOverloadState(byte[] bytes) {
        //0x00正常，0x01超负荷 0x02 严重超负荷

        if (bytes.length != DataDefine.bySysOverloadErr)
            return dataFormatUnkown;

        // Three known levels, 0x00 normal, 0x01 overloaded and 0x02 severely overloaded; the mask
        // keeps the comparison unsigned and any other value is unknown.
        if ((0xff & bytes[0]) == 0x00)
            return "正常";
        else
            if ((0xff & bytes[0]) == 0x01)
            return "超负荷";
        else
                if ((0xff & bytes[0]) == 0x02)
                return "严重超负荷";
        else
            return dataFormatUnkown;
    }
}
