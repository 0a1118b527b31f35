/*
 * Collects the holder's name, ID card number and phone number. Confirm checks all three and, only
 * if every check passes, returns them to the caller and finishes. A failing field shows one toast
 * and leaves the screen open for correction.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.basic.util.IdCardUtil;

/**
 * The card holder's real-name details (name, ID card number, phone) for an authenticated consume.
 * Confirm returns RESULT_OK with RESULT_TAG 4097 and INTENT_AUTH_NAME / INTENT_AUTH_IDCARD_NO /
 * INTENT_AUTH_PHONE_NO.
 */
public class QueryCardStatusActivity extends Activity {
    /**
     * Written as the RESULT_TAG extra of the result intent.
     */
    static final int RESULT_TAG_AUTH = 4097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill99_activity_query_card_status);
        final EditText name = (EditText) findViewById(R.id.bill99_auth_name);
        final EditText idCard = (EditText) findViewById(R.id.bill99_auth_idcard_no);
        final EditText phone = (EditText) findViewById(R.id.bill99_auth_phone_no);
        findViewById(R.id.bill99_auth_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCardNo = idCard.getText().toString().trim();
                String phoneNo = phone.getText().toString().trim();
                // The name must be non-blank after trimming, and the ID number must pass
                // IdCardUtil.isValidIdCard. The phone must be "1" followed by ten more digits,
                // eleven digits in all; surrounding spaces are trimmed before the check.
                if (name.getText().toString().trim().isEmpty() || !IdCardUtil.isValidIdCard(idCardNo)
                        || !phoneNo.matches("^1\\d{10}$")) {
                    Toast.makeText(QueryCardStatusActivity.this, R.string.bill99_auth_input_invalid_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("RESULT_TAG", RESULT_TAG_AUTH);
                data.putExtra("INTENT_AUTH_NAME", name.getText().toString().trim());
                data.putExtra("INTENT_AUTH_IDCARD_NO", idCardNo);
                data.putExtra("INTENT_AUTH_PHONE_NO", phoneNo);
                // Returns RESULT_OK and closes the screen only after all three fields have passed
                // validation.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
