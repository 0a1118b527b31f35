package cn.welvarex.ocr.idcard.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFIDCardParserTest {

    @Test
    public void sideOfTheCardFollowsTheReplySide() {
        LFIDCardData front = LFIDCardParser.parseIDCardData("{\"side\":\"front\",\"retry\":true,\"retry_interval\":3,"
                + "\"info\":{\"name\":\"张三\",\"number\":\"11010119900307001X\",\"year\":\"1990\"}}");
        assertEquals(0, front.getInfo().getSide());
        assertEquals("张三", front.getInfo().getName());
        assertEquals("11010119900307001X", front.getInfo().getNumber());
        assertTrue(front.isRetry());
        assertEquals(3, front.getRetryInterval());

        LFIDCardData back = LFIDCardParser.parseIDCardData("{\"side\":\"back\",\"info\":{\"authority\":\"某公安局\","
                + "\"timelimit\":\"20100101-20300101\"}}");
        assertEquals(1, back.getInfo().getSide());
        assertEquals("20100101-20300101", back.getInfo().getTimelimit());
        // An unknown side is taken as the back too.
        assertEquals(1, LFIDCardParser.parseIDCardData("{\"side\":\"unknown\",\"info\":{}}").getInfo().getSide());
    }

    @Test
    public void missingPartsAndBadInput() {
        LFIDCardData bare = LFIDCardParser.parseIDCardData("{\"side\":\"front\"}");
        assertNull(bare.getInfo());
        assertNull(bare.getValidity());
        assertNull(LFIDCardParser.parseIDCardData(null));
        assertNull(LFIDCardParser.parseIDCardData("not json"));
    }

    @Test
    public void validityPassesWhenAnyFieldChecksOut() {
        LFIDCardData none = LFIDCardParser.parseIDCardData("{\"validity\":{\"name\":false,\"sex\":false,"
                + "\"birthday\":false,\"address\":false,\"number\":false,\"authority\":false,\"timelimit\":false,\"nation\":false}}");
        assertFalse(none.getValidity().isValid());
        LFIDCardData one = LFIDCardParser.parseIDCardData("{\"validity\":{\"name\":false,\"timelimit\":true}}");
        assertTrue(one.getValidity().isValid());
        assertTrue(one.getValidity().isTimelimit());
        assertFalse(one.getValidity().isName());
    }
}
