/*
 * Base for the sign dialogs. The constructor inflates the subclass's layout, finds the shared
 * cancel and OK views, then calls init so subclasses fill in their text before show(). onCreate
 * attaches the view and makes the dialog closable only through the cancel icon or code. It also
 * wires OK to run onClickOk before the caller's listener.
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
import android.widget.ImageView;

import com.albeza.albeza_shop.R;

public  abstract class SignMainDialog extends Dialog {

	ImageView ivCancel;
	Button btnOk;
	protected View _view;
	Context mContext = null;
	 View.OnClickListener _listener;
	public SignMainDialog(Context mContext,View.OnClickListener _listener) {
		super(mContext, R.style.dialog_sign_style);
		this.mContext = mContext;
		this._listener = _listener;
		// getLayoutId and init run inside this constructor, before subclass constructors finish.
		// Any subclass field assigned in init must therefore have no initializer, or it would be
		// reset once super returns.
		_view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		ivCancel = (ImageView) _view.findViewById(R.id.dialogcancel);
		btnOk = (Button) _view.findViewById(R.id.dialogok);
		
		init();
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
        layoutParams.width = (int) (width * 0.8f);
        getWindow().setAttributes(layoutParams);
        
        ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        
        btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOk();
				// Subclass UI changes happen first, then the outside listener, which may dismiss
				// this dialog or start a request.
				_listener.onClick(v);
			}
		});
	}	
	
	public abstract void init();
	
	 
	 public abstract void onClickOk();

	  /**
	   * Does nothing by default; SignInDialog overrides it to undo its busy state.
	   */
	  public void doResult(){
			
			
		}

	 public abstract int getLayoutId();

}
