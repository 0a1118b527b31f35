/*
 * Lists ClickTextBean entries as tappable text rows whose color and click action depend on
 * clickType. getView binds each row through a view holder kept in the row's tag and attaches a
 * fresh listener on each bind. Tapping a "1" row opens bean.click in a viewer activity; tapping a
 * "0" row sends a synchronous local broadcast with the click content and display text; other types
 * do nothing. The list is held by reference, so the caller owns it and must call
 * notifyDataSetChanged after changing it.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.util.List;

public class SessionDetailClickAdapter extends BaseAdapter {

    private static final String TAG = SessionDetailClickAdapter.class.getSimpleName();
    private Context mContext;
    private List<ClickTextBean> mList;


    public SessionDetailClickAdapter(Context context, List<ClickTextBean> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClickHolderView holder = null;
        if (holder == null) {
            holder = new ClickHolderView();
        }

        // A new row is inflated and its views are looked up once, with the holder stored as the
        // tag; a recycled row reuses that holder so findViewById is not repeated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_session_click_adapter_view, null);
            holder.mDescTv = (TextView) convertView.findViewById(R.id.item_session_click_adapter_view_desc_tv);
            holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.item_session_click_adapter_view_content);
            convertView.setTag(holder);
        } else {
            holder = (ClickHolderView) convertView.getTag();
        }


        final ClickTextBean bean = mList.get(position);
        holder.mDescTv.setText(bean.desc);


        // Types "0" and "1" are the tappable ones and show light_blue. Null or any other type gets
        // back_color, which must be set explicitly because a recycled row may still carry the blue
        // from an earlier item.
        if (bean.clickType != null) {
            if (bean.clickType.equals("0") || bean.clickType.equals("1")) {
                holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            } else {
                holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.back_color));
            }
        } else {
            holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.back_color));
        }
        // The listener is replaced on every bind because recycled rows show different beans, and
        // each listener captures the bean it was bound with.
        initEvent(holder.mDescTv, bean);
        return convertView;
    }

    private void initEvent(TextView descTv, final ClickTextBean bean) {

        descTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.clickType != null) {
                    if (bean.clickType.equals("1")) {
                        // Uri.parse and startActivity both run inside the try, so a null link or
                        // no activity able to handle the URI ends in the toast asking for a link
                        // that includes http instead of a crash.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(bean.click);
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "请配置正确的请求链接，需包含http", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    if (bean.clickType.equals("0")) {
                        Intent it = new Intent();
                        // Receivers registered for this action read both extras, getting the raw
                        // click content alongside the display text.
                        it.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));

                        it.setAction(Constant.BROADCAST_RECEIVER_Click_MSG_ACTION_KEY);
                        it.putExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Content_key, bean.click);
                        it.putExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Display_key, bean.desc);

                        sendLocalBroadcast(it);
                    }

                }

            }
        });
    }

    class ClickHolderView {
        TextView mDescTv;
        LinearLayout mLLContent;
    }

    /**
     * 同步发送localBroadcast
     *
     * @param intent
     */
    public static void sendLocalBroadcast(Intent intent) {
        // sendBroadcastSync delivers to every matching local receiver before returning, so the
        // receivers run on the tapping thread.
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).sendBroadcastSync(intent);
    }
}
