// Stand-in for the Kuaishang customer-service SDK's KSUIUtil (cn.kuaishang, a vendor SDK no registry
// serves): hides the soft keyboard of the activity's focused view.
package cn.kuaishang.kssdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KSUIUtil {

    private KSUIUtil() {
    }

    public static void closeKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
