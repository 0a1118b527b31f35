/*
 * Exercises the merchant side of risk-control questions and survey orders through the app's
 * screens, with the server's operator endpoints raising each item. Each test registers an approved
 * merchant, gets its merchant number from the login-check call, logs in to HomeActivity and moves
 * on through the 我的 tab's menu. Screens are chained by building the activity for the intent the
 * previous one started. Selection screens are answered by passing their result intent back through
 * receiveResult. Private fields of the screens, such as popups and loaded lists, are read by
 * reflection to reach views or to know when data has arrived.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CameraNewActivity;
import com.albeza.albeza_shop.activity.DallotActivity;
import com.albeza.albeza_shop.activity.DallotListActivity;
import com.albeza.albeza_shop.activity.DallotSelectViewActivity;
import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.DollotReplyActivity;
import com.albeza.albeza_shop.activity.HMDDetailAct;
import com.albeza.albeza_shop.activity.HMDFeedbackAct;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HMDMoreRecordAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.ReplyRecordActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.HistoryanswerBean;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 32, 34 and 35: the merchant's notices, risk control's questions (回复资料) and survey orders
 * (调单管理). The platform's operator raises a question or a survey order through the stand-in's
 * operator calls; the merchant answers it from the 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskJobsTest extends HomeJobsBase {

    @Test
    public void riskQuestionIsNoticedAndAnsweredWithAPhoto() throws Exception {
        String no = approvedMerchantNo("13933330001");
        // The operator call returns the new question's order number as a plain JSON string; it is
        // kept so that the later risk-control answer addresses the same question.
        String q = body(post("operator/addRiskQuestion", "merchantNo=" + no + "&origOrderNo=T1&riskDealMsg="
                + enc("请上传购物小票"))).getAsString();
        HomeActivity home = start(HomeActivity.class, logInToHome("13933330001"));

        // job 32: the question is the newest of the merchant's notices
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.hv_merchant_news) != null);
        home.findViewById(R.id.hv_merchant_news).performClick();
        ListView notices = start(MessageActivity.class, waitForStart(home)).findViewById(R.id.listView);
        // Three notices are expected, and the question raised above must be the first row.
        waitFor(() -> notices.getAdapter().getCount() == 3);
        assertEquals("风控资料待回复", ((MerMessage.Content) notices.getAdapter().getItem(0)).getTitle());

        // job 34: the unanswered question opens the answer form; the answer carries a photo
        Intent toForm = tapFirst(start(HMDManageAct.class, openMenu(home, "回复资料")), R.id.listView);
        assertEquals(HMDFeedbackAct.class.getName(), toForm.getComponent().getClassName());
        // Grants exactly the permissions the form declares in its static PERMISSIONS field, so
        // that its camera option runs with them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                (String[]) ReflectionHelpers.getStaticField(HMDFeedbackAct.class, "PERMISSIONS"));
        HMDFeedbackAct form = start(HMDFeedbackAct.class, toForm);
        // Submitting with neither text nor an image must be refused with a dialog message.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入或上传资料", shownMessage());
        form.findViewById(R.id.rl_add_image).performClick();
        ((View) ReflectionHelpers.getField(form, "popupView")).findViewById(R.id.tv_camera).performClick();
        // getNextStartedActivity takes the intent off the queue; that same intent object is handed
        // to receiveResult so the result is matched to the form's request.
        Intent toCamera = shadowOf(form).getNextStartedActivity();
        assertEquals(CameraNewActivity.class.getName(), toCamera.getComponent().getClassName());
        // what the camera screen hands back: the photo's file
        shadowOf(form).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("filePath", photo().getPath()));
        // The photo counts as attached once the form's filePaths list holds one entry; the text is
        // filled only after that.
        waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(form, "filePaths")).size() == 1);
        ((EditText) form.findViewById(R.id.edtxt_feedbackmsg)).setText("小票已上传");
        form.findViewById(R.id.btn_add).performClick();
        // After a successful submit the form starts the list screen; this intent is reused below
        // to open the list a second time.
        Intent back = waitForStart(form);
        assertEquals("提交成功", latestToast());

        // the list comes back with the reply; its detail shows the reply with its photo
        HMDDetailAct detail = start(HMDDetailAct.class, tapFirst(start(HMDManageAct.class, back), R.id.listView));
        // The status arrives from the server, so it is waited for; 已回复, the 修改回复 button and one
        // picture together show that the reply was stored with its photo.
        waitFor(() -> "已回复".equals(right(detail, R.id.lrtxt_status_)));
        assertEquals("小票已上传", text(detail, R.id.txt_sh_content));
        assertEquals("修改回复", text(detail, R.id.btn_add));
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gv_pic)).getAdapter().getCount());

        // risk control asks for more; the second answer makes a history of two
        body(post("operator/handleRiskAnswer", "merchantNo=" + no + "&orderNo=" + q + "&close=0&riskDealMsg="
                + enc("请补充身份证照片")));
        // The follow-up was sent with close=0, which leaves the question open, so its detail is
        // expected to show 未回复 again and offer another answer.
        HMDDetailAct ask = start(HMDDetailAct.class, tapFirst(start(HMDManageAct.class, back), R.id.listView));
        waitFor(() -> "未回复".equals(right(ask, R.id.lrtxt_status_)));
        ask.findViewById(R.id.btn_add).performClick();
        HMDFeedbackAct more = start(HMDFeedbackAct.class, shadowOf(ask).getNextStartedActivity());
        assertEquals("请补充身份证照片", text(more, R.id.txt_content));
        ((EditText) more.findViewById(R.id.edtxt_feedbackmsg)).setText("身份证见附件");
        more.findViewById(R.id.btn_add).performClick();
        HMDDetailAct last = start(HMDDetailAct.class, tapFirst(start(HMDManageAct.class, waitForStart(more)), R.id.listView));
        // tv_right is waited for until visible before it opens the record list, which must hold
        // both answers, with the follow-up request in the second row.
        waitFor(() -> last.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        last.findViewById(R.id.tv_right).performClick();
        ListView rows = start(HMDMoreRecordAct.class, shadowOf(last).getNextStartedActivity()).findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("请补充身份证照片", ((HistoryanswerBean.BodyBean.AnswersBean) rows.getAdapter().getItem(1)).getRiskDealMsg());
    }

    @Test
    public void surveyOrderIsRepliedChangedAndFiltered() throws Exception {
        String no = approvedMerchantNo("13933330002");
        // Creates survey order SK2 with a three-day reply window; its text fields pass through the
        // base class's enc helper like the other operator calls.
        body(post("operator/addSurveyOrder", "merchant_no=" + no + "&trans_order_no=SK2&acq_reference_no=R2"
                + "&trans_amount=880.00&trans_account_no=6222020000000002&pay_method=1&trans_status=SUCCESS"
                + "&reply_days=3&order_type_code_name=" + enc("风险调单") + "&order_remark=" + enc("请说明交易情况")));
        HomeActivity home = start(HomeActivity.class, logInToHome("13933330002"));

        // 调单管理 opens the order list; its first row must be the order raised above, which the
        // detail confirms by its order number.
        DallotListActivity orders = start(DallotListActivity.class, openMenu(home, "调单管理"));
        DollotDetailActivity detail = start(DollotDetailActivity.class, tapFirst(orders, R.id.lv_result));
        waitFor(() -> "SK2".equals(right(detail, R.id.lrt_order_no)));
        assertEquals("未回复", right(detail, R.id.lrt_replystatus));
        detail.findViewById(R.id.btn_confirm).performClick();

        DollotReplyActivity reply = start(DollotReplyActivity.class, shadowOf(detail).getNextStartedActivity());
        // The reply screen loads its options into replyResults; only then is an empty submit
        // tried, which must be refused with a toast.
        waitFor(() -> ReflectionHelpers.getField(reply, "replyResults") != null);
        reply.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择回复结果", latestToast());
        // Picking the first reply result is what later shows as 持卡人本人交易 on the replied order.
        pickFirst(reply, R.id.hiv_reply_result);
        // the city as the area picker opens
        reply.findViewById(R.id.hiv_city).performClick();
        ((ViewGroup) ((PopupWindow) ReflectionHelpers.getField(reply, "areaPopView")).getContentView())
                .getChildAt(0).performClick();
        ((LabelEditText) reply.findViewById(R.id.let_agent_name)).setEditContent("张三");
        ((EditText) reply.findViewById(R.id.oet_address_edittext)).setText("幸福路1号");
        ((LabelEditText) reply.findViewById(R.id.let_agent_phone)).setEditContent("13933330002");
        ((EditText) reply.findViewById(R.id.oet_replyrecord_edittext)).setText("本人刷卡消费");
        Intent toList = submit(reply);

        // the reply is changed from the detail's menu: two records, the newest in force
        DollotDetailActivity replied = start(DollotDetailActivity.class, tapFirst(start(DallotListActivity.class, toList),
                R.id.lv_result));
        // The list reopened from the intent the reply screen started must show the order as
        // replied, with the result picked earlier.
        waitFor(() -> "已回复".equals(right(replied, R.id.lrt_replystatus)));
        assertEquals("持卡人本人交易", right(replied, R.id.lrt_reply_result));
        replied.findViewById(R.id.tv_right).performClick();
        ((View) ReflectionHelpers.getField(replied, "popupView")).findViewById(R.id.tv_updatedollot).performClick();
        // The detail's menu popup, reached through its popupView field, offers changing the reply;
        // only the remark is changed before submitting again.
        DollotReplyActivity change = start(DollotReplyActivity.class, shadowOf(replied).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.oet_replyrecord_edittext)).setText("本人刷卡，附小票");
        DallotListActivity after = start(DallotListActivity.class, submit(change));
        DollotDetailActivity twice = start(DollotDetailActivity.class, tapFirst(after, R.id.lv_result));
        waitFor(() -> twice.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        twice.findViewById(R.id.tv_right).performClick();
        ((View) ReflectionHelpers.getField(twice, "popupView")).findViewById(R.id.tv_morereplay).performClick();
        // The reply history must hold two records, and the changed remark in row 0 shows the
        // newest comes first.
        ListView records = start(ReplyRecordActivity.class, shadowOf(twice).getNextStartedActivity()).findViewById(R.id.lv_result);
        waitFor(() -> records.getAdapter().getCount() == 2);
        assertEquals("本人刷卡，附小票", ReflectionHelpers.callInstanceMethod(records.getAdapter().getItem(0), "getReply_remark"));

        // the filter screen narrows the list to unreplied orders: none is left
        after.findViewById(R.id.tv_right).performClick();
        // The list's right-hand action starts the filter screen; the intent is kept so the
        // filter's result can be routed back to this same list.
        Intent toFilter = shadowOf(after).getNextStartedActivity();
        DallotActivity filter = start(DallotActivity.class, toFilter);
        // replyStatus is set once the filter's options have loaded, so picking waits for it.
        waitFor(() -> ReflectionHelpers.getField(filter, "replyStatus") != null);
        pickFirst(filter, R.id.hiv_replystatus);
        filter.findViewById(R.id.btn_confirm).performClick();
        // Passing the filter result to the list makes it query again; with the only order already
        // replied, the list must end empty and the app toasts 暂无数据.
        shadowOf(after).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> "暂无数据".equals(latestToast()));
        assertEquals(0, ((ListView) after.findViewById(R.id.lv_result)).getAdapter().getCount());
    }

    /** Registers and enters a merchant; returns its merchant number. */
    private static String approvedMerchantNo(String phone) throws Exception {
        registerMerchant(phone, true);
        // The login-check call with the shared password returns the merchant number in entity_id;
        // it does not replace the app login each test performs afterwards.
        return body(post("mer/user/merLoginMbsCheckCode", "mobile=" + phone + "&password=" + EncRSA.EncPass(PWD)))
                .getAsJsonObject().get("entity_id").getAsString();
    }

    /** Taps the 我的 tab's menu entry of this name and returns what it starts. */
    private static Intent openMenu(HomeActivity home, String name) {
        // The tab fills its grid asynchronously, so the search runs inside waitFor until the named
        // entry appears.
        home.findViewById(R.id.tv_my).performClick();
        // A one-element array carries the found index out of the lambda, which can only capture
        // effectively final locals.
        int[] at = {-1};
        waitFor(() -> {
            AdapterView<?> grid = home.findViewById(R.id.Gridview);
            // The grid is null until the tab's layout is in place, so the loop condition checks it
            // before reading the adapter.
            for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((ShopInfo) grid.getAdapter().getItem(i)).getName())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        ((AdapterView<?>) home.findViewById(R.id.Gridview)).performItemClick(null, at[0], at[0]);
        return waitForStart(home);
    }

    /** Waits for the screen's list to fill, taps its first row and returns what that starts. */
    private static Intent tapFirst(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // performItemClick with a null view still fires the list's item click listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        return waitForStart(screen);
    }

    /** Opens the selection screen from this row, takes its first entry and hands it back. */
    private static void pickFirst(Activity screen, int rowId) {
        screen.findViewById(rowId).performClick();
        // The started intent is taken off the queue and later passed back to receiveResult so the
        // screen gets the selection under its own request.
        Intent toSelect = shadowOf(screen).getNextStartedActivity();
        DallotSelectViewActivity select = start(DallotSelectViewActivity.class, toSelect);
        ((ViewGroup) select.findViewById(R.id.layout_content)).getChildAt(0).performClick();
        shadowOf(screen).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Sends the survey reply, confirms the success dialog and returns the list it goes back to. */
    private static Intent submit(DollotReplyActivity reply) throws Exception {
        // Pauses a second before the click, as the tap helper in these tests does for the app's
        // one-second double-tap guard.
        waitASecond();
        reply.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "提交成功".equals(shownMessage()));
        ((View) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "positiveBtn")).performClick();
        // After the success dialog's private positiveBtn is clicked, the reply screen's next
        // started intent is the list it returns to.
        return shadowOf(reply).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String right(Activity a, int id) {
        return ((LeftRightText) a.findViewById(id)).getRightText();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shownMessage() {
        // Reads the CommomDialog's content view first and falls back to the CustomDialog's message
        // view; returns null when there is no dialog or neither view is found.
        Dialog d = ShadowDialog.getLatestDialog();
        // CommomDialog (HMDFeedbackAct) or CustomDialog (DollotReplyActivity)
        TextView msg = d == null ? null : d.findViewById(R.id.content);
        msg = msg != null || d == null ? msg : d.findViewById(R.id.tv_dialog_message);
        return msg == null ? null : msg.getText().toString();
    }

    private static File photo() throws Exception {
        File jpg = File.createTempFile("receipt", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // Writes a 400 by 400 JPEG at quality 90 to a temporary file, so the form is handed a
            // readable image file to attach.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpg;
    }
}
