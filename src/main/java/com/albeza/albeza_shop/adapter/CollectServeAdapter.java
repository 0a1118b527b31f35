/*
 * Binds collection-service rows in one of three modes fixed at construction by come. Mode 0 lists
 * existing services with binding, upgrade and a status badge; mode 1 offers applying, with a
 * detail link; mode 2 offers changing, with the same link. convert first colours the name and
 * divider by row position, then sets texts and click listeners for the mode, and adds the badge
 * only when mode 0 has parsed a status. Each click handler stores a new Bundle in the shared
 * bundle field and starts an activity through ScreenSwitch.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * The adapter is also the click listener passed to setTvOnClick for the binding view.
 */
public class CollectServeAdapter extends ABBaseAdapter<ContentBean> implements View.OnClickListener {
    /**
     * Mode selector: 0, 1 or 2; any other value binds only the colours, the remark and the
     * adapter-level click.
     */
    private int come;
    /**
     * Shared by all click handlers; each one replaces it with a fresh Bundle before switching, so
     * extras from an earlier click are not carried over.
     */
    Bundle bundle;

    public CollectServeAdapter(Context context, int come) {
        super(context);
        this.come = come;
    }

    @Override
    public void convert(ABViewHolder holder, final ContentBean model) {
        // Each mode branch below later calls setOnClickListener on this same view.
        holder.setTvOnClick(R.id.collect_serve_item_binding,this);
        // Colours cycle by position: for example, position 4 gives 4 % 3 = 1, so both the divider
        // and the name use style_btn_color_nor.
        int colorIndex = holder.getPosition() % 3;
        switch (colorIndex) {
            case 0:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.red_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(),R.color.red_2);
                break;
            case 1:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.style_btn_color_nor);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(),R.color.style_btn_color_nor);
                break;
            case 2:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.green_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(),R.color.green_2);
                break;
        }
        // Stays -1 unless mode 0 parses a status, and the badge code at the end checks for that
        // value.
        int status = -1;
        TextView update_update;
        switch (come) {
            case 0:
                // status must be an integer string; Integer.parseInt throws NumberFormatException
                // on any other text.
                status = Integer.parseInt(model.getStatus());
                TextView update_time = (TextView) holder.getView(R.id.collect_serve_item_time);
                TextView detail_service = (TextView) holder.getView(R.id.collect_serve_item_detail);
                // The detail view goes back to its inflated text, colour and visibility before the status is applied.
                if (detail_service.getTag() == null) {
                    detail_service.setTag(new Object[]{detail_service.getText(), detail_service.getTextColors(), detail_service.getVisibility()});
                }
                Object[] detailDefault = (Object[]) detail_service.getTag();
                detail_service.setText((CharSequence) detailDefault[0]);
                detail_service.setTextColor((ColorStateList) detailDefault[1]);
                detail_service.setVisibility((Integer) detailDefault[2]);
                detail_service.setOnClickListener(null);

                TextView binding_machine = (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView update_service = (TextView) holder.getView(R.id.collect_serve_item_update);

                update_time.setVisibility(View.VISIBLE);
                // Only status 4 may show the upgrade button, and only when up_flag is non-empty;
                // INVISIBLE rather than GONE keeps its space in the row.
                if (status == 4){
                    if (!TextUtils.isEmpty(model.getUp_flag())){
                        update_service.setVisibility(View.VISIBLE);
                    }else{
                        update_service.setVisibility(View.INVISIBLE);
                    }
                    // The in-use text is shown when either jh_code or using_flag is non-empty,
                    // with jh_code checked first.
                    if (!TextUtils.isEmpty(model.getJh_code())){
                        update_time.setText("正在使用");
                    }else{
                        if (!TextUtils.isEmpty(model.getUsing_flag())){
                            update_time.setText("正在使用");
                        }else{
                            update_time.setText("");
                        }
                    }

                }else{
                    update_time.setText("");
                    update_service.setVisibility(View.INVISIBLE);
                }


                // Opens the binding screen with bp_id and rely_hardware, both turned into strings
                // by concatenation.
                binding_machine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("bpid", model.getBp_id()+"");
                        bundle.putString("rely_hardware", model.getRely_hardware()+"");
                        ScreenSwitch.switchActivity(mContext, BindingMachineActivity.class, bundle, -1);
                    }
                });

                // up_flag is checked again at click time: with a jh_code the upgrade screen gets
                // tag "scanCode" and the code as text, without one it gets tag "device", and with
                // no up_flag the click only logs.
                update_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(model.getUp_flag())){
                            if (!TextUtils.isEmpty(model.getJh_code())){
                                bundle = new Bundle();
                                bundle.putString("tag","scanCode");
                                bundle.putString("text", model.getJh_code());
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle,-1);
                            }else{
                                bundle = new Bundle();
                                bundle.putString("tag","device");
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle,-1);
                            }

                        }else{
                            LogUtils.d("后台下发数据不合逻辑");
                        }
                    }
                });
                break;
            case 1:
                status = -1;

                detail_service = (TextView) holder.getView(R.id.collect_serve_item_detail);

                binding_machine = (TextView) holder.getView(R.id.collect_serve_item_binding);

                // Mode 1 relabels the detail and binding views, and the upgrade view is removed
                // from the layout with GONE.
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                holder.setText(R.id.collect_serve_item_binding,"申请");
                // Opens the service's link in WebViewActivity, using the service name as the
                // title.
                detail_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });

                update_update = ((TextView) holder.getView(R.id.collect_serve_item_update));
                update_update.setVisibility(View.GONE);

                // Opens the service detail screen for an application, passing the local ksn, the
                // local scan code and bp_id.
                binding_machine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag","apply");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid",model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class,bundle,-1);
                    }
                });

                break;
            case 2:
                // Mode 2 uses the same detail link as mode 1; the binding view takes the
                // R.string.change label and sends tag "update" instead of "apply".
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                holder.setText(R.id.collect_serve_item_binding,mContext.getString(R.string.change));

                detail_service = (TextView) holder.getView(R.id.collect_serve_item_detail);

                binding_machine = (TextView) holder.getView(R.id.collect_serve_item_binding);
                update_update = ((TextView) holder.getView(R.id.collect_serve_item_update));
                update_update.setVisibility(View.GONE);

                detail_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });

                binding_machine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag","update");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid",model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class,bundle,-1);
                    }
                });
                break;
        }
        // The remark is set in every mode, before the badge check.
        holder.setText(R.id.collect_serve_item_scribe, model.getRemark());
        // Only mode 0 reaches the status badge. Modes 1 and 2 leave status at -1, and so does
        // any come value other than 0, 1 or 2.
        if (status == -1){
            return;
        }
        // Statuses 1 and 2 share the audit badge, 3 shows the fail badge and turns the detail view
        // into a red edit button, and 4 shows the workable badge.
        switch (Integer.parseInt(model.getStatus())) {
            case 1:
            case 2:
                ImageView audit_img = (ImageView) holder.getView(R.id.collect_serve_item_status);
                audit_img.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status,R.drawable.audit_img);
                break;
            case 3:
                ImageView fail_img = (ImageView) holder.getView(R.id.collect_serve_item_status);
                fail_img.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status,R.drawable.fail_img);

                TextView change_fail = (TextView) holder.getView(R.id.collect_serve_item_detail);
                holder.setTextAndColor(R.id.collect_serve_item_detail,"修改",R.color.red);
                change_fail.setVisibility(View.VISIBLE);
                // The edit button opens the service detail screen with tag "fail" and the
                // service's bp_id.
                change_fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "fail");
                        bundle.putString("bpid", model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class,bundle,-1);
                    }
                });
                break;
            case 4:
                ImageView workable_img = (ImageView) holder.getView(R.id.collect_serve_item_status);
                workable_img.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status,R.drawable.workable_img);
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.collection_serve_item;
    }


    /**
     * Adapter-level handler: a click on the binding view opens BindingMachineActivity through
     * goActivity with no extras, and clicks on any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.collect_serve_item_binding:
                goActivity(BindingMachineActivity.class);
                break;

        }

    }
}
