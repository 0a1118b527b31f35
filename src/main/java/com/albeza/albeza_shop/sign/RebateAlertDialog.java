/*
 * Shows a fixed notice dialog that the user cannot cancel. Its layout is inflated once in the
 * constructor, attached in onCreate and sized to 80% of the screen width, and its only button
 * dismisses it.
 */
package com.albeza.albeza_shop.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.albeza.albeza_shop.R;

public class RebateAlertDialog extends Dialog{
	 Button btnOk;
	 protected View _view;
		public RebateAlertDialog(Context mContext) {
			super(mContext, R.style.dialog_sign_style);
			// Inflating here lets btnOk be looked up before show(), but the view is only attached
			// to the window in onCreate.
			_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rebatealert, null);
			btnOk = (Button) _view.findViewById(R.id.dialogok);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(_view);
			setCancelable(false);			
			setCanceledOnTouchOutside(false);
			
			// dialog takes 80% of the screen width
			DisplayMetrics dm = new DisplayMetrics();  
	        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int width = dm.widthPixels;
	        
	        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	        // On a 1080-pixel-wide display this gives 864 pixels; only the width is changed.
	        layoutParams.width = (int) (width * 0.8f);
	        getWindow().setAttributes(layoutParams);
	        
	        btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}	
}
