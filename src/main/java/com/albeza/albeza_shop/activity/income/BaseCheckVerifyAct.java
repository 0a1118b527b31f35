/*
 * Runs card OCR for three income items: item 9 scans the ID card face read as front, item 10 the
 * reverse, and item 11 a bank card. The flow begins with toLFNextStep, which fetches an OCR token
 * from the server. Once the token is stored, it checks camera permission, launches the scanner
 * activity and, in onActivityResult, takes the scanner's output from the LFIntentTransportData
 * singleton. The output is turned into view data through a presenter and handed to the
 * OnIncomePhotoByJSListener on the UI thread. A failure count kept in preferences, compared
 * against a limit in the stored user data, backs the channel-decision helpers at the end.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.ocr.bankcard.network.LFBankCard;
import cn.welvarex.ocr.idcard.network.LFIDCard;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.lfutils.LF.IDCardBothActivity;
import com.albeza.albeza_shop.utils.lfutils.LF.MyIDCardActivity;
import com.albeza.albeza_shop.utils.lfutils.LF.result.LFBankCardResultPresenter;
import com.albeza.albeza_shop.utils.lfutils.LF.result.LFCardResultPresenter;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.utils.lfutils.utils.LFSpUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.utils.LFIntentTransportData;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract base for income screens. It uses showToast and dismissProgressDialog from
 * BaseIncomeChooseImageAct and keeps per-scan state in fields, so it expects one scan flow to run
 * at a time.
 */
public abstract class BaseCheckVerifyAct extends BaseIncomeChooseImageAct {
    public static final String TAG = "BaseCheckVerifyAct";

    /**
     * Keys under which setLFCheckVerify stores a scan's images and card objects in the
     * LFIntentTransportData singleton. onCheckVerifyResultData reads them back through
     * getCardByKey, which also removes each entry.
     */
    public static final String KEY_CAMERA_APERTURE_FRONT_IMAGE = "key_camera_aperture_front_image";
    public static final String KEY_CAMERA_APERTURE_BACK_IMAGE = "key_camera_aperture_back_image";
    public static final String KEY_CARD_FRONT_STANDARD_IMAGE = "key_standard_card_front_image";
    public static final String KEY_CARD_BACK_STANDARD_IMAGE = "key_standard_card_back_image";
    public static final String KEY_CARD_FACE_IMAGE = "key_face_card_image";
    public static final String KEY_CARD_DATA = "key_card_data";
    public static final String KEY_CARD_FRONT_DATA = "key_card_front_data";
    public static final String KEY_CARD_BACK_DATA = "key_card_back_data";
    public static final String KEY_CARD_RESULT_TYPE = "key_card_result_type";
    public static final String KEY_CARD_RESULT_TITLE = "key_card_result_title";
    /**
     * Chooses which side's view data and standard bitmap initCardResultType passes on.
     * CARD_RESULT_TYPE_BOTH matches no case there, so that type would deliver nothing.
     */
    public static final int CARD_RESULT_TYPE_FRONT = 1;
    public static final int CARD_RESULT_TYPE_BACK = 2;
    public static final int CARD_RESULT_TYPE_BOTH = 3;
    /**
     * Activity request codes for the scanners. Permission requests come back through
     * onRequestPermissionsResult instead, so 0x64 (100) sharing a value with
     * KEY_PERMISSION_REQUEST_ID_CARD_FRONT causes no clash.
     */
    private static final int LF_SCAN_BANK_CARD_FRONT_REQUEST = 0x63;
    /**
     * 识别身份证正面请求码
     */
    public static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 0x64;
    public static final int LF_SCAN_ID_CARD_BACK_REQUEST = 0x65;
    public static final int LF_SCAN_ID_CARD_BOTH_REQUEST = 0x66;
    public static final int LF_SCAN_ID_CARD_SMART_REQUEST = 0x67;
    /**
     * 自定义activity
     */
    public static final int LF_SCAN_ID_CARD_CUSTOM_REQUEST = 0x68;

