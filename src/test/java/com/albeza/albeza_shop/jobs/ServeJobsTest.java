/*
 * Drives one merchant through the collection-service screens under Robolectric, with the backend
 * prepared through `post` and `body` calls to `operator/...` endpoints. Each screen is built from
 * the Intent that the previous screen started, as returned by `waitForStart`, so the chain of
 * Intents is the path the test follows and checks. The helper `submit` finishes an apply or update
 * form. `listed` reloads the merchant's services in a fresh list screen, and `rowNamed` finds a
 * row by its shown name. Later steps depend on backend state left by earlier ones, so the order of
 * steps matters.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.RequestServeActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.ServerBasicActivity;
import com.albeza.albeza_shop.activity.ServerFeeActivity;
import com.albeza.albeza_shop.activity.ServerLimitActivity;
import com.albeza.albeza_shop.activity.ServerPhotoActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7, collection services: a service applied for on a scanned code plate (RequestServe →
 * ServeDetail), listed in CollectionServe, moved to its upgrade (UpdateServe → ServeDetail), and
 * edited when the platform rejects its ID number (ServeDetail "fail" → ServerBasic), and withdrawn
 * (取消申请); on the way, another product's fees, limits and photos (ServerFee, ServerLimit, ServerPhoto).
 */
@RunWith(RobolectricTestRunner.class)
public class ServeJobsTest extends HomeJobsBase {

