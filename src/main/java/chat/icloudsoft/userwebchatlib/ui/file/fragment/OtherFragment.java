/*
 * Lists the files the media scan sorted as "other" in a ListView. After the user confirms a tapped
 * row in a dialog, it passes that FileBean to the choose listener. LoadData may run before or
 * after the adapter exists. It stores the list in mData either way, and it forwards the list to
 * the adapter only once onActivityCreated has created it. onActivityCreated needs mListView from
 * onCreateView.
 */
package chat.icloudsoft.userwebchatlib.ui.file.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.ui.file.adapter.OtherAdapter;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;

import java.util.List;

public class OtherFragment extends Fragment {
    private static String TAG = "OtherFragment";
    ListView mListView;
    OtherAdapter mAdapter;
    private List<FileBean> mData;
    private OnChooseFileListener mOnChooseFileListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the layout is not attached here; the returned view is added to the
        // container by the fragment machinery.
        View rootView = View.inflate(getActivity(), R.layout.fragment_other_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.fragment_other_layout_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mData holds any list delivered earlier through LoadData, or null if none has arrived yet;
        // later rows arrive through LoadData.
        mAdapter = new OtherAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The final bean lets the later dialog callback report the row tapped in this
                // call.
                final FileBean bean = (FileBean) mListView.getItemAtPosition(position);
                DialogManager.TwoDialog(getActivity(), "确定上传该文件？", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String content) {
                        // Without a listener, confirming closes the dialog and nothing is
                        // reported.
                        if (mOnChooseFileListener!=null){
                            mOnChooseFileListener.onSuccess(bean);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void eventCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 设置文件监听
     */
    public void setOnChooseFileListener(OnChooseFileListener listener){
        // A null argument leaves any current listener in place.
        if (listener!=null){
            mOnChooseFileListener = listener;
        }
    }
    /**
     * Keeps the list so that onActivityCreated can hand it to the adapter if it arrives earlier.
     */
    public void LoadData(List<FileBean> list) {
        mData = list;
        // Skipped while the adapter is null, before onActivityCreated; the stored mData is handed
        // to the adapter when it is built.
        if (mAdapter != null) {
            LogUtil.showLogI(TAG, "mAdapter:" + mAdapter);
            mAdapter.setData(list);
        }
    }

    public interface OnChooseFileListener{
        public void onSuccess(FileBean fileBean);
    }
}
