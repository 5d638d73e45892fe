package backend;

import android.nfc.tech.IsoDep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.common.DataDefine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stands in for a controller's NFC tag and the controller behind it (a device): answers the
 * IsoDep commands of ReadNFC. Commands 20 and 21 give a diagnostic record of
 * DataDefine.NFC_DIAG_INFO_LEN bytes in packages, its fields in the order the app reads them, each
 * DataDefine's width wide; 22 gives 64-byte event records. Values come from
 * stubs/server/controller.json: a number is written little-endian, a string as ASCII, an array
 * as the bytes themselves. Used as the IsoDep shadow (@Config(shadows = Controller.class)).
 */
@Implements(IsoDep.class)
public class Controller extends ShadowIsoDep {

    @Implementation
    protected byte[] transceive(byte[] c) throws IOException {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/controller.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        String cmd = String.format("%02X", c[0]);
        if (cmd.equals("22")) {
            JsonArray events = data.getAsJsonArray("22");
            if (c.length == 1) {
                return new byte[]{c[0], (byte) events.size(), 0, 0, 0};
            }
            int from = (c[1] & 0xff) | (c[2] & 0xff) << 8;
            int n = Math.max(0, Math.min(c[3], events.size() - from));
            if (n == 0) {
                return new byte[]{c[0], 0};
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(c, 0, 4);
            out.write(new byte[7], 0, 7);
            for (int i = from; i < from + n; i++) {
                out.write(record(events.get(i).getAsJsonArray(), DataDefine.eventLength), 0, DataDefine.eventLength);
            }
            return out.toByteArray();
        }
        byte[] record = record(data.getAsJsonArray(cmd), DataDefine.NFC_DIAG_INFO_LEN);
        int size = data.get("package").getAsInt();
        int count = (record.length + size - 1) / size;
        if (c.length == 1) {
            return new byte[]{c[0], (byte) count, 0, (byte) size, (byte) (size >> 8)};
        }
        int i = c[1] & 0xff;
        byte[] part = Arrays.copyOfRange(record, i * size, Math.min(record.length, (i + 1) * size));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{c[0], (byte) i, (byte) count, (byte) part.length, (byte) (part.length >> 8), 0, 0}, 0, 7);
        out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** The fields [name, value] one after another, each as wide as DataDefine says, then zeros. */
    private static byte[] record(JsonArray fields, int length) {
        byte[] r = new byte[length];
        int at = 0;
        for (JsonElement f : fields) {
            JsonArray field = f.getAsJsonArray();
            int width;
            try {
                width = DataDefine.class.getField(field.get(0).getAsString()).getInt(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            JsonElement v = field.get(1);
            if (v.isJsonArray()) {
                for (int i = 0; i < v.getAsJsonArray().size(); i++) {
                    r[at + i] = (byte) v.getAsJsonArray().get(i).getAsInt();
                }
            } else if (v.getAsJsonPrimitive().isString()) {
                byte[] s = v.getAsString().getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(s, 0, r, at, s.length);
            } else {
                for (int i = 0; i < width; i++) {
                    r[at + i] = (byte) (v.getAsLong() >> (8 * i));
                }
            }
            at += width;
        }
        return r;
    }
}