    @Test
    public void serviceAppliedOnAScannedCodeIsUpgradedAndEdited() throws Exception {
        String phone = "13800007001";
        // The merchant must exist before the operator calls and before `logInToHome`, because the
        // rejection later looks up this merchant's number from the saved user data.
        registerMerchant(phone, true);
        // the platform's operator offers a product and its upgrade, and prints a code plate
        body(post("operator/addProduct", "bpId=201&bpName=码牌收款&bpType=1"));
        // The `upgradeOf=201` parameter makes product 202 the upgrade of 201. This is why the
        // running 201 service shows an upgrade button and why `UpdateServeActivity` offers exactly
        // one row.
        body(post("operator/addProduct", "bpId=202&bpName=码牌收款尊享&bpType=1&upgradeOf=201"));
        // This plate number is the one the scan result carries later, and it comes back as the
        // `scancode` and `text` extras.
        body(post("operator/addCodePlate", "pasmNo=QR7001"));
        // and a face-pay product with its service fees and limits, two of each
        body(post("operator/addProduct", "bpId=203&bpName=刷脸收款&bpType=1&items=16"));
        // Entries are separated by `;` and their fields by `,`. Two rates and two quotas give the
        // counts of 2 checked on the fee and limit screens, and the second rate, 0.38%, is the
        // list item at index 1.
        body(post("operator/setProductFees", "bpId=203&rates=" + enc("刷脸收款,借记卡,工作日,0.60%;刷脸收款,贷记卡,全天,0.38%")
                + "&quotas=" + enc("刷脸收款,借记卡,工作日,20000,50000,5;刷脸收款,贷记卡,全天,10000,30000,3")));
        logInToHome(phone);

        CollectionServeActivity serve = Robolectric.buildActivity(CollectionServeActivity.class).setup().get();
        // Before any service is applied for, the list screen shows its empty view. The apply
        // button is pressed only after that has loaded.
        waitFor(() -> serve.findViewById(R.id.rl_no_settle).getVisibility() == View.VISIBLE);
        serve.findViewById(R.id.collection_serve_apply_btn).performClick();
        Intent toRequest = waitForStart(serve);
        assertEquals(RequestServeActivity.class.getName(), toRequest.getComponent().getClassName());

        RequestServeActivity request = Robolectric.buildActivity(RequestServeActivity.class, toRequest).setup().get();
        request.findViewById(R.id.rbtn_reg_code).performClick();
        // The permissions are granted before the scan tap, since the next step expects
        // `CaptureActivity` to be started rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.findViewById(R.id.btn_scan_code).performClick();
        Intent toScan = waitForStart(request);
        assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());
        // what CaptureActivity hands back for the plate's QR code
        shadowOf(request).receiveResult(toScan, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "https://pay.example/qr?pasmNo=QR7001"));
        ListView offer = request.findViewById(R.id.listView);
        // The offer list fills asynchronously once the scanned code is known, so the test waits
        // for at least one row.
        waitFor(() -> offer.getAdapter().getCount() > 0);
        // the face-pay application first: its fees and limits, and its photos, sent without the liveness photo
        rowNamed(offer, "刷脸收款").findViewById(R.id.collect_serve_item_binding).performClick();
        // Each sub-screen below is built from the Intent the detail screen started, so its list
        // reflects the Intent's data.
        ServeDetailActivity face = Robolectric.buildActivity(ServeDetailActivity.class, waitForStart(request)).setup().get();
        waitFor(() -> face.findViewById(R.id.serve_detail_serve_confirm).getVisibility() == View.VISIBLE);
        face.findViewById(R.id.serve_detail_serve_rate).performClick();
        ListView rates = Robolectric.buildActivity(ServerFeeActivity.class, waitForStart(face)).setup().get()
                .findViewById(R.id.rate_listview);
        assertEquals(2, rates.getAdapter().getCount());
        assertEquals("0.38%", ((ServerPhotoInfo.BodyBean.RateListBean) rates.getAdapter().getItem(1)).getRate());
        face.findViewById(R.id.serve_detail_serve_limit).performClick();
        ListView limits = Robolectric.buildActivity(ServerLimitActivity.class, waitForStart(face)).setup().get()
                .findViewById(R.id.limit_listview);
        assertEquals(2, limits.getAdapter().getCount());
        face.findViewById(R.id.serve_detail_certificate).performClick();
        Activity photos = Robolectric.buildActivity(ServerPhotoActivity.class, waitForStart(face)).setup().get();
        // Going on without the liveness photo is refused with a toast, so the face-pay application
        // never reaches the backend. This is why only one service is listed afterwards.
        photos.findViewById(R.id.btn_into_next).performClick();
        assertEquals("真人验证还未修改", latestToast());
        // The same offer list is reused. Its rows come freshly from the adapter, so the button
        // label reflects the current data.
        View row = rowNamed(offer, "码牌收款");
        assertEquals("申请", ((TextView) row.findViewById(R.id.collect_serve_item_binding)).getText().toString());
        row.findViewById(R.id.collect_serve_item_binding).performClick();
        Intent toApply = waitForStart(request);
        assertEquals("QR7001", toApply.getStringExtra("scancode"));
        // `submit` also checks that the form is for product 201 before confirming.
        submit(toApply, "201");

        ListView services = listed();
        // Exactly one service is listed, which confirms that the refused face-pay application was
        // not stored.
        assertEquals(1, services.getAdapter().getCount());
        row = rowNamed(services, "码牌收款");
        assertEquals("正在使用", ((TextView) row.findViewById(R.id.collect_serve_item_time)).getText().toString());
        View upgrade = row.findViewById(R.id.collect_serve_item_update);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        // The list's context is the activity built in `listed`, so the cast gives the screen whose
        // started Intent must be read.
        Intent toUpdate = waitForStart((Activity) services.getContext());
        assertEquals(UpdateServeActivity.class.getName(), toUpdate.getComponent().getClassName());
        assertEquals("QR7001", toUpdate.getStringExtra("text"));

        UpdateServeActivity update = Robolectric.buildActivity(UpdateServeActivity.class, toUpdate).setup().get();
        ListView upgrades = update.findViewById(R.id.listView);
        waitFor(() -> upgrades.getAdapter().getCount() > 0);
        // Only the product declared with `upgradeOf=201` is offered.
        assertEquals(1, upgrades.getAdapter().getCount());
        rowNamed(upgrades, "码牌收款尊享").findViewById(R.id.collect_serve_item_binding).performClick();
        Intent toChange = waitForStart(update);
        assertEquals("update", toChange.getStringExtra("tag"));
        // The "update" tag together with bpid 202 is what the detail form submits as the upgrade.
        submit(toChange, "202");

        // the code now runs the upgrade in place of the old service, with nothing further to upgrade
        services = listed();
        assertEquals(1, services.getAdapter().getCount());
        row = rowNamed(services, "码牌收款尊享");
        // Product 202 has no upgrade of its own, so the button is not shown.
        assertTrue(row.findViewById(R.id.collect_serve_item_update).getVisibility() != View.VISIBLE);

        // the operator rejects the ID number of the service; the merchant edits it (修改 → 基本信息)
        body(post("operator/rejectService", "merchantNo=" + UserData.getUserDataInSP().getMerchantNo()
                + "&bpId=202&items=6&cause=身份证号有误"));
        services = listed();
        TextView edit = rowNamed(services, "码牌收款尊享").findViewById(R.id.collect_serve_item_detail);
        assertEquals("修改", edit.getText().toString());
        edit.performClick();
        // The "fail" tag puts the detail screen into its rejected mode, where it shows the
        // operator's cause.
        Intent toFail = waitForStart((Activity) services.getContext());
        assertEquals("fail", toFail.getStringExtra("tag"));
        ServeDetailActivity detail = Robolectric.buildActivity(ServeDetailActivity.class, toFail).setup().get();
        TextView cause = detail.findViewById(R.id.serve_detail_serve_describe);
        // The cause is loaded after setup, so the test polls for the exact text sent in
        // `rejectService`.
        waitFor(() -> "身份证号有误".equals(cause.getText().toString()));
        detail.findViewById(R.id.serve_detail_basic_info).performClick();
        Intent toBasic = waitForStart(detail);
        assertEquals(ServerBasicActivity.class.getName(), toBasic.getComponent().getClassName());
        // parcelled as between two activities, so that the screen edits its own copy of the items
        Parcel parcel = Parcel.obtain();
        // After writing, the read position must be reset to 0, or `createFromParcel` would read
        // from the end of the data.
        toBasic.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ServerBasicActivity basic = Robolectric.buildActivity(ServerBasicActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        EditText id = basic.findViewById(R.id.tv_certid);
        // The ID field is editable in this rejected mode.
        assertTrue(id.isEnabled());
        // an ID number of a minor is refused by the platform's age rule
        id.setText("110105" + (java.time.Year.now().getValue() - 10) + "0307234X");
        basic.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "年龄不在可开通范围（18至65周岁）".equals(latestToast()));
        // With this ID the next step passes the age check, and the screen finishes with a result.
        id.setText("11010519900307234X");
        basic.findViewById(R.id.btn_next).performClick();
        waitFor(basic::isFinishing);
        // The basic screen's result is handed back to the detail screen by hand, as the framework
        // would on return, so the detail screen confirms with the edited data.
        shadowOf(detail).receiveResult(toBasic, shadowOf(basic).getResultCode(), shadowOf(basic).getResultIntent());
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        assertEquals(CollectionServeActivity.class.getName(), waitForStart(detail).getComponent().getClassName());
        // After the resubmission the toast is the waiting-for-review text, not the apply-success
        // text that `submit` checks.
        assertEquals(detail.getString(R.string.server_waitting_check), latestToast());
        ImageView status = rowNamed(listed(), "码牌收款尊享").findViewById(R.id.collect_serve_item_status);
        // `getCreatedFromResId` identifies which drawable resource the status icon was set from.
        assertEquals(R.drawable.workable_img, shadowOf(status.getDrawable()).getCreatedFromResId());

        // 取消申请, tapped as the service's detail opens: the merchant has no service left
        services = listed();
        // A blank View with position 0 and id 0 is enough to fire the list's item-click listener
        // for the first row.
        services.performItemClick(new View(services.getContext()), 0, 0);
        // Only `create()` runs here, not `setup()`. The cancel button is already visible and
        // usable before start and resume.
        ServeDetailActivity away = Robolectric.buildActivity(ServeDetailActivity.class,
                waitForStart((Activity) services.getContext())).create().get();
        assertEquals(View.VISIBLE, away.findViewById(R.id.serve_detail_serve_cancel).getVisibility());
        away.findViewById(R.id.serve_detail_serve_cancel).performClick();
        assertEquals(CollectionServeActivity.class.getName(), waitForStart(away).getComponent().getClassName());
        // The screen is built directly instead of through `listed`, because `listed` waits for a
        // non-empty list and would never return once no service is left.
        CollectionServeActivity none = Robolectric.buildActivity(CollectionServeActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.rl_no_settle).getVisibility() == View.VISIBLE);
    }

    /** ServeDetailActivity in apply/update mode: the form loads, its submit goes back to the list. */
    private void submit(Intent toDetail, String bpId) {
        // This is the precondition: the Intent must target `ServeDetailActivity` for the expected
        // product.
        assertEquals(ServeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(bpId, toDetail.getStringExtra("bpid"));
        ServeDetailActivity detail = Robolectric.buildActivity(ServeDetailActivity.class, toDetail).setup().get();
        TextView confirm = detail.findViewById(R.id.serve_detail_serve_confirm);
        // The confirm button appears only after the form has loaded, so clicking earlier would
        // have no effect to check.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("提交申请", confirm.getText().toString());
        confirm.performClick();
        Intent back = waitForStart(detail);
        assertEquals(CollectionServeActivity.class.getName(), back.getComponent().getClassName());
        // The success toast, together with the return to the list screen, shows that the backend
        // accepted the application.
        assertEquals(detail.getString(R.string.server_apply_success), latestToast());
    }

    /** A fresh CollectionServeActivity with its list of the merchant's services loaded. */
    private static ListView listed() {
        // Each call builds a new screen, so the returned list reflects the backend at that moment.
        // Callers must not reuse it after changing backend state.
        CollectionServeActivity serve = Robolectric.buildActivity(CollectionServeActivity.class).setup().get();
        ListView list = serve.findViewById(R.id.listView);
        // Because of this wait, the helper is only usable while at least one service exists.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * The helper returns the first row whose name view matches `name` exactly, or throws an
     * AssertionError naming the missing row.
     */
    private static View rowNamed(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter inflate a new row, complete with
            // its click listeners. Clicking the returned view therefore behaves like a tap in the
            // list.
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.collect_serve_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
