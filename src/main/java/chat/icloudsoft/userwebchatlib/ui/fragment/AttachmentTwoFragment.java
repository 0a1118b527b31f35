/*
 * Second attachment page. It returns an empty FrameLayout so the pager has a view at this
 * position.
 */
package chat.icloudsoft.userwebchatlib.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 附件面板第二页（暂无功能项）
 */
public class AttachmentTwoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
