/*
 * Feeds a ViewPager of banner images from a list of BannerInfo records, one inflated
 * sale_viewpager_item page per record. Callers fill the list through setDatas, addData or
 * addDatas, and each of these notifies the pager. instantiateItem then builds a page whose image
 * comes from a URL or a resource id. Its click either passes advert banners to the registered
 * OnBannerListener or opens the link in WebViewBVActivity. Every page uses one image height,
 * computed once in the constructor.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.utils.WindowInfo;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class SaleAdvAdapter extends PagerAdapter {

    private Context context;
    /**
     * The adapter owns this list: setDatas and addDatas copy the caller's elements into it rather
     * than keeping the caller's list.
     */
    private List<BannerInfo> datas;
    /**
     * Pixel height given to every banner image, fixed at construction, so it does not follow later
     * width changes.
     */
    private int height;

    /**
     * Receives clicks on banners whose type is bannerType_advert, and it is not checked for null
     * before use.
     */
    private OnBannerListener listener;
    public void setOnBannerListener(OnBannerListener listener){
        this.listener = listener;
    }

    /**
     * Both callbacks get the clicked record plus a flag string; for advert clicks the flag is the
     * banner link.
     */
    public interface OnBannerListener {
        void onBannerItemClick(BannerInfo bannerInfo, String flag);
        void onAdvertItemClick(BannerInfo bannerInfo, String flag);
    }

    public SaleAdvAdapter(Context context) {
        this.context = context;

        if (datas == null) {
            datas = new ArrayList<>();
        }

        // The width less 24dp is scaled to a 720:280 aspect, multiplying before dividing to keep
        // integer precision; e.g. width 1080 with 24dp = 72px gives (1008 * 280) / 720 = 392.
        height = (new WindowInfo().getWidth() - ABPixelUtil.dp2px(24, context)) * 280 / 720;
    }

    /**
     * Clears and refills in place, so the pager is notified once, after the new items are in.
     */
    public void setDatas(List<BannerInfo> datas) {
        this.datas.clear();
        addDatas(datas);
    }

    public void addData(BannerInfo data) {
        this.datas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<BannerInfo> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with instantiateItem, which returns the page view itself as the key object.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.sale_viewpager_item, container, false);
        ImageView advImage = view.findViewById(R.id.iv_sale_adv);

        // Applies the shared height before any image is loaded.
        ViewGroup.LayoutParams layoutParams = advImage.getLayoutParams();
        layoutParams.height = height;
        advImage.setLayoutParams(layoutParams);

        // An attachment URL takes priority; with none, a resource id of -1 leaves the image empty.
        if (TextUtils.isEmpty(datas.get(position).getBanner_attachment())) {
            if (-1 != datas.get(position).getResID()) {
                advImage.setImageResource(datas.get(position).getResID());
            }
        } else {
            ImageLoaderUtils.loadBitmap(datas.get(position).getBanner_attachment(), advImage);
        }
        // The click handler reads datas at click time; pages are rebuilt whenever the list
        // changes, so the position matches the item shown.
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Banners with an empty link ignore clicks.
                    if (!TextUtils.isEmpty(datas.get(position).getBanner_link())) {
                        // advert banners go to the listener, others open in the in-app web view
                        if (!TextUtils.isEmpty(datas.get(position).getBannner_type()) && TextUtils.equals(datas.get(position).getBannner_type(),"bannerType_advert")) {
                            listener.onAdvertItemClick(datas.get(position), datas.get(position).getBanner_link());
                        } else {
                            // WebViewBVActivity gets the banner name as title and the link as url.
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("title", datas.get(position).getBanner_name());
                            bundle1.putString("url", datas.get(position).getBanner_link());
                            ScreenSwitch.switchActivity(context, WebViewBVActivity.class, bundle1, -1);
                        }
                    }
            }
        });
        // The page must be added to the container here, since the pager only keeps the returned
        // object.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because the returned key object is the page view itself.
        return view == object;
    }

}
