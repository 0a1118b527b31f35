/*
 * Registers a merchant and completes onboarding directly over HTTP. It logs in with the
 * RSA-encrypted password, uploads a multipart photo, then submits the profile with the address
 * joined by '-'. Once the app is logged in, MyBusinessAddressAct must show the first three parts
 * as the area and the last as the detail. Changing the detail and confirming closes the screen
 * with 保存成功, and a new screen shows the saved change.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MyBusinessAddressAct;
import com.albeza.albeza_shop.enc.EncRSA;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Job 30: the 我的 tab's 经营地址 screen shows the address entered at onboarding and changes it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAddressJobTest extends HomeJobsBase {

    @Test
    public void showsEnteredAddressAndSavesChange() throws Exception {
        String phone = "13800004030";
        registerMerchant(phone, false);
        // The token comes back in the header's errMsg, and user_id comes back in the body.
        JsonObject login = post("mer/user/merLoginMbsCheckCode", "mobile=" + phone + "&password=" + EncRSA.EncPass(PWD));
        String token = login.getAsJsonObject("header").get("errMsg").getAsString();
        String userId = body(login).getAsJsonObject().get("user_id").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "upload/imageOcr?token=" + token).openConnection();
        c.setDoOutput(true);
        // The boundary set here must match the delimiters in the body, which closes with the
        // boundary followed by "--".
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream os = c.getOutputStream()) {
            // A single part named "file" holds the five bytes "photo" as a JPEG file.
            os.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nphoto\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The reply's body.fileName is the stored name, which is sent on as picAttachment.
        String photo = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("body").get("fileName").getAsString();
        // The photo name and the Chinese address are URL-encoded. The address is
        // province-city-district-street, so splitting on '-' gives the area (first three parts)
        // and the detail checked below.
        body(post("merchant/merInfoAdd", "token=" + token + "&mobilephone=" + phone + "&userId=" + userId
                + "&picAttachment=" + URLEncoder.encode(photo, "UTF-8")
                + "&address=" + URLEncoder.encode("广东省-深圳市-南山区-科技路1号", "UTF-8")));
        logInToHome(phone);

        MyBusinessAddressAct screen = Robolectric.buildActivity(MyBusinessAddressAct.class).setup().get();
        TextView area = screen.findViewById(R.id.tv_address);
        EditText detail = screen.findViewById(R.id.tv_address_detail);
        // The address loads asynchronously; the detail field shows only the last segment.
        waitFor(() -> "科技路1号".equals(detail.getText().toString()));
        assertEquals("广东省-深圳市-南山区", area.getText().toString());

        // The title bar's right-hand action is tapped before the detail is changed and confirmed.
        screen.findViewById(R.id.tv_right).performClick();
        detail.setText("高新南路8号");
        screen.findViewById(R.id.btn_confirm_update).performClick();
        // The screen finishes after a successful save, and only then is the toast checked.
        waitFor(screen::isFinishing);
        assertEquals("保存成功", latestToast());

        // A new screen loads the address from the server again, so the new detail proves it was
        // stored and the area stayed the same.
        MyBusinessAddressAct again = Robolectric.buildActivity(MyBusinessAddressAct.class).setup().get();
        EditText detail2 = again.findViewById(R.id.tv_address_detail);
        waitFor(() -> "高新南路8号".equals(detail2.getText().toString()));
        assertEquals("广东省-深圳市-南山区", ((TextView) again.findViewById(R.id.tv_address)).getText().toString());
    }
}
