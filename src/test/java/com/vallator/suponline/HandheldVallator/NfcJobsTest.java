/*
 * Drives the NFC reading screen end to end with a staff login and a simulated tag, then checks
 * NFCDataTransform's byte decoders one at a time. The first test changes the command between tag
 * reads, first through the spinner and then by writing the activity's commandString field
 * directly. Each time it checks that the new read replaces the rows of the previous one. The
 * second test feeds short byte arrays straight to the static decoders.
 */
package com.vallator.suponline.HandheldVallator;

import com.vallator.suponline.HandheldVallator.ui.activity.nfc.NFCDataTransform;
import com.vallator.suponline.HandheldVallator.ui.activity.nfc.NFCReadAndWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 50: read a controller's diagnostic record over NFC (the tag: backend.Controller). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = backend.Controller.class)
public class NfcJobsTest {

    @Test
    public void staffHoldsTagAndSeesDecodedRowsOfEachCommand() {
        Phone phone = Phone.login("staff", "123456").tap("operation");
        assertEquals(NFCReadAndWriteActivity.class, phone.activity().getClass());
        // Each tag() call delivers a fresh tag to the foreground activity and settles, so texts()
        // holds the rows of the read just done; this first read uses the command the screen starts
        // with.
        String texts = phone.tag().texts();
        assertTrue(texts, texts.contains("FCU811-S") && texts.contains("2.1.0.5") && texts.contains("1.1.0.2")
                && texts.contains("工作") && texts.contains(" 35%"));
        texts = phone.type("nfc_command_spinner", "读背板诊断信息").tag().texts();
        // The controller type row must be gone after the backplane read, so the screen replaces
        // old rows rather than appending to them.
        assertTrue(texts, texts.contains("2.3.0.1") && texts.contains("网口0：00:11:22:33:44:55")
                && texts.contains("网口1：192.168.2.10") && !texts.contains("FCU811-S"));
        // 22 (event records) has no entry in the drop-down
        ReflectionHelpers.setField(phone.activity(), "commandString", "22");
        // The field is set before this read, so the activity sends command 22 to the tag; the
        // check also requires that no wrong-length message appears.
        texts = phone.tag().texts();
        assertTrue(texts, texts.contains("事件记录第0条") && texts.contains("组态开始下载")
                && texts.contains("事件记录第3条") && texts.contains("初始化完成") && !texts.contains("长度不对"));
    }

    @Test
    public void decodingRules() {
        // controller type: little-endian 0x0301, other codes or lengths unknown
        assertEquals("FCU811-S", NFCDataTransform.GetControllerType(new byte[]{1, 3}));
        // Reversed bytes read little-endian give 0x0103, which is not a known code.
        assertEquals("未知", NFCDataTransform.GetControllerType(new byte[]{3, 1}));
        // A third byte makes the length wrong, so even a matching prefix gives unknown.
        assertEquals("未知", NFCDataTransform.GetControllerType(new byte[]{1, 3, 0}));
        // versions: high byte first
        assertEquals("2.1.0.5", NFCDataTransform.GetControllerCPUVersion(new byte[]{5, 0, 1, 2}));
        // An array that is too short yields the all-zero placeholder instead of throwing.
        assertEquals("00.00.00.00", NFCDataTransform.GetControllerCPUVersion(new byte[]{5}));
        // status
        assertEquals("工作", NFCDataTransform.GetControllerWorkStatus(new byte[]{0x0f}));
        assertEquals("备用", NFCDataTransform.GetControllerWorkStatus(new byte[]{0}));
        assertEquals("未知", NFCDataTransform.GetControllerWorkStatus(new byte[]{7}));
        // All four flags set means configuration downloading; a lone first flag counts as an
        // abnormal state.
        assertEquals("组态下载中", NFCDataTransform.GetControllerStatus(new byte[]{1, 1, 1, 1}));
        assertEquals("异常状态", NFCDataTransform.GetControllerStatus(new byte[]{1, 0, 0, 0}));
        // A single byte is the wrong length for this decoder and reports a data error.
        assertEquals("数据异常", NFCDataTransform.GetControllerStatus(new byte[]{0}));
        // loads
        assertEquals(" 35%", NFCDataTransform.GetPercent(new byte[]{35}));
        // Low byte 0xd2 and high byte 0x04 make 1234, printed as hundredths: 12.34%.
        assertEquals(" 12.34%", NFCDataTransform.GetPercent2(new byte[]{(byte) 0xd2, 0x04}));
        // GetPercent takes exactly one byte; two bytes give a data error.
        assertEquals("数据异常", NFCDataTransform.GetPercent(new byte[]{35, 0}));
        // Only the first two of the eight bytes are non-zero here, and they come out as the two
        // task loads in that order.
        assertEquals("常规控制任务 30%\n快速控制任务 12%", NFCDataTransform.GetTaskAvgLoad(new byte[]{30, 12, 0, 0, 0, 0, 0, 0}));
        // function block libraries: one version each; program faults: every bit of every byte; milliseconds: three digits
        byte[] lib = new byte[16];
        lib[0] = 2;
        lib[1] = 1;
        // Byte 0 = 2 and byte 1 = 1 print as 1.2, so the second byte is the major part; the other
        // three libraries stay 0.0.
        assertEquals("IEC标准库：1.2\n系统功能块库：0.0\n行业功能块库：0.0\n用户功能块库：0.0", NFCDataTransform.GetFBDlibVer(lib));
        byte[] programs = new byte[128];
        programs[0] = (byte) 0x80;
        // Only the top bit of the first of the 128 bytes is set, and that bit is reported as
        // program 256.
        assertEquals("第256、用户程序异常", NFCDataTransform.GetUserFBDStatus(programs));
        // Only the milliseconds suffix is checked: a value of 5 must be zero-padded to .005.
        assertTrue(NFCDataTransform.GetTime3(new byte[]{0, 0, 0x48, 1, 0, 0, 0, 0}).endsWith(".005"));
    }
}
