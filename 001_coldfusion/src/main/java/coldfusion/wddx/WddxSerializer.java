package coldfusion.wddx;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Writes a value as a WDDX packet: maps as structs, lists and arrays as arrays, and strings, numbers, booleans
 * and null as themselves. Any other value is written as its string.
 */
public class WddxSerializer {

    public void serialize(Object obj, OutputStream out) throws IOException {
        StringBuilder packet = new StringBuilder("<wddxPacket version='1.0'><header/><data>");
        write(obj, packet);
        packet.append("</data></wddxPacket>");
        out.write(packet.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void write(Object obj, StringBuilder packet) {
        if (obj instanceof Object[]) {
            obj = List.of((Object[]) obj);
        }
        if (obj == null) {
            packet.append("<null/>");
        } else if (obj instanceof Map) {
            packet.append("<struct>");
            for (Map.Entry entry : ((Map<?, ?>) obj).entrySet()) {
                packet.append("<var name='").append(escape(entry.getKey())).append("'>");
                write(entry.getValue(), packet);
                packet.append("</var>");
            }
            packet.append("</struct>");
        } else if (obj instanceof List) {
            List list = (List) obj;
            packet.append("<array length='").append(list.size()).append("'>");
            for (Object item : list) {
                write(item, packet);
            }
            packet.append("</array>");
        } else if (obj instanceof Boolean) {
            packet.append("<boolean value='").append(obj).append("'/>");
        } else if (obj instanceof Number) {
            packet.append("<number>").append(obj).append("</number>");
        } else {
            packet.append("<string>").append(escape(obj)).append("</string>");
        }
    }

    private static String escape(Object value) {
        return StringEscapeUtils.escapeXml10(String.valueOf(value));
    }
}
