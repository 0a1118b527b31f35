package com.albeza.albeza_shop.activity.advert;

import android.app.Activity;
import android.text.TextUtils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AdQueryRsBean;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.io.File;

public class AdvertPresenter implements AdVertContract.Presenter {

    private static final String TAG = "AdvertPresenter";
    private AdVertContract.View mView;
    private static final String fileName_ad = "addata";
    /**
     * Built when the class is first loaded, so MyApplication.mContext must already be set by then.
     */
    private static final String downFileDir = MyApplication.mContext.getFilesDir() + "/ad/";

    /**
     * Every advert downloads to this same path, so a new download replaces the previous file.
     */
    private static final String downAbPath = downFileDir + fileName_ad;
    public AdvertPresenter(AdVertContract.View loginView) {
        mView = loginView;
    }

    @Override
    public void AdQueryData(final Activity mActivity) {
        // The URL also serves as the request tag.
        String url = Util.changeOtherADVURL(1);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                mView.AdQueryDataFiled("查询广告数据异常");
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The progress dialog is closed first so that it closes on every branch of the
                // response.
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdQueryRsBean adQueryRsBean = GsonUtil.GsonToBean(response, AdQueryRsBean.class);
                        if (adQueryRsBean != null) {
                            if (adQueryRsBean.isStatus()) {
                                // A successful reply with null data changes nothing: stored
                                // settings and the file stay as they are.
                                if(adQueryRsBean.getData()!= null){
                                    if(isNormalAdData(adQueryRsBean.getData().getType())){//处于正常广告的播放状态
                                        if(checkIsLoad(adQueryRsBean.getData())){//若相同的广告id，则无需重新下载，直接展示
                                            toDownVideoData(adQueryRsBean.getData());//下载广告文件
                                        }
                                    }else{
                                        // A type other than video, gif or pic, like status false
                                        // below, clears the stored advert so AdvertActivity goes
                                        // straight to login.
                                        deleteParamsData();
                                    }
                                }
                            } else {
                                deleteParamsData();
                            }
                        } else {
                            mView.AdQueryDataFiled("查询广告数据异常");
                        }
                    } catch (Exception e) {
                        mView.AdQueryDataFiled("查询广告数据异常");
                    }
                } else {
                    mView.AdQueryDataFiled("查询广告数据异常");
                }
            }
        }, url);

    }

    @Override
    public void toDownVideoData(final AdQueryRsBean.DataBean advertBean) {
        final String allfileName;
        String downUrl;
        if ("video".equals(advertBean.getType())) {
            downUrl= advertBean.getVideo();
        } else {
            downUrl=advertBean.getImg();
        }
        File fileDir = new File(downFileDir);
        // mkdir creates only the last level, which is enough here because getFilesDir() creates
        // the files directory itself.
        if (!fileDir.exists())
            fileDir.mkdir();
        allfileName = downAbPath;
        OkHttpClientManager.downloadAsyn(downUrl, downFileDir, fileName_ad,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed download only logs, so the previous advert's settings stay in
                // preferences.
                LogUtils.d(TAG, "===downloadAsyn ---onError");
            }

            @Override
            public void onResponse(String response ) {
                LogUtils.d(TAG, "===downloadAsyn ---onError");

                // Settings are saved only when the file is on disk, so advert_path is written only
                // after its file is present.
                if (FileUtil.fileIsExists(allfileName)) {
                    saveParamsData(advertBean, allfileName);
                }
            }
        }, downUrl);
    }

    /**
     * Writes the keys that AdvertActivity.initData reads; secondTtype becomes the countdown length
     * in seconds, and advert_indexNumber is what checkIsLoad compares against next time.
     */
    public void saveParamsData(AdQueryRsBean.DataBean advertBean, String allfilename) {
        PreferenceUtils.saveParam("link_value", advertBean.getLink());
        PreferenceUtils.saveParam("secondTtype_value", advertBean.getSecondTtype());
        PreferenceUtils.saveParam("type_value", advertBean.getType());
        if ("video".equals(advertBean.getType())) {
            PreferenceUtils.saveParam("advert_url_value", advertBean.getVideo());
        } else {
            PreferenceUtils.saveParam("advert_url_value", advertBean.getImg());
        }
        PreferenceUtils.saveParam("advert_path", allfilename);
        PreferenceUtils.saveParam("advert_title", advertBean.getTitle());
        PreferenceUtils.saveParam("advert_indexNumber", advertBean.getIndexNumber() + "");
        PreferenceUtils.saveParam("advert_effNumber", advertBean.getEffNumber() + "");
        PreferenceUtils.saveParam("advert_timeNumber", advertBean.getTimeNumber() + "");
    }

    /**
     * Empty strings make AdvertActivity find no duration and go straight to login; the downloaded
     * file is deleted as well.
     */
    public void deleteParamsData(){
        PreferenceUtils.saveParam("link_value", "");
        PreferenceUtils.saveParam("secondTtype_value", "");
        PreferenceUtils.saveParam("type_value", "");
        PreferenceUtils.saveParam("advert_url_value", "");
        PreferenceUtils.saveParam("advert_path", "");
        PreferenceUtils.saveParam("advert_title", "");
        PreferenceUtils.saveParam("advert_indexNumber", "");
        PreferenceUtils.saveParam("advert_effNumber", "");
        PreferenceUtils.saveParam("advert_timeNumber", "");
        FileUtil.deleteFiles(downAbPath);
    }

    private boolean isNormalAdData(String adType) {
        return TextUtils.equals(adType,"video")||TextUtils.equals(adType,"gif")||TextUtils.equals(adType,"pic");
    }

    /**
     * A stored index of 0, the default when the key is absent, always means download; otherwise
     * only a different number does: stored 7 with new 7 gives false, new 8 gives true.
     */
    public boolean checkIsLoad(AdQueryRsBean.DataBean advertBean){
        boolean isLoad = false;
        String nowindexNumber = advertBean.getIndexNumber()+"";
        String lastindexNumber = PreferenceUtils.getStringParam("advert_indexNumber","0");
        if (MathUtil.StringToInt(lastindexNumber)==0){//若目前无广告页，直接下载
            isLoad = true;
        }else{
            if (MathUtil.StringToInt(nowindexNumber)!=MathUtil.StringToInt(lastindexNumber)){
                isLoad = true;
            }
        }
        return isLoad;
    }

}
