// Stand-in for the options picker's select listener (com.contrarywind picker, not served by any
// registry): gets the chosen index of each level and the confirm button that was clicked.
package com.contrarywind.listener;

import android.view.View;

public interface OnSimpleOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
