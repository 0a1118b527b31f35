package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import device.sim.ReaderSim;
import readerplatform.ReaderPlatformServer;

/**
 * Job 11 on the MP46 reader: bound from the connect screen (signed in at the reader platform),
 * 立即收款 with an amount, an IC card with PIN read on the reader and checked by the merchant
 * platform, the cardholder's signature drawn, then consumed and the signature filed at the reader
 * platform, and the result screen showing the amount paid; twice, and both payments are then in
 * 今日收款's records, each with its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayJobTest extends Mp46JobsBase {

    @Test
    public void cardsPaidOnAnMp46AreSignedShownPaidAndListedInTheRecords() throws Exception {
        registerMerchant("13944440032", true);
        logInToHome("13944440032");
        Intent bound = connectMp46(new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class)
                .putExtra("intent_flag", "connect_into").putExtra("pay_source", "1"), "32");
        assertEquals("KSN-MP46-0032", bound.getStringExtra("_ksn"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first payment's reference number is kept because the detail opened below is that of
        // the 66.00 payment.
        String referNo = payOnReader(home, "66.00", "6222020000000000032").referNo;
        payOnReader(home, "12.30", "6222020000000000040");

        // a tap within a second of the last one is dropped (ClickUtils): the user taps later
        waitASecond();
        home.findViewById(R.id.rl_today_receipt2).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, started(home)).setup().visible().get();
        ListView rows = records.findViewById(R.id.listView);
        List<Integer> paid = new ArrayList<>();
        StringBuilder listed = new StringBuilder();
        // Each round starts from empty, since the adapter may be missing or refilled while the
        // records arrive, and rows left from an earlier round would be counted twice.
        waitFor(() -> {
            paid.clear();
            listed.setLength(0);
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                RecordInfo row = (RecordInfo) rows.getAdapter().getItem(i);
                // Only rows with flag 2 are counted here; the list may hold other rows.
                if (row.getFlag() == 2) {
                    paid.add(i);
                    listed.append(row.getTrans_amount()).append(' ').append(row.getPay_method()).append(' ');
                }
            }
            return paid.size() == 2;
        });
        // The later payment comes first: 12.30 was paid second, and both show pay method 1.
        assertEquals("12.30 1 66.00 1 ", listed.toString());
        // paid.get(1) is the list position of the 66.00 row. It is passed as both position and id.
        rows.performItemClick(null, paid.get(1), paid.get(1));
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, started(records)).setup().get();
        assertEquals("¥ 66.00元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        String shown = texts(detail.findViewById(R.id.record_detail_content));
        // The card number keeps its first six and last four digits with six stars between,
        // whatever its length: 6222020000000000032 (19 digits) gives 622202******0032.
        assertTrue(shown, shown.contains("622202******0032"));
        // what the reader platform's consume reported: the reader's serial and the reference number; the bank plainly
        assertTrue(shown, shown.contains("终端编号 0046000000000032 ") && shown.contains("参考号 " + referNo + " ")
                && shown.contains("发卡机构 银行卡 "));
    }

    /** 立即收款 of the amount with the card (PIN 246810) on the reader, signed, up to the paid result. */
    private ReaderPlatformServer.Consume payOnReader(HomeActivity home, String amount, String pan) throws Exception {
        home.findViewById(R.id.shop_forthwith_collection_tv).performClick();
        Intent toCard = started(home);
        assertEquals(CardActivity.class.getName(), toCard.getComponent().getClassName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class, toCard).setup().get();
        ((EditText) card.findViewById(R.id.et_money)).setText(amount);
        card.findViewById(R.id.num_pad).findViewWithTag("15").performClick();
        Intent result = payOnReader(started(card), amount, pan);
        // The reader gets the amount in cents, zero-padded to 12 digits: "66.00" gives 6600, then
        // "000000006600". Math.round is there because amount * 100 need not be exact in double.
        assertEquals(String.format("%012d", Math.round(Double.parseDouble(amount) * 100)), reader.amount);

        ReaderPlatformServer.Consume paid = platform.consumes.get(result.getStringExtra("mOrderId"));
        // The platform gets the amount with the point and leading zeros taken out: "66.00" gives
        // "6600", and "0.50" would give "50".
        assertEquals(amount.replace(".", "").replaceFirst("^0+", ""), paid.request.get("transAmt").getAsString());
        assertEquals(pan, paid.request.get("cardNum").getAsString());
        // The PIN block is compared as hex, computed for the same PIN and card number.
        assertEquals(ReaderSim.toHex(reader.pinBlock("246810", pan)), paid.request.get("cardPwd").getAsString());
        // the drawn signature was filed with the consume, as a JPEG
        assertEquals("HK" + UserData.getUserDataInSP().getMerchantNo(), paid.agentNo);
        // A JPEG file always begins with the bytes FF D8.
        assertEquals("FFD8", String.format("%02X%02X", paid.signature[0], paid.signature[1]));
        return paid;
    }

    /** The texts shown in the view and its children. */
    static String texts(View v) {
        // A TextView is a leaf. Its text is followed by a space so that neighbouring texts stay
        // apart.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
