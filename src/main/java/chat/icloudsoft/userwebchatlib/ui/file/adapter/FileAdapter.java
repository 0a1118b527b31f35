/*
 * Scans the external media store and shows the files it finds on three tab pages: documents, APKs
 * and zip files. The constructor builds the three fragments and starts a query on a worker thread.
 * That query fills three static lists, and its callback posts LoadDataSuccess to mHandler. On the
 * handler's thread, the handler notifies the load listener and hands each list to its fragment.
 * When the user confirms a file in any fragment, that fragment's choose listener passes it on to
 * the one OnChooseItemListener set on this adapter.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.data.callback.QueryCallBack;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.ApkFragment;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.DocFragment;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.OtherFragment;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 文件适配器
 * </pre>
 */
public class FileAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = "FileAdapter";
    private ArrayList<Fragment> fragments = null;
    private String[] titles = null;
    /**
     * These lists are static, so every FileAdapter instance shares them. Each scan clears and
     * refills them, and the fragments get these same list references through LoadData.
     */
    private static List<FileBean> mApksDatas = new ArrayList<FileBean>();
    private static List<FileBean> mDocumentsDatas = new ArrayList<FileBean>();
    private static List<FileBean> mOtherDatas = new ArrayList<FileBean>();
    /**
     * Resolved once, when the class loads, from ContextHelper's context; init queries through it.
     */
    public static ContentResolver mContentResolver = ContextHelper.getContext().getContentResolver();
    /**
     * Message code that the query callback posts; handleMessage refreshes the fragments only for
     * this value.
     */
    public static int LoadDataSuccess = 1001;
    private OnLoadDataFinishListener mLoadListener;
    private OnChooseItemListener mChooseListener;

    /**
     * Built without an explicit Looper, so it delivers on the thread that constructed the adapter.
     * This moves the worker thread's result back to that thread before the fragments touch their
     * list views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The load listener runs for every message, before the what check, so it also fires
            // for codes other than LoadDataSuccess.
            if (mLoadListener != null) {
                mLoadListener.onSuccess();
            }
            if (msg.what == LoadDataSuccess) {
                if (apkFragment != null) {
                    apkFragment.LoadData(mApksDatas);
                }
                if (otherFragment != null) {
                    otherFragment.LoadData(mOtherDatas);
                }
                if (docFragment != null) {
                    docFragment.LoadData(mDocumentsDatas);
                }
            }
            super.handleMessage(msg);
        }
    };
    DocFragment docFragment;
    ApkFragment apkFragment;
    OtherFragment otherFragment;

    /**
     * The handler field is set before this body runs, so the query callback can post to it at any
     * time. The fragments are created before initChooseListener wires them.
     */
    public FileAdapter(FragmentManager fragmentManager,Context context) {
        super(fragmentManager);
        fragments = new ArrayList<>();
        docFragment  = new DocFragment();
        apkFragment = new ApkFragment();
        otherFragment = new OtherFragment();
        // Add order fixes the page positions: 0 is documents, 1 is APKs, 2 is other. getPageTitle
        // uses the same position to index titles.
        fragments.add(docFragment);
        fragments.add(apkFragment);
        fragments.add(otherFragment);
        titles = context.getResources().getStringArray(R.array.file_title_tab_view);
        // Returns at once; the scan runs on a worker thread, and the pages are filled later
        // through mHandler.
        init(new QueryCallBack() {
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(LoadDataSuccess);
            }
        });
        // Called right after the query is started; the lists are usually still empty here, and
        // their contents reach the fragments through mHandler.
        notifyDataSetChanged();

        initChooseListener();
    }

    /**
     * 初始化文件选择监听
     */
    private void initChooseListener() {

        // Each forwarding listener reads mChooseListener when a file is confirmed, not now, so
        // setOnChooseItemListener still takes effect if called after construction.
        if (docFragment!=null){
            docFragment.setOnChooseFileListener(new DocFragment.OnChooseFileListener() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener!=null){
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }

        if (apkFragment!=null){
            apkFragment.setOnChooseFileListener(new ApkFragment.OnChooseFileListener() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener!=null){
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }

        if (otherFragment!=null){
            otherFragment.setOnChooseFileListener(new OtherFragment.OnChooseFileListener() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener!=null){
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check, so the titles array needs at least getCount() entries, which
        // is three.
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Leaves the page to the FragmentStatePagerAdapter's own destroy handling, which removes
        // the fragment and keeps its saved state.
        super.destroyItem(container, position, object);
    }

    /**
     * 数据查询
     */
    private void init(final QueryCallBack call) {
        ThreadHelper.postWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Queries every row of the external files table, with no selection or sort,
                // projecting only the id, path and size.
                Cursor c = mContentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE}, null, null, null);
                // Images.Media.DATA and SIZE come from the same MediaColumns names as the Files
                // columns projected above, so these indexes resolve in this cursor.
                int dataindex = c.getColumnIndex(MediaStore.Images.Media.DATA);
                int sizeindex = c.getColumnIndex(MediaStore.Images.Media.SIZE);
                // Clearing before the loop makes a second scan replace the earlier results instead
                // of appending to them.
                mDocumentsDatas.clear();
                mApksDatas.clear();
                mOtherDatas.clear();
                while (c.moveToNext()) {
                    //path是文件的绝对路径，size是文件大小(字节为单位)
                    String path = c.getString(dataindex);
                    long size = c.getLong(sizeindex);
                    LogUtil.showLogI(TAG, path);
                    // The checks run in this order, so a path that matches both isDocument and
                    // isApk goes only into documents. Paths that match none are dropped. Every
                    // match must also pass FileUtils.isExists, so rows whose file it rejects are
                    // skipped.
                    if (FileType.isDocument(path)) {
                        if (FileUtils.isExists(path)) {
                            FileBean bean = new FileBean();
                            bean.path = path;
                            bean.size = size;
                            mDocumentsDatas.add(bean);
                        }
                    } else if (FileType.isApk(path)) {
                        if (FileUtils.isExists(path)) {
                            FileBean bean = new FileBean();
                            bean.path = path;
                            bean.size = size;
                            mApksDatas.add(bean);
                        }
                    } else if (FileType.isZip(path)) {
                        if (FileUtils.isExists(path)) {
                            FileBean bean = new FileBean();
                            bean.path = path;
                            bean.size = size;
                            mOtherDatas.add(bean);
                        }
                    }
                }
                // Runs on the worker thread, before the cursor is closed; here the callback only
                // posts a message to mHandler.
                if (call != null) {
                    call.onSuccess();
                }
                c.close();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes handleMessage skip the notice.
     */
    public void setOnLoadDataFinishListener(OnLoadDataFinishListener listener) {
        mLoadListener = listener;
    }

    /**
     * Replaces any earlier listener; passing null makes the forwarders drop confirmed files.
     */
    public void setOnChooseItemListener(OnChooseItemListener listener) {
        mChooseListener = listener;
    }

    /**
     * 数据加载完成回掉
     */
    public interface OnLoadDataFinishListener {
        /**
         * Called on mHandler's thread once for each message it handles.
         */
        void onSuccess();
    }


    /**
     * 文件选择回调
     */
    public interface OnChooseItemListener {
        void onSuccess(FileBean fileBean);
    }

}
