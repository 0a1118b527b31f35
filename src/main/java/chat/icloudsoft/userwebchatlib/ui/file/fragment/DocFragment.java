/*
 * Lists document files in a ListView and reports a tapped file through the choose listener after
 * the user confirms it in a dialog. LoadData keeps the list in mData, so a list that arrives
 * before onActivityCreated goes into the adapter's constructor. A list that arrives later is
 * pushed through setData. onActivityCreated relies on onCreateView having already set mListView.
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
import chat.icloudsoft.userwebchatlib.ui.file.adapter.DocAdapter;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;

import java.util.List;

/**
 * Same flow as ApkFragment, but with its own layout, adapter type and listener interface.
 */
public class DocFragment extends Fragment {
    private static String TAG = "DocFragment";
    ListView mListView;
    private DocAdapter mAdapter;
    private List<FileBean> mData;
    private OnChooseFileListener mOnChooseFileListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment machinery attaches the returned view to the
        // container.
        View rootView = View.inflate(getActivity(), R.layout.fragment_doc_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.fragment_doc_layout_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mData holds any list delivered earlier through LoadData, or null if none has arrived yet;
        // later rows arrive through LoadData.
        mAdapter = new DocAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Captured as final so the dialog callback, which runs after this method returns,
                // reports the row that was tapped.
                final FileBean bean = (FileBean) mListView.getItemAtPosition(position);
                DialogManager.TwoDialog(getActivity(), "确定上传该文件？", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String content) {
                        // If no listener has been set, OK only dismisses the dialog and the file
                        // is dropped.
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
     * Keeps the list so that onActivityCreated can hand it to the adapter if it arrives earlier.
     */
    public void LoadData(List<FileBean> list) {
        mData = list;
        // Null until onActivityCreated runs; until then the list waits in mData.
        if (mAdapter != null) {
            mAdapter.setData(list);
        }

    }

    /**
     * 设置文件监听
     */
    public void setOnChooseFileListener(OnChooseFileListener listener){
        // Null is ignored, so a listener that has been set can be swapped but never cleared.
        if (listener!=null){
            mOnChooseFileListener = listener;
        }
    }

    public interface OnChooseFileListener{
        public void onSuccess(FileBean fileBean);
    }
}
