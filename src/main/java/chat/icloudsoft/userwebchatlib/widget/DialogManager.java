/*
 * Builds and shows three custom AlertDialogs from inflated layouts, each with a description and
 * cancel, close and confirm buttons. Each method shows the dialog through the builder, then wires
 * every button to the caller's DialogEventCallBack, passing the shown dialog along. No button
 * closes the dialog by itself, so the callback must dismiss it. Cancel and close both go to
 * eventCancel, and confirm goes to eventOk with null content, or with the typed text in the edit
 * variant.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;

/**
 * 自定义Dialog弹出框
 * 
 */
public class DialogManager {

	/**
	 * 两个按钮的弹出框
	 * 
	 * @param context
	 * @param desc
	 * @param call
	 */
	public static void TwoDialog(Context context, String desc, final DialogEventCallBack call) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View v = View.inflate(context, R.layout.over_all_two_dialog, null);
		// 取消按钮
		Button mCancelbtn = (Button) v.findViewById(R.id.over_all_two_dialog_cancel_btn);
		// 关闭按钮
		Button mClosebtn = (Button) v.findViewById(R.id.over_all_two_dialog_close_btn);
		// 确定按钮
		Button mOkbtn = (Button) v.findViewById(R.id.over_all_two_dialog_sure_btn);
		// 描述
		TextView mDescTv = (TextView) v.findViewById(R.id.over_all_two_dialog_desc);

		mDescTv.setText(desc);

		dialog.setView(v);

		// show() creates, displays and returns the dialog, so the listeners below can hand that
		// same instance to the callback.
		final AlertDialog alertDialog = dialog.show();

		mCancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});
		mOkbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This layout has no text field, so the content argument is always null.
				call.eventOk(alertDialog, null);
			}
		});

		mClosebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});

	}

	/**
	 * 两个按钮的编辑框弹出框
	 * 
	 * @param context
	 * @param desc
	 * @param call
	 */
	public static void TwoEditDialog(Context context, String desc, final DialogEventCallBack call) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		// 编辑框弹出框
		View v = View.inflate(context, R.layout.all_over_edit_dialog, null);

		// 取消按钮
		Button mCancelbtn = (Button) v.findViewById(R.id.all_over_edit_dialog_cancel_btn);
		// 关闭按钮
		Button mClosebtn = (Button) v.findViewById(R.id.all_over_edit_dialog_close_btn);

		// 确定按钮
		Button mOkbtn = (Button) v.findViewById(R.id.all_over_edit_dialog_sure_btn);

		// 描述
		TextView mDescTv = (TextView) v.findViewById(R.id.all_over_edit_dialog_desc_tv);

		final EditText mEtContent = (EditText) v.findViewById(R.id.all_over_edit_dialog_conten_et);

		mDescTv.setText(desc);

		dialog.setView(v);

		final AlertDialog alertDialog = dialog.show();

		// 取消事件回调
		mCancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});
		// 确定事件回调
		mOkbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at the moment of the click; a field left untouched gives the empty string,
				// not null.
				String content = mEtContent.getText().toString();
				call.eventOk(alertDialog, content);
			}
		});

		mClosebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});

	}

	/**
	 * 两个按钮的弹出框,隐藏取消按钮且不可取消
	 * 
	 * @param context
	 * @param desc
	 * @param call
	 */
	public static void TwoNoCancelDialog(Context context, String desc, final DialogEventCallBack call) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View v = View.inflate(context, R.layout.over_all_two_dialog, null);
		// 取消按钮
		Button mCancelbtn = (Button) v.findViewById(R.id.over_all_two_dialog_cancel_btn);
		// 关闭按钮
		Button mClosebtn = (Button) v.findViewById(R.id.over_all_two_dialog_close_btn);
		// 确定按钮
		Button mOkbtn = (Button) v.findViewById(R.id.over_all_two_dialog_sure_btn);
		// 描述
		TextView mDescTv = (TextView) v.findViewById(R.id.over_all_two_dialog_desc);

		mDescTv.setText(desc);

		dialog.setView(v);

		final AlertDialog alertDialog = dialog.show();
		// With both cancel routes off, back presses and taps outside do nothing, so the dialog
		// ends only through the callback from the confirm or close button.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		// The cancel button is hidden but keeps its listener, so making it visible again brings
		// back the eventCancel path.
		mCancelbtn.setVisibility(View.GONE);
		mCancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});
		mOkbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call.eventOk(alertDialog, null);
			}
		});

		mClosebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call.eventCancel(alertDialog);
			}
		});

	}
}
