package coldfusion.wddx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.AggregateTranslator;
import org.apache.commons.text.translate.CharSequenceTranslator;

/**
 * Writes a value as a WDDX packet: maps as structs, lists as arrays, dates as dateTimes, and strings, numbers,
 * booleans and null as themselves. Any other value is written as its string; a control character in a string is
 * written as a char element.
 */
public class WddxSerializer {

    /** A dateTime in ISO-8601 with the offset of this machine's time zone; the offset may be missing when read. */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[xxx]").withZone(ZoneId.systemDefault());

    private static final CharSequenceTranslator ESCAPE_STRING = new AggregateTranslator(new CharSequenceTranslator() {
        public int translate(CharSequence input, int index, Writer out) throws IOException {
            if (input.charAt(index) >= 0x20) {
                return 0;
            }
            out.write(String.format("<char code='%02X'/>", (int) input.charAt(index)));
            return 1;
        }
    }, StringEscapeUtils.ESCAPE_XML10);

    public void serialize(Object obj, OutputStream out) throws IOException {
        StringBuilder packet = new StringBuilder("<wddxPacket version='1.0'><header/><data>");
        write(obj, packet);
        packet.append("</data></wddxPacket>");
        out.write(packet.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void write(Object obj, StringBuilder packet) {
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
        } else if (obj instanceof Date) {
            packet.append("<dateTime>").append(DATE_TIME.format(((Date) obj).toInstant())).append("</dateTime>");
        } else {
            packet.append("<string>").append(ESCAPE_STRING.translate(String.valueOf(obj))).append("</string>");
        }
    }

    private static String escape(Object value) {
        return StringEscapeUtils.escapeXml10(String.valueOf(value));
    }
}
