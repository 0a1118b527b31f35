/*
 * Swallows back-key presses in a dialog. Returning true for KEYCODE_BACK with repeat count 0
 * consumes both the press and the release, while auto-repeats and other keys pass on.
 */
package app.bluetooth.param;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自定义OnKeyListener，以忽略back键响应
 *
 */
public final class BackKeyFilter implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

}
