/*
 * Checks the home screen's tabs against the test server. Operator calls seed super-push enrolment
 * and recommendations, mall shops, VIP score, pop-ups, a mini-program, help articles and a
 * navigation menu, and then each test logs in and checks what the tab's fragment or the next
 * activity shows. Every screen after home is built through open, which first asserts that the
 * started intent targets the expected activity. fragment finds a tab by tag once its view exists.
 * vipTab and vipPage reach the VIP web page, and share hands that page a share link. The remaining
 * helpers build raw requests: multipart forms, PNG icons, a login for a token, and a code payment.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.MerTXRecordActivity;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.MyMerchantActivity;
import com.albeza.albeza_shop.activity.OrderActivity;
import com.albeza.albeza_shop.activity.OrderPayActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.activity.SearchDetailActivity;
import com.albeza.albeza_shop.model.TradeShop;
import android.view.inputmethod.EditorInfo;
import com.albeza.albeza_shop.activity.TotalIncomeActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.activity.WXShareAct;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.activity.WxPayResultActivity;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import cn.jpush.android.api.JPushInterface;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Jobs 19 (super-push 招商 tab), 36 (mall), 37/41 (VIP tab, share link), 38 (life tab), 40 (help),
 * from the home screen, with what the operators set up entered through the stand-in's operator calls.
 */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends HomeJobsBase {

    /**
     * One merchant is entered with a settlement card, enrolled in super push and recommends two
     * others; only the first recommended merchant then takes a payment, of 20000.00.
     */
    @Test
    public void superPushTabEarnsOnRecommendedMerchantsAndWithdraws() throws Exception {
        registerMerchant("13933330002", true);
        registerMerchant("13933330006", false);
        enterWithCard("13933330001");
        body(post("operator/superPushEnrol", "mobile=13933330001"));
        body(post("operator/superPushRecommend", "recommender=13933330001&mobile=13933330002"));
        body(post("operator/superPushRecommend", "recommender=13933330001&mobile=13933330006"));
        payByCode("13933330002", "20000.00");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13933330001")).setup().get();
        TextView tab = home.findViewById(R.id.tv_shopping);
        // For a merchant enrolled in super push, the shopping tab is shown and labelled 招商.
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertEquals("招商", tab.getText().toString());

        tab.performClick();
        View push = fragment(home, "shopping_fragment");
        // The recommended-merchant count is 2, one for each superPushRecommend call.
        waitFor(() -> "2".equals(text(push, R.id.tv_my_merchant)));
        // 0.05% of the recommended merchant's 20000.00
        assertEquals("10.00", text(push, R.id.tv_totalProfit));

        // Today's profit equals the total, because the only payment was made in this test.
        assertEquals("10.00", text(push, R.id.today_profit));

        push.findViewById(R.id.layout_profit).performClick();
        // The income screen shows the same 10.00 as its balance.
        Activity income = open(TotalIncomeActivity.class, waitForStart(home));
        waitFor(() -> "10.00".equals(text(income.getWindow().getDecorView(), R.id.tv_income_balance)));

        push.findViewById(R.id.layout_merchant).performClick();
        // The two recommended merchants come back as two groups of one merchant each, told apart
        // by their titles.
        ExpandableListView level1 = open(MyMerchantActivity.class, waitForStart(home)).findViewById(R.id.listView);
        waitFor(() -> level1.getExpandableListAdapter() != null && level1.getExpandableListAdapter().getGroupCount() == 2
                && "1家 待完善资料".equals(((SuperMerInfo) level1.getExpandableListAdapter().getGroup(1)).getTitle()));
        assertEquals("1家 审核通过", ((SuperMerInfo) level1.getExpandableListAdapter().getGroup(0)).getTitle());

        // 提现 to the settlement card: the whole balance, fee 2.00
        push.findViewById(R.id.tv_right).performClick();
        Intent toTx = waitForStart(home);
        // The card label carries the last four digits of the account number given in
        // enterWithCard, 6222020200112233445 giving 3445.
        assertEquals("工商银行(3445)", toTx.getStringExtra("bank_no"));
        Activity tx = open(MerchantTxActivity.class, toTx);
        ((EditText) tx.findViewById(R.id.et_mer_tx)).setText("10.01");
        // 10.01 is one cent over the 10.00 balance, so the request is refused with a toast and the
        // screen stays open.
        tx.findViewById(R.id.btn_bind).performClick();
        assertEquals("超出本次可提现金额", latestToast());
        // The all button fills in the whole balance, and submitting it closes the screen.
        tx.findViewById(R.id.tv_mer_tx_all).performClick();
        tx.findViewById(R.id.btn_bind).performClick();
        waitFor(tx::isFinishing);
        assertEquals("提现申请已提交", latestToast());
        tx.findViewById(R.id.tv_right).performClick();
        ListView rows = open(MerTXRecordActivity.class, waitForStart(tx)).findViewById(R.id.listView);
        // The record screen then lists exactly one withdrawal.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    /**
     * Two shops are added with one product each; this merchant has no super push, so the shopping
     * tab holds the mall.
     */
    @Test
    public void mallSellsAShopsGoodsUpToTheReaderOrPaidByWechat() throws Exception {
        registerMerchant("13933330003", true);
        body(post("operator/addShop", "shop_name=" + enc("便民超市") + "&shopkeeper=" + enc("王小明")
                + "&phone=13800001111&shop_address=" + enc("北京市海淀区") + "&goods=" + enc("收款贴纸,12.50")));
        body(post("operator/addShop", "shop_name=" + enc("鲜果店") + "&shopkeeper=" + enc("李四")
                + "&phone=13800002222&shop_address=" + enc("北京市朝阳区") + "&goods=" + enc("苹果,5.00")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13933330003")).setup().get();
        // without super push the tab holds the mall (and is not shown): its own click handler opens it
        home.findViewById(R.id.tv_shopping).performClick();
        View mall = fragment(home, "shopping_fragment");
        // the search: a word of a shop's name, then of another's keeper, each sent with the keyboard's search key
        mall.findViewById(R.id.et_search).performClick();
        Activity search = open(SearchDetailActivity.class, waitForStart(home));
        EditText field = search.findViewById(R.id.et_search);
        ListView found = search.findViewById(R.id.search_detail_lv);
        // the user taps into the field; Robolectric's activity reports its window's focus only when told
        field.requestFocus();
        // The shadow's current focus is set from the window, so the screen can see the focused
        // field.
        shadowOf(search).setCurrentFocus(search.getWindow().getCurrentFocus());
        for (String[] wordAndShop : new String[][]{{"超市", "便民超市"}, {"李四", "鲜果店"}}) {
            field.setText(wordAndShop[0]);
            // A fresh EditorInfo gets the field's IME options from onCreateInputConnection. The
            // action bits, masked with IME_MASK_ACTION, must be IME_ACTION_SEARCH and the no-enter
            // flag must be clear, so a keyboard would offer a search key.
            EditorInfo keyboard = new EditorInfo();
            android.view.inputmethod.InputConnection input = field.onCreateInputConnection(keyboard);
            assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            assertEquals(EditorInfo.IME_ACTION_SEARCH, keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
            // The search key is pressed through the same input connection, as the keyboard would
            // do it.
            input.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each word must give exactly one hit: the shop named in the pair.
            waitFor(() -> found.getAdapter().getCount() == 1
                    && wordAndShop[1].equals(((TradeShop) found.getAdapter().getItem(0)).getShop_name()));
        }
        GridView shops = mall.findViewById(R.id.shopping_gv);
        // The mall grid lists both shops.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        // The first shop is the one whose only product costs 12.50, as the totals below show.
        shops.performItemClick(null, 0, 0);
        Activity shop = open(ShopIndexActivity.class, waitForStart(home));
        ListView goods = shop.findViewById(R.id.lv_shop_home);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        // The row is made with the adapter's getView, not taken from the list's children, and its
        // add button is clicked twice.
        View row = goods.getAdapter().getView(0, null, goods);
        row.findViewById(R.id.btn_add).performClick();
        row.findViewById(R.id.btn_add).performClick();
        // Two items at 12.50 give a total of 25.00.
        assertEquals("25.00", text(shop.getWindow().getDecorView(), R.id.tv_shop_index_total));
        shop.findViewById(R.id.tv_shop_index_settle).performClick();
        Intent toOrder = waitForStart(shop);
        assertEquals("25.00", toOrder.getStringExtra("amount"));
        Activity order = open(OrderActivity.class, toOrder);
        // Paying by card on the pay screen needs a connected reader; with none, the toast says so.
        order.findViewById(R.id.tv_order_pay).performClick();
        open(OrderPayActivity.class, waitForStart(order)).findViewById(R.id.btn_swipe).performClick();
        assertEquals("机具未连接", latestToast());

        // by WeChat instead: the customer's wallet opens the order's code, and the push of the payment is shown
        order = open(OrderActivity.class, toOrder);
        // The WeChat option is chosen before paying, which opens the QR screen instead of the card
        // screen.
        order.findViewById(R.id.iv_order_wx).performClick();
        order.findViewById(R.id.tv_order_pay).performClick();
        Activity qr = open(WechatDebitActivity.class, waitForStart(order));
        // The order's share URL is fetched as the customer's wallet would fetch it. The JSON body
        // of the reply gives the order number, the amount and a success code.
        JsonObject paid = body(new JsonParser().parse(get(ShareDevInfo.getInstance().getShareurl())).getAsJsonObject()).getAsJsonObject();
        assertEquals(toOrder.getStringExtra("orderId") + " 25.00", paid.get("orderNo").getAsString() + " " + paid.get("amount").getAsString());
        // The server keeps the last push sent to this device's JPush registration ID, with the
        // title at index 0 and the extras at index 1.
        String[] push = server.lastPush(JPushInterface.getRegistrationID(org.robolectric.RuntimeEnvironment.getApplication()));
        // The push is delivered as a JPush notification-received broadcast, with the app's package
        // as its category.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(org.robolectric.RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, push[0])
                .putExtra(JPushInterface.EXTRA_EXTRA, push[1]));
        // The QR screen reacts to that broadcast by starting the result screen.
        Activity result = open(WxPayResultActivity.class, waitForStart(qr));
        // The result shows the 25.00 amount with 元 and the success code from the paid reply.
        assertEquals("25.00元 " + paid.get("successCode").getAsString(), text(result.getWindow().getDecorView(), R.id.tv_price)
                + " " + text(result.getWindow().getDecorView(), R.id.tv_result_code));
    }

    @Test
    public void vipTabLoadsTheSignedMemberPage() throws Exception {
        registerMerchant("13933330004", true);
        // Opening VIP score for the phone returns the business number, which the page URL must
        // carry.
        String businessNo = body(post("operator/openVipScore", "mobile=13933330004")).getAsString();
        HomeActivity home = vipTab("13933330004");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_vip).getVisibility());
        String url = shadowOf(vipPage(home)).getLastLoadedUrl();
        // The trailing & shows that more parameters follow the business number in the loaded URL.
        assertTrue(url, url.startsWith(server.baseUrl() + "vipScore/th/leaguerinfo?businessNo=" + businessNo + "&"));
        // The page the server serves for that URL contains this merchant's name.
        assertTrue(get(url).contains("商户0004"));
        // with no host map from the platform the page is asked of the VIP site itself, over https
        PreferenceUtils.saveParam("key_hostmap", "");
        // Switching to 我的 and back to the VIP tab reloads the page with the emptied host map.
        home.findViewById(R.id.tv_my).performClick();
        home.findViewById(R.id.tv_vip_sys).performClick();
        url = shadowOf(vipPage(home)).getLastLoadedUrl();
        // The page now comes over https from the VIP site's own host, with the same query start.
        assertTrue(url, url.startsWith("https://consumer.example/vipScore/th/leaguerinfo?businessNo=" + businessNo + "&"));
    }

    @Test
    public void vipPopUpsShowOneAfterTheOtherAndThePictureOpensTheActivity() throws Exception {
        registerMerchant("13933330007", true);
        body(post("operator/openVipScore", "mobile=13933330007"));
        // Two type-2 pop-ups are queued, one for a1 and then one for a2.
        body(post("operator/popupVip", "type=2&alertUrl=" + enc(server.baseUrl() + "vip/a1")));
        body(post("operator/popupVip", "type=2&alertUrl=" + enc(server.baseUrl() + "vip/a2")));
        HomeActivity home = vipTab("13933330007");
        // The test waits for a dialog that has the picture view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_center_img_bg) != null);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.iv_dialog_superpush_close).performClick();
        // Closing the first pop-up shows another dialog at once.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_center_img_bg).performClick();
        Intent toActivity = waitForStart(home);
        assertEquals(WebViewBVActivity.class.getName(), toActivity.getComponent().getClassName());
        // Tapping the second pop-up's picture opens the web activity at a2's URL.
        assertEquals(server.baseUrl() + "vip/a2", toActivity.getStringExtra("url"));
    }

    @Test
    public void vipPageMiniProgramLinkGoesToWechat() throws Exception {
        registerMerchant("13933330008", true);
        body(post("operator/openVipScore", "mobile=13933330008"));
        // The operator sets the mini-program whose link the member page then carries.
        body(post("operator/miniProgram", "miniType=hjjMini&ghId=gh_0004&path=pages/score"));
        android.webkit.WebView page = vipPage(vipTab("13933330008"));
        // the member page's mini-program link: its parameters go to WeChat (not installed here)
        String mini = get(shadowOf(page).getLastLoadedUrl()).replaceAll("(?s).*href=\"([^\"]*ygs001)\".*", "$1");
        // The href is cut out of the served page by the regex and handed to the page's
        // WebViewClient, as a tap on the link would be.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mini);
        // The WeChat SDK logs a sendReq line under its tag, and no toast is shown.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        assertNull(latestToast());
    }

    @Test
    public void vipPageSharesALinkAsAWebPageAndAPictureAsAPicture() throws Exception {
        registerMerchant("13933330009", true);
        body(post("operator/openVipScore", "mobile=13933330009"));
        HomeActivity home = vipTab("13933330009");
        android.webkit.WebView page = vipPage(home);
        // a link goes to WeChat as a web page, at once; this device has no WeChat, which the app tells
        WXShareAct sheet = share(home, page, "{\"shareType\":\"1\",\"shareTitle\":\"会员积分\",\"shareUrl\":\""
                + shadowOf(page).getLastLoadedUrl() + "\"}");
        // Sharing a link to the WeChat friends option gives the "install WeChat" toast and closes
        // the sheet.
        sheet.findViewById(R.id.tv_wxpy).performClick();
        assertEquals("请先安装微信", latestToast());
        assertTrue(sheet.isFinishing());
        // a picture (no link) goes as a picture, only once fetched: one that can't be fetched (its
        // host refuses the connection) is not sent
        ShadowToast.reset();
        // A server socket bound to port 0 takes a free port and is closed at the end of the try,
        // so a later connection to that port is refused.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        sheet = share(home, page, "{\"shareType\":\"2\",\"imageUrl\":\"http://127.0.0.1:" + closedPort + "/vip/missing.png\"}");
        // A picture that can't be fetched is not sent: no toast, and the sheet still closes.
        sheet.findViewById(R.id.tv_pyq).performClick();
        assertNull(latestToast());
        assertTrue(sheet.isFinishing());
    }

    /** Logs in and opens the 会员 tab. */
    private static HomeActivity vipTab(String phone) {
        // The login intent opens the home screen, and the 会员 tab is clicked on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome(phone)).setup().get();
        home.findViewById(R.id.tv_vip_sys).performClick();
        return home;
    }

    private static android.webkit.WebView vipPage(HomeActivity home) {
        // The X5WebView's getView is cast to android.webkit.WebView, whose shadow gives the loaded
        // URL and the WebViewClient.
        return (android.webkit.WebView) ((X5WebView) fragment(home, "vip_fragment").findViewById(R.id.x5webView)).getView();
    }

    /** The page's share link (albezaWxFenXiang) with the content; gives the share sheet it opens. */
    private static WXShareAct share(HomeActivity home, android.webkit.WebView page, String content) {
        // The content JSON is Base64-encoded into the query of an albezaWxFenXiang URL, which the
        // page's client handles as a share request.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                server.baseUrl() + "albezaWxFenXiang?" + Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        return open(WXShareAct.class, waitForStart(home));
    }

    @Test
    public void lifeTabLoadsTheMenuLinkAndHelpLoadsTheHelpPage() throws Exception {
        registerMerchant("13933330005", true);
        body(post("operator/helpArticle", "title=" + enc("如何收款") + "&text=" + enc("连接机具后刷卡")));
        body(post("operator/helpArticle", "title=" + enc("如何提现") + "&text=" + enc("在钱包中提现")));
        String link = server.baseUrl() + "life/index.html";
        // The navigation menu is posted with the team ID, a name, a link and two icons of
        // different colours as PNG file parts.
        body(multipart("operator/navigationMenu", "teamId", teamId(), "menuName", "生活", "menuLink", link,
                "menuImg", png(0x3366cc), "menuClickImg", png(0xcc3333)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13933330005")).setup().get();
        // the tab takes the menu's name once both icons have loaded
        waitFor(() -> "生活".equals(text(home.getWindow().getDecorView(), R.id.tv_life)));
        // The life tab is shown once the menu has loaded.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_life).getVisibility());
        home.findViewById(R.id.tv_life).performClick();
        android.webkit.WebView life = fragment(home, "life_fragment").findViewById(R.id.webView);
        // Opening the tab loads exactly the menu's link.
        assertEquals(link, shadowOf(life).getLastLoadedUrl());

        home.findViewById(R.id.tv_my).performClick();
        fragment(home, "my_fragment").findViewById(R.id.hv_help_center).performClick();
        android.webkit.WebView helpPage = open(WebViewActivity.class, waitForStart(home)).findViewById(R.id.webView);
        // The help centre opens the web activity at the server's explanation page.
        assertEquals(server.baseUrl() + "explanation", shadowOf(helpPage).getLastLoadedUrl());
        String help = get(shadowOf(helpPage).getLastLoadedUrl());
        // The page holds both articles: the first one's title and the second one's text.
        assertTrue(help, help.contains("如何收款") && help.contains("在钱包中提现"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The target class is checked before the screen is built, so a wrong start fails on the
        // class name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads a view's text, found by ID under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String teamId() {
        // The team ID sent with the navigation menu comes from the lib_team_id string resource.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.lib_team_id);
    }

    private static View fragment(HomeActivity home, String tag) {
        // The one-element array lets the lambda keep the fragment it found. The wait ends only
        // when both the tagged fragment and its view exist.
        Fragment[] f = new Fragment[1];
        waitFor(() -> (f[0] = home.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0].getView();
    }

    /** Registers the phone and enters it into the network with a settlement card. */
    private static void enterWithCard(String phone) throws Exception {
        registerMerchant(phone, false);
        // In this login reply the token is read from the header's errMsg and the user ID from the
        // body.
        JsonObject login = post("mer/user/merLoginMbsCheckCode", "mobile=" + phone + "&password=" + EncRSA.EncPass(PWD));
        String token = login.getAsJsonObject("header").get("errMsg").getAsString();
        String userId = body(login).getAsJsonObject().get("user_id").getAsString();
        // The bytes of "photo" are uploaded as a file part, and the file name the server returns
        // is used as the merchant's attachment.
        String photo = body(multipart("upload/imageOcr?token=" + token, "file", "photo".getBytes()))
                .getAsJsonObject().get("fileName").getAsString();
        // Merchant details with an account number, name and bank make this the merchant with a
        // settlement card.
        body(post("merchant/merInfoAdd", "token=" + token + "&mobilephone=" + phone + "&userId=" + userId
                + "&picAttachment=" + enc(photo) + "&account_no=6222020200112233445&account_name=" + enc("张三")
                + "&zh_name=" + enc("工商银行")));
    }

    /** The merchant of the phone collects the amount from a customer's payment code. */
    private static void payByCode(String phone, String amount) throws Exception {
        // A fresh login gives the token, then a collection code is asked for with source 3.
        String token = token(phone);
        String code = body(post("gather/getGatherCode", "token=" + token + "&source=3"))
                .getAsJsonObject().get("gatherCode").getAsString();
        // The order ID is "T" plus the phone, so two payments for the same phone would reuse the
        // same ID.
        body(post("gather/salePosPayment", "token=" + token + "&gatherCode=" + code + "&orderId=T" + phone
                + "&amount=" + amount + "&qrCode=1234567890123456&payType=wx"));
    }

    private static String token(String phone) throws Exception {
        JsonObject login = post("mer/user/merLoginMbsCheckCode", "mobile=" + phone + "&password=" + EncRSA.EncPass(PWD));
        return login.getAsJsonObject("header").get("errMsg").getAsString();
    }

    /** Posts a form of parts given as name, value pairs; byte[] values go as files. */
    private static JsonObject multipart(String path, Object... parts) throws Exception {
        // Parts are read as name, value pairs. A list of odd length ends in an
        // ArrayIndexOutOfBoundsException at parts[i + 1].
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // Every part is delimited with the fixed boundary b0 declared here.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream os = c.getOutputStream()) {
            for (int i = 0; i < parts.length; i += 2) {
                // A byte[] value also gets a filename of its name plus ".png"; for example,
                // "menuImg" goes as menuImg.png. No part gets its own Content-Type.
                boolean file = parts[i + 1] instanceof byte[];
                os.write(("--b0\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
                        + (file ? "; filename=\"" + parts[i] + ".png\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // A text part such as ("teamId", "x") is written as the boundary line, its
                // Content-Disposition line, a blank line, then x and CRLF.
                os.write(file ? (byte[]) parts[i + 1] : String.valueOf(parts[i + 1]).getBytes(StandardCharsets.UTF_8));
                os.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary, with its trailing two dashes, ends the form.
            os.write("--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The reply must be a JSON object; any other JSON fails in getAsJsonObject.
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** A small solid PNG, as an operator would upload for a menu icon. */
    private static byte[] png(int rgb) throws Exception {
        // An 8×8 RGB image is filled pixel by pixel with the one colour given.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes it as PNG into memory, and those bytes are what the multipart form
        // sends.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