    public static final String KEY_ORIGINAL_BANK_IMAGE = "key_original_bank_image";
    public static final String KEY_STANDARD_BANK_IMAGE = "key_standard_bank_image";
    // 判断相机权限
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    // 判断外部存储权限
    private static final int PERMISSION_REQUEST_WRITE = 1;
    // 各扫描类型的相机权限请求码
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_FRONT = 100;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_BACK = 101;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_BOTH = 102;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_SMART = 103;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_CUSTOM = 104;
    private static final int KEY_PERMISSION_REQUEST_BANK_CARD_BACK = 200;
    /**
     * Result type passed by the scan handler and read once the presenter callbacks finish in
     * initCardResultType.
     */
    private int mCardResultType;
    private String mTitle;
    /**
     * Receives the final card data. refreshCheckVerifyResultData and initBankCardResultType call
     * it without a null check, so it must be set through toLFNextStep before any result arrives.
     */
    public OnIncomePhotoByJSListener listenter;
    private Bitmap mCameraApertureFrontBitmap;
    private Bitmap mCameraApertureBackBitmap;
    private Bitmap mStandardFrontBitmap;
    private Bitmap mStandardBackBitmap;
    private Bitmap mFaceBitmap;
    private LFIDCard mFrontIDCard;
    private LFIDCard mBackIDCard;
    private LFCardResultPresenter mIDCardPresenter;
    private IDCardViewData mFrontCardViewData;
    private IDCardViewData mBackCardViewData;
    /**
     * Item id set by toLFNextStep. Its values pick the token detectionType in requestToken and the
     * scan in toLFNextStepType, and the listener receives it back unchanged.
     */
    private int itmeId;
    private LFBankCardResultPresenter mBankCardResultPresenter;
    private LFBankCard mBankCard;
    private LFBankCardViewData mLFBankCardViewData;
    private Bitmap mOriginalBitmap;
    private Bitmap mStandardBitmap;
    private LFBankCardResultPresenter mBankCardPresenter;
    private int mOcrRealTiems = 0;
    private int mOcrTimesFlag;
    /**
     * Stays empty until requestToken succeeds; every scanner intent sends it under
     * "com.welvarex.card.token".
     */
    private String ocrToken = "";//ocr识别识别的合法授权码
    //第一步 点击去获取Token
    public void toLFNextStep(int mItmeId,OnIncomePhotoByJSListener mlistenter ){
        // Both fields must be set before requestToken, because the token callback reads itmeId to
        // choose the scan. No scan starts until the token request succeeds.
        itmeId = mItmeId;
        listenter = mlistenter;
        requestToken();
    }
    /**
     * Runs only after a token arrives. If isHavePermission has to ask for the camera, the scan
     * starts later from onRequestPermissionsResult, using the same request code. Ids other than 9,
     * 10 and 11 do nothing.
     */
    private void toLFNextStepType() {
        switch (itmeId) {
            case 9:
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_FRONT)) {
                    toScanIdCardFront();
                }
                break;
            case 10:
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_BACK)) {
                    toScanIdCardBack();
                }
                break;
            case 11:
                if (isHavePermission(KEY_PERMISSION_REQUEST_BANK_CARD_BACK)) {
                    toScanCard();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Asks for storage permission only on API 23 and above when it is not yet granted. The answer
     * comes back under PERMISSION_REQUEST_WRITE and only shows a toast if denied.
     */
    public void requestPermission() {
        if (isMarshmallow()) {
            final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int permissionResult = checkSelfPermission(permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(permission);
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
            }
        }
    }
    /***************************************************8
     * 权限返回
     *************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any code other than PERMISSION_REQUEST_WRITE is treated as a camera request whose code
        // also names the scan to resume. An empty grantResults, as when the dialog is dismissed,
        // counts as denied.
        if (requestCode == PERMISSION_REQUEST_WRITE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("存储权限未获得");
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toScanActivity(requestCode);
            } else {
                showToast("相机权限未获得");
            }
        }
    }
    /**
     * Maps a permission request code back to the scan that was waiting on it, so the code passed
     * to isHavePermission decides which scanner opens after the grant.
     */
    private void toScanActivity(int requestCode) {
        switch (requestCode) {
            case KEY_PERMISSION_REQUEST_ID_CARD_FRONT:
                toScanIdCardFront();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_BACK:
                toScanIdCardBack();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_BOTH:
                toScanIdCardBoth();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_SMART:
                toScanIdCardSmart();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_CUSTOM:
                //自定义activity，之后继续进入银行卡扫描
                toScanIdCardFrontCustom();
            case KEY_PERMISSION_REQUEST_BANK_CARD_BACK:
                toScanCard();
                break;
            default:
                break;
        }
    }
    /*********************
     * 检测权限
     ****************************************************/
    private static boolean isMarshmallow() {
        // Runtime permissions only exist from API 23 (M). Below that, the camera check simply
        // passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    /**
     * Returns true when the scan may start now. When camera permission is missing, it sends the
     * request with permissionRequestCode and returns false, and onRequestPermissionsResult
     * continues the flow.
     */
    private boolean isHavePermission(int permissionRequestCode) {
        boolean flag = true;
        if (isMarshmallow()) {
            final String permission = Manifest.permission.CAMERA;
            int permissionResult = checkSelfPermission(permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(permission);
                //禁用后台弹出提醒界面，确保弹出系统权限提醒界面
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                flag = false;
            }
        }
        return flag;
    }
    //智能识别
    private void toScanIdCardSmart() {
        // Recognize mode 3, with the tip text chosen by the manual-recognition preference.
        Intent intent = getScanIsManualRecognize() ? getScanIdCardIntent(3, "请将身份证边缘与取景框重合", false) : getScanIdCardIntent(3, "请将身份证放入扫描框内", false);
        startActivityForResult(intent, LF_SCAN_ID_CARD_SMART_REQUEST);
    }

    //正面
    private void toScanIdCardFront() {
        // Uses recognize mode 1. Results come back under LF_SCAN_ID_CARD_FRONT_REQUEST and are
        // handled by dealAutoScanIDCardFrontResult.
        Intent intent = getScanIsManualRecognize() ? getScanIdCardIntent(1, "请将身份证边缘与取景框重合", false) : getScanIdCardIntent(1, "请将身份证正面放入扫描框内", false);
        startActivityForResult(intent,  LF_SCAN_ID_CARD_FRONT_REQUEST);
    }
    //反面
    private void toScanIdCardBack() {
        // Uses recognize mode 0. Results come back under LF_SCAN_ID_CARD_BACK_REQUEST and are
        // handled by dealScanIDCardBackResult.
        Intent intent = getScanIsManualRecognize() ? getScanIdCardIntent(0, "请将身份证边缘与取景框重合", false) : getScanIdCardIntent(0, "请将身份证反面放入扫描框内", false);
        startActivityForResult(intent, LF_SCAN_ID_CARD_BACK_REQUEST);
    }
    //正反面
    private void toScanIdCardBoth() {
        Intent intent = getScanBothIdCardIntent(0, "请将身份证正面放入扫描框内");
        startActivityForResult(intent,  LF_SCAN_ID_CARD_BOTH_REQUEST);
    }
    /******************************************************自定义正面身份证**************************************************/
    private void toScanIdCardFrontCustom() {
        Intent intent = getScanIdCardCustomIntent(0, "请将身份证正面放入扫描框内");
        startActivityForResult(intent,  LF_SCAN_ID_CARD_CUSTOM_REQUEST);
    }
    /**
     * Builds the IDCardActivity intent. It asks for the camera image and the standard card image
     * but not the face image, and adds the stored scan preferences and the current ocrToken.
     */
    private Intent getScanIdCardIntent(int recognizeMode, String scanTips, boolean isScanBack) {
        Intent intent = new Intent(this, IDCardActivity.class);
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.idcard.recognizeMode", recognizeMode);
        intent.putExtra("com.welvarex.card.scanTips", scanTips);
        // The "请拍摄身份证" title is added only in manual mode for a non-back scan. Every caller here
        // passes isScanBack as false, so manual mode alone decides it.
        if (getScanIsManualRecognize() && !isScanBack) {//用户是否手动识别请拍摄身份证
            intent.putExtra("com.welvarex.card.title", "请拍摄身份证");
        }
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        intent.putExtra("com.welvarex.card.image", true);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("key_face_card_bitmap", false);
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
        intent.putExtra("com.welvarex.card.blur.threshold", LFSpUtils.getBlurThreshold(this));
        intent.putExtra("com.welvarex.card.token",ocrToken);
        // The auto-recognize extra carries the manual-recognition flag. The scan line follows the
        // cursor preference only when manual mode is off; in manual mode it is forced off.
        if (!isScanBack) {
            boolean isManualRecognize = getScanIsManualRecognize();
            intent.putExtra("com.welvarex.card.scan.auto.recognize", isManualRecognize);
            if (!isManualRecognize) {
                intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
            } else {
                intent.putExtra("com.welvarex.card.scan.line.status", false);
            }
        }
        return intent;
    }
    //正反面
    private Intent getScanBothIdCardIntent(int recognizeMode, final String scanTips) {
        // Builds the IDCardBothActivity intent with the front and back camera images and the
        // standard image requested, and no face image. Unlike the single-side intent, it sets no
        // title and no blur threshold.
        Intent intent = new Intent(this, IDCardBothActivity.class);
        intent.putExtra("com.welvarex.card.backDrawable",  R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.idcard.recognizeMode", recognizeMode);
        intent.putExtra("com.welvarex.card.scanTips", scanTips);
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        intent.putExtra("key_front_camera_aperture_bitmap", true);
        intent.putExtra("key_back_camera_aperture_bitmap", true);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("key_face_card_bitmap", false);
        intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
        intent.putExtra("com.welvarex.card.token",ocrToken);
        return intent;
    }

    private Intent getScanIdCardCustomIntent(int recognizeMode, final String scanTips) {
        // Uses the same extras as the both-sides intent but targets MyIDCardActivity.
        Intent intent = new Intent(this, MyIDCardActivity.class);
        intent.putExtra("com.welvarex.card.backDrawable",  R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.idcard.recognizeMode", recognizeMode);
        intent.putExtra("com.welvarex.card.scanTips", scanTips);
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        intent.putExtra("key_front_camera_aperture_bitmap", true);
        intent.putExtra("key_back_camera_aperture_bitmap", true);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("key_face_card_bitmap", false);
        intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
        intent.putExtra("com.welvarex.card.token",ocrToken);
        return intent;
    }
    /**
     * 扫描timeOut
     */
    private int getScanTimeOut() {
        // Reads the scan timeout from the SDK preferences, passing 30 as the second argument.
        return LFSpUtils.getScanTimeOut(this, 30);
    }
    /**
     * 扫描是否自动对焦
     *
     */
    private boolean getScanIsAutoFocus() {
        return LFSpUtils.getScanAutoFocus(this);
    }

    /**
     * 用户是否手动识别请拍摄身份证
     *
     */
    private boolean getScanIsManualRecognize() {
        return LFSpUtils.getManualRecognize(this);
    }
    /**
     * 横竖屏
     *
     */
    private int getScanOrientation() {
        // Maps the stored orientation index to the value the scanner expects: 0 gives 1, 1 gives
        // 4, and 2 gives 2. Any other index keeps the starting value of 1.
        int index = LFSpUtils.getScanOrientation(this, 0);
        int orientation = 1;
        switch (index) {
            case 0:
                orientation = 1;
                break;
            case 1:
                orientation = 4;
                break;
            case 2:
                orientation = 2;
                break;
        }
        return orientation;
    }
    /**
     * 自动正面
     */
    private void dealAutoScanIDCardFrontResult() {
        LogUtils.d(TAG,"===========dealAutoScanIDCardFrontResult()");
        // Each getReturnResult call removes its key, so these results can be read only once per
        // scan.
        LFIDCard frontIDCard = (LFIDCard) getReturnResult("com.welvarex.card.scanResult");
        byte[] cameraApertureFront = (byte[]) getReturnResult("com.welvarex.card.image");
        Object standardFrontImageData = getReturnResult("key_standard_card_bitmap");
        byte[] standardFrontImage = standardFrontImageData == null ? null : (byte[]) standardFrontImageData;
        // The front scan's camera image and standard image go into the back-side positions
        // (cameraApertureBackData and standardBackImageData), and the card goes in as frontIDCard.
        // With type BACK, initCardResultType then uses mBackCardViewData together with
        // mStandardBackBitmap, so the card and its image stay paired.
        setLFCheckVerify(frontIDCard, null, "扫描人像面", CARD_RESULT_TYPE_BACK, null, cameraApertureFront, null, standardFrontImage, null);
    }
    private void setLFCheckVerify(LFIDCard frontIDCard, LFIDCard backIDCard, String title, int resultType, byte[] cameraApertureFrontData, byte[] cameraApertureBackData, byte[] standardFrontImageData, byte[] standardBackImageData, byte[] faceImageData) {
        LogUtils.d(TAG,"===========setLFCheckVerify");
        // Writes all seven keys, passing null where a side is absent, then immediately reads them
        // back in onCheckVerifyResultData. The singleton is only a handoff between these two
        // calls.
        LFIntentTransportData.getInstance().putData(KEY_CAMERA_APERTURE_FRONT_IMAGE, cameraApertureFrontData);
        LFIntentTransportData.getInstance().putData(KEY_CAMERA_APERTURE_BACK_IMAGE, cameraApertureBackData);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FRONT_DATA, frontIDCard);
        LFIntentTransportData.getInstance().putData(KEY_CARD_BACK_DATA, backIDCard);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FRONT_STANDARD_IMAGE, standardFrontImageData);
        LFIntentTransportData.getInstance().putData(KEY_CARD_BACK_STANDARD_IMAGE, standardBackImageData);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FACE_IMAGE, faceImageData);
        onCheckVerifyResultData(title, resultType);
    }
    private Object getReturnResult(String key) {
        // Read-and-remove, so a second read of the same key after a scan yields whatever is stored
        // at that time, not this scan's data.
        Object returnResultData = LFIntentTransportData.getInstance().getData(key);
        // removeData
        LFIntentTransportData.getInstance().removeData(key);
        return returnResultData;
    }
    private void dealScanIDCardBackResult() {
        // The same card object fills both the front and back slots. Its images go into the front
        // positions, and the face image, if returned, goes into the face key.
        LFIDCard idCard = (LFIDCard) getReturnResult("com.welvarex.card.scanResult");
        byte[] cameraApertureData = (byte[]) getReturnResult("com.welvarex.card.image");
        Object standardImageData = getReturnResult("key_standard_card_bitmap");
        byte[] standardImageBytes = standardImageData == null ? null : (byte[]) standardImageData;
        Object faceImageData = getReturnResult("key_face_card_bitmap");
        byte[] faceImageBytes = faceImageData == null ? null : (byte[]) faceImageData;
        // With type FRONT, initCardResultType sends mFrontCardViewData, which initData builds from
        // mBackIDCard (this same card), with mStandardFrontBitmap (this scan's standard image).
        setLFCheckVerify(idCard, idCard, "扫描国徽面", CARD_RESULT_TYPE_FRONT, cameraApertureData, null, standardImageBytes, null, faceImageBytes);
    }

    private void initPresenter() {
        mIDCardPresenter = new LFCardResultPresenter();
    }

    /**
     * Creates a fresh presenter, loads the handoff data from the singleton into fields, then
     * starts the asynchronous view-data build in initData.
     */
    protected void onCheckVerifyResultData(String title, int cardResultType) {
        initPresenter();
        Intent intent = getIntent();
        if (intent != null) {
            mCardResultType = cardResultType;
            // mTitle comes from the activity's own launching intent, not from the title argument.
            mTitle = intent.getStringExtra(KEY_CARD_RESULT_TITLE);
            byte[] cameraApertureFrontData = (byte[]) getCardByKey(KEY_CAMERA_APERTURE_FRONT_IMAGE);
            if (cameraApertureFrontData != null) {
                // Each bitmap field is assigned only when its bytes exist, so a field with no new
                // data keeps the bitmap from an earlier scan. BitmapFactory.decodeByteArray
                // returns null for bytes it cannot decode.
                mCameraApertureFrontBitmap = BitmapFactory.decodeByteArray(cameraApertureFrontData, 0, cameraApertureFrontData.length);
            }
            byte[] cameraApertureBackData = (byte[]) getCardByKey(KEY_CAMERA_APERTURE_BACK_IMAGE);
            if (cameraApertureBackData != null) {
                mCameraApertureBackBitmap = BitmapFactory.decodeByteArray(cameraApertureBackData, 0, cameraApertureBackData.length);
            }
            byte[] standardFrontImageData = (byte[]) getCardByKey(KEY_CARD_FRONT_STANDARD_IMAGE);
            if (standardFrontImageData != null) {
                mStandardFrontBitmap = BitmapFactory.decodeByteArray(standardFrontImageData, 0, standardFrontImageData.length);
            }
            byte[] standardBackImageData = (byte[]) getCardByKey(KEY_CARD_BACK_STANDARD_IMAGE);
            if (standardBackImageData != null) {
                mStandardBackBitmap = BitmapFactory.decodeByteArray(standardBackImageData, 0, standardBackImageData.length);
            }
            byte[] faceImageData = (byte[]) getCardByKey(KEY_CARD_FACE_IMAGE);
            if (faceImageData != null) {
                mFaceBitmap = BitmapFactory.decodeByteArray(faceImageData, 0, faceImageData.length);
            }
            // The casts assume the stored objects are LFIDCard, or null when a side was absent.
            mFrontIDCard = (LFIDCard) getCardByKey(KEY_CARD_FRONT_DATA);
            mBackIDCard = (LFIDCard) getCardByKey(KEY_CARD_BACK_DATA);
        }
        // Runs even when getIntent() is null. In that case it works with whatever card fields are
        // already set.
        initData();
    }
    private void initCardResultType(IDCardViewData frontCardViewData, IDCardViewData backCardViewData) {
        LogUtils.d(TAG,"===========initCardResultType"+mCardResultType);
        // FRONT pairs mFrontCardViewData with mStandardFrontBitmap, and BACK pairs
        // mBackCardViewData with mStandardBackBitmap. Any other type delivers nothing.
        switch (mCardResultType) {
            case CARD_RESULT_TYPE_FRONT:
                LogUtils.d(TAG,"===========CARD_RESULT_TYPE_FRONT:"+frontCardViewData);
                refreshCheckVerifyResultData(frontCardViewData, mStandardFrontBitmap);
                break;
            case CARD_RESULT_TYPE_BACK:
                refreshCheckVerifyResultData(backCardViewData, mStandardBackBitmap);
                break;
            default:
                break;
        }
    }

    private void initData() {
        LogUtils.d(TAG,"===========initData()");
        // View data from mBackIDCard goes into mFrontCardViewData, and view data from mFrontIDCard
        // goes into mBackCardViewData. When both cards are set, the second conversion is chained
        // inside the first callback, so refreshData runs once after both finish. If both cards are
        // null, nothing is delivered.
        if (mBackIDCard != null) {
            mIDCardPresenter.getCardViewData(mBackIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(IDCardViewData frontCardViewData) {
                    mFrontCardViewData = frontCardViewData;
                    if (mFrontIDCard != null) {
                        mIDCardPresenter.getCardViewData(mFrontIDCard, new LFCardResultPresenter.ICardResultCallback() {
                            @Override
                            public void callback(IDCardViewData frontCardViewData1) {
                                mBackCardViewData = frontCardViewData1;
                                refreshData();
                            }
                            @Override
                            public void fail(String message) {
                                showToast("解析数据失败");
                                finish();
                            }
                        });
                    } else {
                        // With no front card, refreshData runs after just the back card's view
                        // data. Only a FRONT result type would then find data.
                        refreshData();
                    }
                }
                @Override
                public void fail(String message) {
                    // Any presenter failure shows a toast and finishes the activity, so the
                    // listener is never called for this scan.
                    showToast("解析数据失败");
                    finish();
                }
            });
        } else if (mFrontIDCard != null) {
            mIDCardPresenter.getCardViewData(mFrontIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(IDCardViewData frontCardViewData) {
                    mBackCardViewData = frontCardViewData;
                    refreshData();
                }
                @Override
                public void fail(String message) {
                    showToast("解析数据失败");
                    finish();
                }
            });
        }
    }





    private void refreshData() {
        // Posts to the UI thread so the listener runs there, whichever thread the presenter calls
        // back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCardResultType(mFrontCardViewData, mBackCardViewData);
            }
        });
    }

    /**
     * Same read-and-remove behavior as getReturnResult and getData.
     */
    public Object getCardByKey(String key) {
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }

    /**
     * Returns null for null input, and otherwise whatever decodeByteArray produces, which is also
     * null for bytes it cannot decode.
     */
    public Bitmap getBitmapByByte(byte[] cameraApertureFront) {
        Bitmap bitmap;
        if (cameraApertureFront != null) {
            bitmap = BitmapFactory.decodeByteArray(cameraApertureFront, 0, cameraApertureFront.length);
        } else {
            bitmap = null;
        }
        return bitmap;
    }
    /////////////////////身份证回调/////////////////////////
    private void refreshCheckVerifyResultData(IDCardViewData idCardViewData, Bitmap originBitmap) {
        // Sends the item id, the chosen side's view data and its standard bitmap to the listener.
        listenter.onPhotoIdCardItemClick(itmeId,idCardViewData,originBitmap);
    }
    /*************************************************银行卡*************************************************
     */
    private void toScanCard() {
        // Results return under LF_SCAN_BANK_CARD_FRONT_REQUEST and are handled by
        // dealScanBankCardFrontResult.
        Intent intent = getScanCardIntent();
        startActivityForResult(intent, LF_SCAN_BANK_CARD_FRONT_REQUEST);
    }
    private Intent getScanCardIntent() {
        Intent intent = new Intent(this, BankCardActivity.class);
        // Despite its name, autoRecognition holds the manual-recognition preference. When it is
        // true, the title, the edge-alignment tip and a hidden scan line are set.
        boolean autoRecognition = getScanIsManualRecognize();
        if (autoRecognition) {
            intent.putExtra("com.welvarex.card.title", "请拍摄银行卡");
        }
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
        intent.putExtra("com.welvarex.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);
        intent.putExtra("com.welvarex.card.title.right.to.vertical.title", "横卡请切换");
        intent.putExtra("com.welvarex.card.title.right.to.horizontal.title", "竖卡请切换");
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.image", true);
        // The standard card bitmap extra is false here, unlike the ID card intents, which pass
        // true.
        intent.putExtra("key_standard_card_bitmap", false);
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        if (autoRecognition) {//用户是否手动识别切换扫描Text
            intent.putExtra("com.welvarex.card.scanTips", "请将银行卡边缘与取景框重合");
            intent.putExtra("com.welvarex.card.scan.line.status", false);
        } else {
            intent.putExtra("com.welvarex.card.scanTips", "请将银行卡放入扫描框内");
            intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        }
        intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
        intent.putExtra("com.welvarex.card.scan.auto.recognize", getScanIsManualRecognize());
        intent.putExtra("com.welvarex.card.token",ocrToken);
        return intent;
    }
    private void dealScanBankCardFrontResult(Intent intent) {
        // Moves the scanner's output from its own keys to this class's bank keys, and
        // onCheckVerifyResultDataByCard reads and removes them straight after. The intent argument
        // is not read.
        LFBankCard mBankCard = (LFBankCard) getReturnResult("com.welvarex.card.scanResult");
        byte[] cameraApertureDate = (byte[]) getReturnResult("com.welvarex.card.image");
        byte[] standardImageDate = (byte[]) getReturnResult("key_standard_card_bitmap");
        LFIntentTransportData.getInstance().putData(KEY_CARD_DATA, mBankCard);
        LFIntentTransportData.getInstance().putData(KEY_ORIGINAL_BANK_IMAGE, cameraApertureDate);
        LFIntentTransportData.getInstance().putData(KEY_STANDARD_BANK_IMAGE, standardImageDate);
        onCheckVerifyResultDataByCard();
    }
    private void initBankCardPresenter() {
        mBankCardResultPresenter = new LFBankCardResultPresenter();
    }
    private void onCheckVerifyResultDataByCard() {
        initBankCardPresenter();
        // Unlike the ID card path, this does not check getIntent(). The card must be present or
        // the activity finishes.
        mBankCard = (LFBankCard) getData(KEY_CARD_DATA);
        Object cameraApertureData = getData(KEY_ORIGINAL_BANK_IMAGE);
        // Each bitmap field is assigned only when its data exists, so an earlier scan's bitmap
        // stays otherwise.
        if (cameraApertureData!=null) {
            byte[] originalBankImageData = (byte[]) cameraApertureData;
            if (originalBankImageData != null) {
                mOriginalBitmap = BitmapFactory.decodeByteArray(originalBankImageData, 0, originalBankImageData.length);
            }
        }
        Object standardImageData = getData(KEY_STANDARD_BANK_IMAGE);
        if (standardImageData != null) {
            byte[] standardBankImageData = (byte[]) standardImageData;
            if (standardBankImageData != null) {
                mStandardBitmap = BitmapFactory.decodeByteArray(standardBankImageData, 0, standardBankImageData.length);
            }
        }
        // The presenter callback has no failure branch here, so only a null card leads to the
        // error toast and finish.
        if (mBankCard != null) {
            mBankCardResultPresenter.getCardViewData(mBankCard, new LFBankCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(LFBankCardViewData viewData) {
                    refreshBankCardView(viewData);
                }
            });
        } else {
            showToast("解析数据失败");
            finish();
        }
    }
    private void refreshBankCardView(final LFBankCardViewData viewData) {
        // Moves delivery to the UI thread, matching refreshData on the ID card side.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBankCardResultType(viewData);
            }
        });
    }
    private Object getData(String key) {
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }
    protected void initBankCardResultType(LFBankCardViewData viewData) {
        // Sends the original and standard bitmaps from fields. Either may be null, or left over
        // from an earlier scan, if this scan returned no bytes for it.
        listenter.onPhotoBankCardItemClick(itmeId,viewData,mOriginalBitmap,mStandardBitmap);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG,"================requestCode::"+requestCode+"=======resultCode::"+resultCode);
        // The superclass handles the result first. Only the three scan codes below are routed
        // here; both-sides, smart and custom results pass through untouched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LF_SCAN_BANK_CARD_FRONT_REQUEST:
            case LF_SCAN_ID_CARD_FRONT_REQUEST:
            case LF_SCAN_ID_CARD_BACK_REQUEST:
                toCheckOcrInto(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }
    private void toCheckOcrInto(int requestCode, int resultCode, Intent data) {
        // A result code of 1 means data is ready. Codes 2, 0 and 4 show a toast and bump the
        // stored failure count, and any other code is ignored.
        switch (resultCode) {
            case 2:
                showToast("相机权限未获得");
                setPhotoOcrFailCallBack("相机权限未获得");
                break;
            case 0:
            case 4:
                showToast("扫描被取消");
                setPhotoOcrFailCallBack("扫描被取消");
                break;
            case 1:
                // Only this branch reads scan output from the transport singleton.
                toCheckOcrByRequest(requestCode, data);
                break;
            default:
                break;
        }
    }
    /**
     * 按请求码处理扫描结果
     * @param requestCode
     * @param data
     */
    private void toCheckOcrByRequest(int requestCode, Intent data) {
        // Chooses the handler from the request code used when the scan was launched.
        switch (requestCode) {
            case LF_SCAN_BANK_CARD_FRONT_REQUEST:
                LogUtils.d(TAG,"=========dealScanBankCardFrontResult");
                dealScanBankCardFrontResult(data);
                break;
            case LF_SCAN_ID_CARD_FRONT_REQUEST:
                LogUtils.d(TAG,"=========dealAutoScanIDCardFrontResult");
                dealAutoScanIDCardFrontResult();
                break;
            case LF_SCAN_ID_CARD_BACK_REQUEST:
                LogUtils.d(TAG,"=========dealScanIDCardBackResult");
                dealScanIDCardBackResult();
                break;
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match on "YLSW". null gives false.
     */
    public boolean isYSByOcrChannel(String ocrChannel) {
        boolean ocrYsChannel = false;
        if("YLSW".equals(ocrChannel)){
            ocrYsChannel=true;
        }
        return ocrYsChannel;
    }
    /**
     * Checks the itmeId field rather than an argument; the result equals
     * isCheckOcrByItemId(itmeId).
     */
    public boolean isCheckOcrJSChannelByItemId(){
        boolean ocrJSChannel = false;
        if(9 == itmeId||10==itmeId
                ||11==itmeId){
            ocrJSChannel=true;
        }
        return ocrJSChannel;
    }
    /**
     * Same test as isCheckOcrJSChannelByItemId, also on the itmeId field.
     */
    public boolean isCheckOcrChannel() {
        boolean checkOcr = false;
        if(9 == itmeId||10==itmeId
                ||11==itmeId){
            checkOcr=true;
        }
        return checkOcr;
    }
    public void CountOcrFailTimesAdd(){
        LogUtils.d(TAG,"=============CountOcrFailTimesAdd()");
        // Read, add one, then write back under "income_ocrfail_true_times". For example, a stored
        // 2 becomes 3, and a missing key counts as 0 and becomes 1.
        int intParam = PreferenceUtils.getIntParam("income_ocrfail_true_times", 0);
        PreferenceUtils.saveParam("income_ocrfail_true_times", intParam+1);
    }
    public void CountOcrFailTimesClear(){
        // Sets the stored count back to 0, so isOverOcrTime then depends on the limit alone.
        PreferenceUtils.saveParam("income_ocrfail_true_times", 0);
    }
    public boolean isOverOcrTime(){
        boolean isOverOcr = false;
        int number = 0;
        try {
            // The limit is parsed from the stored user data. Any exception, such as a missing user
            // or text that is not a number, leaves it at 0.
            UserData userData = UserData.getUserDataInSP();
            number = Integer.valueOf(userData.getOcrFailNumber());
        } catch (Exception e) {
        }
        int mOcrFailNumber =PreferenceUtils.getIntParam("income_ocrfail_true_times", 0);
        LogUtils.d(TAG,"=========::"+number+"=====mOcrRealTiems:"+mOcrFailNumber);
        // True once the count reaches the limit. With a limit of 3, a count of 2 gives false and a
        // count of 3 gives true. With the limit left at 0, any count, including 0, gives true.
        if(Integer.valueOf(mOcrFailNumber)>=Integer.valueOf(number)){
            isOverOcr=true;
        }
        return isOverOcr;
    }
    private void setPhotoOcrFailCallBack(String error) {
        // The count only increases when a listener has been set. The message itself is shown by
        // the caller's toast.
        if(listenter!=null){
            LogUtils.d(TAG,"=============CountOcrFailTimesAdd()");
            CountOcrFailTimesAdd();
        }
    }

    /**
     * Returns the same value as isYSByOcrChannel, true only for "YLSW".
     */
    public boolean isCheckUpLoadPic(String ocrChannel) {
        boolean ocrYsChannel = false;
        if(isYSByOcrChannel(ocrChannel)){
            ocrYsChannel=true;
        }
        return ocrYsChannel;
    }
    /**
     * Exact, case-sensitive match on "JSKJ". null gives false.
     */
    public boolean isJSKJByOcrChannel(String ocrChannel) {
        boolean ocrJSChannel = false;
        if("JSKJ".equals(ocrChannel)){
            ocrJSChannel=true;
        }
        return ocrJSChannel;
    }

    public boolean isYLSWByOcrChannel(String ocrChannel) {
        boolean ocrYLSWChannel = false;
        if("YLSW".equals(ocrChannel)){
            ocrYLSWChannel=true;
        }
        return ocrYLSWChannel;
    }
    /**
     * ocr渠道为JSKJ、该项需要OCR校验、且失败计数已达上限
     * @param ocrChannel
     * @param itemId
     * @return
     */
    public boolean isJSKJOCR2Sdk(String ocrChannel,int itemId) {
        boolean isTrue = false;
        if(isJSKJByOcrChannel(ocrChannel)&&isCheckOcrByItemId(itemId)&&isOverOcrTime()){
            isTrue=true;
        }
        return isTrue;
    }
    /**
     * ocr渠道为YLSW、该项需要OCR校验、且失败计数已达上限
     * @param ocrChannel
     * @param itemId
     * @return
     */
    public boolean isYLSWOCR2Ht(String ocrChannel, int itemId) {
        boolean isTrue = false;
        if(isYSByOcrChannel(ocrChannel)&&isCheckOcrByItemId(itemId)&&isOverOcrTime()){
            isTrue=true;
        }
        return isTrue;
    }

    /**
     * 是否银行卡
     * @param itmeid
     * @return
     */
    public boolean isBankCard(int itmeid) {
        // Only item 11 is the bank card, matching the scan choice in toLFNextStepType.
        boolean bankCard = false;
        if(11==itmeid){
            bankCard=true;
        }
        return bankCard;
    }
    /**
     * 是否需要OCR校验
     * @param itmeid
     * @return
     */
    public boolean isCheckOcrByItemId(int itmeid) {
        // Items 9, 10 and 11 are the three items that toLFNextStepType can scan.
        boolean check = false;
        if(9==itmeid||10==itmeid
                ||11==itmeid){
            check=true;
        }
        return check;
    }
    /**
     * YLSW渠道是否需要OCR校验
     * @param itmeid
     * @return
     */
    public boolean isCheckOcrYLSWChannelByItemId(int itmeid) {
        // Leaves out item 10, the ID card reverse scan.
        boolean check = false;
        if(9==itmeid||11==itmeid){
            check=true;
        }
        return check;
    }

    /**
     * 身份证正面
     * @param itmeid
     * @return
     */
    public boolean isIdCard(int itmeid) {
        // Same test as isIdCardFront: true only for item 9.
        boolean is = false;
        if(9==itmeid){
            is=true;
        }
        return is;
    }
    public boolean isIdCardBack(int itmeid) {
        boolean is = false;
        if(10==itmeid){
            is=true;
        }
        return is;
    }
    /**
     * Item 9 launches the mode-1 ID card scan in toLFNextStepType.
     */
    public boolean isIdCardFront(int itmeid) {
        boolean is = false;
        if(9==itmeid){
            is=true;
        }
        return is;
    }

    /**
     * 只有身份证正面和银行卡上传
     * @return
     */
    public boolean isYsOcrUpLoadPicCheckResponse(int itmeid) {
        // Same item set as isCheckOcrYLSWChannelByItemId, items 9 and 11.
        boolean isCheck=false;
        if(9==itmeid||11==itmeid) {
            isCheck=true;
        }
        return isCheck;
    }
    /**
     * Implemented by the caller of toLFNextStep. Exactly one of its methods is called per
     * successful scan, on the UI thread, with the item id that was passed in.
     */
    public interface OnIncomePhotoByJSListener {
        /**
         * 银行卡集成回调
         * @param id
         * @param viewData
         */
        void onPhotoBankCardItemClick(int id, LFBankCardViewData viewData, Bitmap originBitmap,
                                      Bitmap standardBitmap);
        /**
         * 身份证集成回调
         * @param id
         * @param idCardViewData
         */
        void onPhotoIdCardItemClick(int id, IDCardViewData idCardViewData, Bitmap originBitmap);
    }

    /**
     * 获取OCR授权Token
     */
    private void requestToken(){
        // Items 9 and 10 share "idcard_ocr" and item 11 uses "bankcard_ocr". Any other id sends an
        // empty detectionType.
        String detectionType = "";
        switch (itmeId){
            case 9:
            case 10:
                detectionType = "idcard_ocr";
                break;
            case 11:
                detectionType = "bankcard_ocr";
                break;
            default:
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("detectionType", detectionType);
        // Asynchronous POST. The scan starts only from onResponse, and only when a token is
        // present.
        OkHttpClientManager.postAsyn(ApiUtil.getLinkToken_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error closes the progress dialog and stops the flow, so no scan
                // starts.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    // The header is parsed with Gson and the body with org.json, both from the
                    // same response string.
                    if (header.getHeader().getSucceed()) {
                        //解析body
                        JSONObject jObject = new JSONObject(response).getJSONObject("body");
                        // The token is kept in ocrToken for the intents and also set in the static
                        // LFCardOcr.token before the scan starts. A successful response with no
                        // "token" key does nothing further.
                        if (jObject.has("token")) {
                            ocrToken = jObject.getString("token");
                            LFCardOcr.token = ocrToken;
                            toLFNextStepType();
                        }
                    }else{
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        },ApiUtil.getLinkToken_url);
    }
}
