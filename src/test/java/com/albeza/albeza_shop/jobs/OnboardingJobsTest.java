/*
 * Walks a merchant through network entry under Robolectric: the registration screen, the step-2
 * form, the photo grid and submit, then the collection-service screens and the photo paths that
 * depend on recognition. The private helpers are chained in the order a user would go. enter()
 * picks the first service, enter(reg) and toPhotos fill step 2 and every photo, and scan() gives
 * IntoRegActivity a scanner result. Each step takes the intent the previous screen started and
 * builds the next activity from it. Results from pickers and scanners are delivered with
 * receiveResult. Private fields such as bp_id, datas and service_pic_name are read by reflection
 * to tell when the server's answer has arrived. Each test uses its own phone number, and some
 * first post operator set-up (recognition channels, products, code plates) before logging in.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import android.Manifest;

import com.albeza.albeza_shop.activity.CameraNewActivity;
import com.albeza.albeza_shop.activity.ChangeCardActivity;
import com.albeza.albeza_shop.activity.ChooseImageActivity;
import com.albeza.albeza_shop.activity.ServerPhotoActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.shop_library.view.LeftRightText;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.idcard.IDCardActivity;
import org.robolectric.shadows.ShadowToast;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.HumanVerActivity;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoPhotoActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The merchant jobs of onboarding against the local backend stand-in: entry into the network
 * (IntoReg → IntoStep2 → IntoPhoto → submit) and the collection services it leaves
 * (CollectionServe → ServeDetail).
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest extends HomeJobsBase {

    @Test
    public void simpleEntryWithPhotosMakesAMerchant() throws Exception {
        registerMerchant("13912345611", false);
        logInToHome("13912345611");
        // After entry the stored merchant number is tied to this test's phone: 13912345611 gives
        // the prefix M12345611.
        enter();
        // the merchant number the platform gave is the app's now
        assertTrue(UserData.getUserDataInSP().getMerchantNo().startsWith("M12345611"));
    }

    @Test
    public void enteredServiceIsListedAndOpensItsDetail() throws Exception {
        registerMerchant("13912345612", false);
        logInToHome("13912345612");
        enter();
        // Built without an intent; the service list is filled from the server, hence the wait on
        // the adapter.
        CollectionServeActivity serve = Robolectric.buildActivity(CollectionServeActivity.class).setup().get();
        ListView list = (ListView) serve.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A bare View at position 0 is enough to select the first listed service.
        list.performItemClick(new View(serve), 0, 0);
        Intent detail = waitForStart(serve);
        assertEquals(ServeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("success", detail.getStringExtra("tag"));
        assertEquals("101", detail.getStringExtra("bpid"));
    }

    @Test
    public void settlementCardChangeStopsAtTheOcrLicence() throws Exception {
        registerMerchant("13912345613", false);
        logInToHome("13912345613");
        enter();
        // logging in again brings the approved status (merStatus 4) that the settings screen checks
        Intent home = waitForStart(logIn("13912345613", PWD));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // SetupActivity needs no intent; it reads the merchant state saved by the login just
        // above.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.hv_change_settle_card).performClick();
        Intent toChange = waitForStart(setup);
        assertEquals(ChangeCardActivity.class.getName(), toChange.getComponent().getClassName());

        ChangeCardActivity change = Robolectric.buildActivity(ChangeCardActivity.class, toChange).setup().get();
        // the card entered with the merchant is the one shown as the present settlement card
        LeftRightText name = (LeftRightText) change.findViewById(R.id.lrt_card_username);
        // Waits until the present card holder shows the account name typed on step 2 in toPhotos,
        // which proves the change screen loaded the merchant's card.
        waitFor(() -> "张三".equals(name.getRighText()));
        // Camera and storage are granted before commit, since commit goes on to the card scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        change.findViewById(R.id.btn_commit).performClick();
        Intent toScan = waitForStart(change);
        assertEquals(BankCardActivity.class.getName(), toScan.getComponent().getClassName());

        // Cleared so that the toast read below can only come from the scan screen's setup.
        ShadowToast.reset();
        BankCardActivity scan = Robolectric.buildActivity(BankCardActivity.class, toScan).setup().get();
        // The scanner finishes itself during setup when its recognition licence check fails, and
        // it says so in a toast.
        assertTrue(scan.isFinishing());
        assertEquals("OCR授权验证失败，识别功能不可用", ShadowToast.getTextOfLatestToast());
        // The scanner's cancellation is delivered by hand; the change screen answers it with a
        // toast of its own.
        shadowOf(change).receiveResult(toScan, Activity.RESULT_CANCELED, null);
        assertEquals("扫描被取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOfAServiceStopsAtTheOcrLicence() throws Exception {
        registerMerchant("13912345614", false);
        // Sets JSKJ as this merchant's recognition and OCR channel before login, so the photo
        // screen opened below carries ocr=JSKJ.
        body(post("operator/setRecognitionChannels", "mobile=13912345614&autoMbpChannel=JSKJ&ocr=JSKJ"));
        logInToHome("13912345614");
        enter();
        // Opens the detail screen directly, with the same tag and bpid extras that the service
        // list passes.
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), ServeDetailActivity.class)
                .putExtra("tag", "success").putExtra("bpid", "101");
        ServeDetailActivity detail = Robolectric.buildActivity(ServeDetailActivity.class, toDetail).setup().get();
        // listPhotoBean is set once the service's photo list has arrived; a click before that
        // would have nothing to hand on.
        waitFor(() -> ReflectionHelpers.getField(detail, "listPhotoBean") != null);
        detail.findViewById(R.id.serve_detail_certificate).performClick();
        Intent toPhotos = waitForStart(detail);
        assertEquals(ServerPhotoActivity.class.getName(), toPhotos.getComponent().getClassName());
        assertEquals("JSKJ", toPhotos.getStringExtra("ocr"));
        // Four photos, the same count that the entry grid asserts in enter(reg).
        assertEquals(4, ((java.util.List<?>) toPhotos.getSerializableExtra("photo")).size());

        // what ServerPhotoActivity.setItemClick hands the picker for the ID card's front, on a
        // service that asks for recognition (isCheck)
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)
                .putExtra("itemId", 9).putExtra("itemName", "身份证正面").putExtra("isCheck", true)
                .putExtra("isFailed", false).putExtra("tag", "JSKJ").putExtra("ocr", "JSKJ");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With isCheck true and an OCR channel set, the picker goes straight to the ID card
        // scanner during setup, with no choice shown.
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, pick).setup().get();
        Intent toScan = waitForStart(chooser);
        assertEquals(IDCardActivity.class.getName(), toScan.getComponent().getClassName());
        ShadowToast.reset();
        IDCardActivity scan = Robolectric.buildActivity(IDCardActivity.class, toScan).setup().get();
        assertTrue(scan.isFinishing());
        assertEquals("OCR授权验证失败，识别功能不可用", ShadowToast.getTextOfLatestToast());
        // As with the bank card, the cancelled scan is handed back by hand and the picker answers
        // with its own toast.
        shadowOf(chooser).receiveResult(toScan, Activity.RESULT_CANCELED, null);
        assertEquals("扫描被取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceThenCodeRegistrationEntersOnTheScannedPlate() throws Exception {
        registerMerchant("13912345615", false);
        // Registers the code plate QR5615, so the scanned link below, which carries pasmNo=QR5615,
        // can be entered on it.
        body(post("operator/addCodePlate", "pasmNo=QR5615"));
        logInToHome("13912345615");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 设备登记: the reader's SN scanned, its services listed, entered on it
        IntoRegActivity reg = Robolectric.buildActivity(IntoRegActivity.class).setup().get();
        // Scanning SN5615 on the device button lists that reader's services; the photo step then
        // gets the serial as ksn.
        scan(reg, R.id.btn_conn_device, "SN5615");
        assertEquals("SN5615", enter(reg).getStringExtra("ksn"));
        // then 扫码登记, chosen once the reader's services were listed: the list is emptied for the plate's
        IntoRegActivity reg2 = Robolectric.buildActivity(IntoRegActivity.class).setup().get();
        scan(reg2, R.id.btn_conn_device, "SN5615");
        // Switching to code registration after the device scan empties the list; the plate's
        // pasmNo, taken from the scanned link, replaces the reader's serial as ksn.
        reg2.findViewById(R.id.rbtn_reg_code).performClick();
        scan(reg2, R.id.btn_scan_code, "https://pay.example/qr?pasmNo=QR5615");
        assertEquals("QR5615", enter(reg2).getStringExtra("ksn"));
    }

    @Test
    public void entryPhotoWithRecognitionOffGoesStraightToTheCamera() throws Exception {
        registerMerchant("13912345616", false);
        body(post("operator/setRecognitionChannels", "mobile=13912345616&autoMbpChannel=JSKJ&ocr=JSKJ"));
        // The JSKJ channel set above must reach the photo screen as both its ocr and tag extras.
        IntoPhotoActivity photo = quickPayEntryPhotos("13912345616");
        assertEquals("JSKJ", photo.getIntent().getStringExtra("ocr"));
        assertEquals("JSKJ", photo.getIntent().getStringExtra("tag"));
        // cb_scan_failed is the recognition switch, and it starts checked for this service.
        android.widget.CheckBox recognise = photo.findViewById(R.id.cb_scan_failed);
        assertTrue(recognise.isChecked());

        // recognition off: 身份证正面 goes straight to the camera, and its plain photo is uploaded
        AdapterView<?> grid = (AdapterView<?>) photo.findViewById(R.id.sgv_into_photos);
        // Unchecked before the tap, so the picker skips the scanner.
        recognise.setChecked(false);
        grid.performItemClick(new View(photo), 0, 0);
        // Read without waiting, since the grid click starts the picker at once.
        Intent pick = shadowOf(photo).getNextStartedActivity();
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, pick).setup().get();
        Intent toCamera = waitForStart(chooser);
        assertEquals(CameraNewActivity.class.getName(), toCamera.getComponent().getClassName());
        // The camera's file path goes to the picker, and the picker's own result is then relayed
        // to the photo screen, chaining the two results as the system would.
        shadowOf(chooser).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("filePath", jpg().getPath()));
        shadowOf(photo).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Object item = ((java.util.List<?>) ReflectionHelpers.getField(photo, "datas")).get(0);
        // The first item's service_pic_name is set only once its upload has been answered.
        waitFor(() -> ReflectionHelpers.getField(item, "service_pic_name") != null);
    }

    /**
     * 快捷收款, a service whose entry asks for liveness (item 16), so its card photos are recognised:
     * offered, then chosen on 简易登记 by the merchant logged in; its photo screen.
     */
    private static IntoPhotoActivity quickPayEntryPhotos(String phone) throws Exception {
        // Adds product 103 with photo items 9, 10, 8 and 11 and liveness item 16.
        body(post("operator/addProduct", "bpId=103&bpName=" + enc("快捷收款") + "&bpType=1&items=9,10,8,11,16"));
        logInToHome(phone);
        IntoRegActivity reg = Robolectric.buildActivity(IntoRegActivity.class).setup().get();
        reg.findViewById(R.id.rbtn_reg_simple).performClick();
        ListView services = reg.findViewById(R.id.listView);
        // Three services are expected, with the new product at index 2.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3);
        // Position 2 selects the third service, which must be 103 as the next line checks.
        services.performItemClick(null, 2, 2);
        assertEquals("103", ReflectionHelpers.getField(reg, "bp_id"));
        return toPhotos(reg);
    }

    /** No recognition channel set up for the merchant: a photo to be recognised is not scanned. */
    @Test
    public void entryPhotoWithoutARecognitionChannelIsNotScanned() throws Exception {
        registerMerchant("13912345617", false);
        IntoPhotoActivity photo = quickPayEntryPhotos("13912345617");
        ((AdapterView<?>) photo.findViewById(R.id.sgv_into_photos)).performItemClick(new View(photo), 0, 0);
        // Cleared after the grid click, so the toast read comes only from the picker's setup.
        ShadowToast.reset();
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class,
                shadowOf(photo).getNextStartedActivity()).setup().get();
        assertEquals("暂无可用通道，请稍后再试...", latestToast());
        // Without a channel the picker starts nothing, neither scanner nor camera.
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());
    }

    /** A service asking only for liveness (item 16): no photo in the grid, next goes on to the liveness check. */
    @Test
    public void livenessOnlyEntryGoesOnToTheLivenessCheck() throws Exception {
        registerMerchant("13912345618", false);
        // Product 104 has only item 16, so its photo grid has nothing to fill.
        body(post("operator/addProduct", "bpId=104&bpName=" + enc("刷脸收款") + "&bpType=1&items=16"));
        logInToHome("13912345618");
        IntoRegActivity reg = Robolectric.buildActivity(IntoRegActivity.class).setup().get();
        reg.findViewById(R.id.rbtn_reg_simple).performClick();
        ListView services = reg.findViewById(R.id.listView);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() >= 3);
        int last = services.getAdapter().getCount() - 1; // the product added last, whatever the class added before
        services.performItemClick(null, last, last);
        assertEquals("104", ReflectionHelpers.getField(reg, "bp_id"));
        IntoPhotoActivity photo = toPhotos(reg);
        ((android.widget.CheckBox) photo.findViewById(R.id.cb_scan_failed)).setChecked(false);
        // With recognition off and no photos, next leads straight to HumanVerActivity.
        photo.findViewById(R.id.btn_into_next).performClick();
        assertEquals(HumanVerActivity.class.getName(), waitForStart(photo).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ the flows

    /** 简单登记: a pasmNo from the server, its first service, step 2's data, every photo, submit. */
    private void enter() throws Exception {
        IntoRegActivity reg = Robolectric.buildActivity(IntoRegActivity.class).setup().get();
        reg.findViewById(R.id.rbtn_reg_simple).performClick();
        // An empty bp_id means the server has not yet handed over a service; enter(reg) needs one
        // chosen.
        waitFor(() -> !android.text.TextUtils.isEmpty((String) ReflectionHelpers.getField(reg, "bp_id")));
        enter(reg);
    }

    /** IntoRegActivity's scanner (CaptureActivity) hands back the code; the services it opens to are listed. */
    private static void scan(IntoRegActivity reg, int button, String code) {
        reg.findViewById(button).performClick();
        // The scanner's answer is delivered by hand under codedContent. The wait until bp_id is
        // set ensures the services that the code opens have been listed.
        shadowOf(reg).receiveResult(waitForStart(reg), Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        waitFor(() -> !android.text.TextUtils.isEmpty((String) ReflectionHelpers.getField(reg, "bp_id")));
    }

    /** From the chosen service on: step 2's data, every photo, submit; gives what the photo step was started with. */
    private static Intent enter(IntoRegActivity reg) throws Exception {
        IntoPhotoActivity photo = toPhotos(reg);
        AdapterView<?> grid = (AdapterView<?>) photo.findViewById(R.id.sgv_into_photos);
        File jpg = jpg();
        int count = grid.getAdapter().getCount();
        // Four photo items are expected for the service entered; any other count fails here,
        // before any upload.
        assertEquals(4, count);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(new View(photo), i, i);
            // The picker intent carries the int itemId of the tapped grid item.
            Intent pick = shadowOf(photo).getNextStartedActivity();
            // what the picker (ChooseImageActivity) hands back: the item and the photo's file
            Intent picked = new Intent().putExtra("itemId", String.valueOf(pick.getIntExtra("itemId", 0)))
                    .putExtra("filePath", jpg.getPath());
            shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, picked);
            Object item = ((java.util.List<?>) ReflectionHelpers.getField(photo, "datas")).get(i);
            // Waits until item i's upload has set its file name before the next item is tapped.
            waitFor(() -> ReflectionHelpers.getField(item, "service_pic_name") != null);
        }
        photo.findViewById(R.id.btn_into_next).performClick();
        Intent done = waitForStart(photo);
        assertEquals(IntoCommitActivity.class.getName(), done.getComponent().getClassName());
        // Returns the photo screen's own intent, which holds what IntoReg and step 2 passed on,
        // such as ksn.
        return photo.getIntent();
    }

    /** Next from IntoReg, step 2's data, next: the photo screen, with the permissions it asks for. */
    private static IntoPhotoActivity toPhotos(IntoRegActivity reg) throws Exception {
        reg.findViewById(R.id.btn_into_next).performClick();
        Intent toStep2 = waitForStart(reg);
        assertEquals(IntoStep2Activity.class.getName(), toStep2.getComponent().getClassName());

        IntoStep2Activity step2 = Robolectric.buildActivity(IntoStep2Activity.class, toStep2).setup().get();
        // Nine values matched by index to the nine fields below. The account holder name is the
        // one the change-card test later expects to see.
        String[] values = {"小店", "广东省深圳市", "南山路1号", "440301199001011234", "张三",
                "6222020200112233445", "工商银行", "南山支行", "13912345699"};
        int[] fields = {R.id.et_into_mer_name, R.id.et_into_area, R.id.et_into_address, R.id.et_into_id_card,
                R.id.et_into_account_name, R.id.et_into_account_no, R.id.et_into_bank_name, R.id.et_into_zh_name,
                R.id.et_into_bank_phone};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) step2.findViewById(fields[i])).setText(values[i]);
        }
        step2.findViewById(R.id.btn_into_next).performClick();
        Intent toPhoto = waitForStart(step2);
        assertEquals(IntoPhotoActivity.class.getName(), toPhoto.getComponent().getClassName());

        // Grants exactly the permissions in IntoPhotoActivity's static PERMISSIONS array, read by
        // reflection so the test follows that array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                (String[]) ReflectionHelpers.getStaticField(IntoPhotoActivity.class, "PERMISSIONS"));
        return Robolectric.buildActivity(IntoPhotoActivity.class, toPhoto).setup().get();
    }

    /**
     * Writes an 8x8 ARGB bitmap as a JPEG at quality 90 into a new temp file, giving a small real
     * image for uploads to read.
     */
    private static File jpg() throws Exception {
        File jpg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpg;
    }
}
