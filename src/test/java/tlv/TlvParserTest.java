/*
 * Checks a tag-length-value parser, built with the one-byte tags it knows, and the hex field
 * lookup of TlvUtils2.
 */
package tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorvovan.oaf.tlv.TlvUtils2;

import org.junit.Test;

public class TlvParserTest {

    @Test
    public void parsesKnownTagsAndSkipsUnknownBytes() {
        TlvParser parser = new TlvParser(new byte[]{0x01, 0x02});
        // The first byte 0x7F is not a known tag and is skipped; tag 0x01 then takes two bytes (0A
        // 0B), and tag 0x02 takes one (0C).
        byte[] data = {0x7F, 0x01, 0x02, 0x0A, 0x0B, 0x02, 0x01, 0x0C};
        TlvItem[] items = parser.parse(data);
        assertEquals(2, items.length);
        assertArrayEquals(new byte[]{0x0A, 0x0B}, items[0].getData());
        assertArrayEquals(new byte[]{0x0C}, items[1].getData());
    }

    @Test
    public void stopsAtALengthRunningPastTheEnd() {
        TlvParser parser = new TlvParser(new byte[]{0x01});
        // The second 0x01 claims nine bytes where only one remains, so parsing ends with just the
        // first item.
        TlvItem[] items = parser.parse(new byte[]{0x01, 0x01, 0x05, 0x01, 0x09, 0x00});
        assertEquals(1, items.length);
        assertArrayEquals(new byte[]{0x05}, items[0].getData());
    }

    @Test
    public void aFoundFieldKeepsItsLongLengthForm() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            value.append("AB");
        }
        // 81 says one length byte follows; 82 is 130, matching the 130 repeated bytes.
        String field = "7081" + "82" + value;
        assertEquals(field, TlvUtils2.findTlvField("9F0206000000000100" + field, "70"));
    }
}
