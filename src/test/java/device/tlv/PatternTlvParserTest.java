/*
 * Checks TlvParser on hex input: listed tags of one or two bytes are matched and returned
 * lowercase, bytes starting no listed tag are skipped, and a value is never read for tags.
 */
package device.tlv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tag-pattern TLV form that the device SN and card replies are read with.
 */
public class PatternTlvParserTest {

    @Test
    public void matchesOneAndTwoByteTagsAndSkipsUnknownBytes() {
        TlvParser parser = new TlvParser(new String[]{"DF01", "5A", "5F24"});
        // EE starts no listed tag and is skipped; each item is tag, one length byte, then value.
        byte[] data = HexConverter.fromHex("EE" + "DF010102" + "5A03313233" + "5F24023235");
        TlvItem[] items = parser.parse(data);
        assertEquals(3, items.length);
        assertEquals("df01", items[0].tag);
        assertEquals("02", HexConverter.toHex(items[0].getValue()));
        assertEquals("123", new String(items[1].getValue()));
        assertEquals("5f24", items[2].tag);
        assertEquals("25", new String(items[2].getValue()));
    }

    @Test
    public void aValueIsNotSearchedForTagsAndALengthPastTheEndStops() {
        TlvParser parser = new TlvParser(new String[]{"06", "09"});
        // 06 takes two bytes, 0906, as its value, so that 09 is not read as a tag; the last 09
        // claims five bytes with three left, which ends the parse at one item.
        TlvItem[] items = parser.parse(HexConverter.fromHex("0602" + "0906" + "0905010203"));
        assertEquals(1, items.length);
        assertEquals("0906", HexConverter.toHex(items[0].getValue()));
    }
}
