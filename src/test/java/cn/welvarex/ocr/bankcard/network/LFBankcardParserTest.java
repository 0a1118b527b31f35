package cn.welvarex.ocr.bankcard.network;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFBankcardParserTest {

    @Test
    public void emptyInputGivesNoResultAndBadRepliesGiveNoCard() {
        assertNull(LFBankcardParser.getBankCardResultFromJsonStr(null));
        assertNull(LFBankcardParser.getBankCardResultFromJsonStr(""));

        LFBankCardResult malformed = LFBankcardParser.getBankCardResultFromJsonStr("{oops");
        assertNotNull(malformed);
        assertNull(malformed.getBankCard());

        LFBankCardResult noResult = LFBankcardParser.getBankCardResultFromJsonStr("{\"request_id\":\"r9\",\"status\":\"OK\"}");
        assertEquals("r9", noResult.getRequestId());
        assertEquals("OK", noResult.getStatus());
        assertNull(noResult.getBankCard());
    }

    @Test
    public void missingCardFieldsAreEmpty() {
        LFBankCard card = LFBankcardParser.getBankCardResultFromJsonStr("{\"result\":{\"card_number\":\"6222020200001234567\"}}").getBankCard();
        assertEquals("6222020200001234567", card.getCardNumber());
        assertEquals("", card.getBankName());
        assertEquals("", card.getRequestID());
    }
}
