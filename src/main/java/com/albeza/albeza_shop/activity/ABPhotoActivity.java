/*
 * Base activity that lets a subclass get a photo from the camera or the gallery, compress it, and
 * receive the result. selectCamera and selectAlbum first check storage and camera permissions, and
 * when any is missing they show a rationale dialog that requests them under code 101 or 100. Once
 * permission is granted, the camera or picker is launched for a result. onActivityResult turns the
 * returned image into a file path and passes it to compressPicString, which writes into the
 * getPhotoPath directory and hands the output file and decoded bitmap to selectPhotoPathResult.
 * onStart creates that directory, so this flow needs it to have run.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public abstract class ABPhotoActivity extends BaseActivity{

	//读写及相机权限
	private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	/**
	 * Result codes for startActivityForResult, matched in onActivityResult; they are separate from
	 * the permission request codes 100 and 101.
	 */
	private final int PHOTO_PZ = 10;// 拍照
	private final int PHOTO_XC = 20;// 相册
	private final int PHOTO_CJ = 30;// 裁剪
	/**
	 * Target file of the pending camera capture, set by openCamera and read back in
	 * onActivityResult; null until the camera has been launched.
	 */
	File file;
	/**
	 * Directory for captures and compressed output, rebuilt in onStart.
	 */
	File fileCamera;
	String nowPath = "";
	public int width = 0;
	public int height = 0;


	protected void setNowPath(String nowPath) {
		this.nowPath = nowPath;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start so the directory exists before openCamera creates a file in it or
		// Luban writes there; mkdirs also creates missing parent directories.
		fileCamera = new File(ABFileUtil.SD_CARD_PATH,getPhotoPath());
		if (!fileCamera.exists()) {
			fileCamera.mkdirs();
		}
	}

	protected abstract String getPhotoPath();

	protected abstract void selectPhotoPathResult(File file, Bitmap bitmap);

	private final int CODE_FOR_WRITE_PERMISSION = 0;

	/**
	 * 未获得权限时先弹框说明再申请，已获得则直接打开相册
	 */
	private void setPermission(int requestCode) {
		// Code 100 ties this request to openAlbum and openAlbumFail through the PermissionGen
		// annotations and to the 100 branch of onRequestPermissionsResult; the negative button's
		// listener does nothing, so nothing is opened.
		try {
			if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)){
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setCancelable(false);
				dialog.setTitles(getString(R.string.permission_title));
				dialog.setMessage(getString(R.string.permissionmessage));
				dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PermissionGen.needPermission(ABPhotoActivity.this, 100, PERMISSIONS);
					}
				}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}else {
				openAlbum();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	@PermissionSuccess(requestCode = 100)
	public void openAlbum(){
		// Clears the ForegroundCallbacks background-hint flag before the external picker sends the
		// app to the background.
		ForegroundCallbacks.get().setShowBackgroundHint(false);
		// The chosen image comes back in onActivityResult under PHOTO_XC.
		Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
		intentAlbum.setType("image/*");
		startActivityForResult(intentAlbum, PHOTO_XC);
	}

	@PermissionFail(requestCode = 100)
	public void openAlbumFail(){
		// Shown after a denial; the positive button leads to the system app-details page, where
		// the user can grant the permissions by hand.
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setCancelable(false);
		dialog.setTitles(getString(R.string.permission_title));
		dialog.setMessage(getString(R.string.permissionfailmsg));
		dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// This opens the settings page of this app's own package.
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			}
		}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}




	/**
	 * 判断是否获取相应的权限
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// permissions and grantResults are parallel arrays. Example: results GRANTED, DENIED,
		// GRANTED for READ, WRITE, CAMERA leave only WRITE_EXTERNAL_STORAGE here, so code 100 goes
		// to openAlbumFail.
		List<String> rationaleList = new ArrayList<>();

		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				rationaleList.add(permissions[i]);
			}
		}

		// Any single denial fails the whole request, while an empty grantResults array leaves the
		// list empty and counts as success. Codes other than 100 and 101 are ignored.
		if (requestCode == 100) {
			if (rationaleList.size() > 0) {
				openAlbumFail();
			} else {
				openAlbum();
			}
		} else if (requestCode == 101) {
			if (rationaleList.size() > 0) {
				openCameraFail();
			} else {
				openCamera();
			}
		}
	}


	/**
	 * 选择相册获取图片
	 */
	protected void selectAlbum() {
		// Goes through setPermission, which either opens the picker at once or shows the rationale
		// dialog.
		setPermission(101);

	}

	/**
	 * 获取所选图片地址 并压缩
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			Uri uri;
			String filePath = "";
			switch (requestCode) {
				case PHOTO_PZ: //拍照
					// The camera wrote the photo to file because its Uri was passed as
					// EXTRA_OUTPUT in openCamera.
					if (file != null) {
						try {
							File file1;
							if (TextUtils.isEmpty(nowPath)) {
								 file1 = new File(fileCamera, new Date().getTime() + ".jpg");
							} else {
								file1 = new File(fileCamera, nowPath + ".jpg");
							}
							LogUtils.d("===file:","==file:" + file.getTotalSpace());
							// isPz true makes compressPicString delete this original capture once
							// the compressed copy has been delivered.
							compressPicString(file.getAbsolutePath(),true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case PHOTO_XC: //相册
					if (data != null) {
						uri = data.getData();
						File xcPath = null ;
						if (TextUtils.isEmpty(nowPath)) {
							 xcPath = new File(fileCamera, new Date().getTime() + ".jpg");
						} else {
							xcPath = new File(fileCamera, nowPath + ".jpg");
						}
						// ABFileUtil resolves the Uri returned by the picker to a filesystem path;
						// an empty result ends handling here with a toast and skips the super
						// call.
						filePath = ABFileUtil.getUriToFilePath(mContext, uri);
						if (TextUtils.isEmpty(filePath)){
							showToast("获取图片路径出错");
							return;
						}
						// isPz false keeps the user's original gallery image.
						compressPicString(filePath,false);
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 调用相机拍摄照片
	 */
	protected void selectCamera() {
		// Same permission flow as setPermission but under code 101, which routes to openCamera or
		// openCameraFail.
		if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setCancelable(false);
			dialog.setTitles(getString(R.string.permission_title));
			dialog.setMessage(getString(R.string.permissionmessage));
			dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PermissionGen.needPermission(ABPhotoActivity.this, 101, PERMISSIONS);
				}
			}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		} else {
			openCamera();
		}
	}


	@PermissionSuccess(requestCode = 101)
	public void openCamera(){
		try {
			// Named by the current time in milliseconds and kept in the field so onActivityResult
			// knows where the camera saved the photo.
			file = new File(fileCamera, new Date().getTime() + ".jpg");
			ForegroundCallbacks.get().setShowBackgroundHint(false);
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri fileUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
				// Grants the receiving camera app read access to the content Uri.
				intentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				fileUri = Uri.fromFile(file);
			}
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intentCamera, PHOTO_PZ);
		} catch (Exception e){
			// Any failure is only logged, so the camera does not open and the user sees nothing.
			LogUtils.d("===selectCamera():","==Exception:"+e.toString());
		}
	}

	@PermissionFail(requestCode = 101)
	public void openCameraFail(){
		// Mirrors openAlbumFail for camera request code 101.
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setCancelable(false);
		dialog.setTitles(getString(R.string.permission_title));
		dialog.setMessage(getString(R.string.permissionfailmsg));
		dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			}
		}).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	private void compressPicString(final String photos,final boolean isPz) {
		// An empty path shows the same toast as the gallery branch and skips compression.
		if (TextUtils.isEmpty(photos)){
			showToast("获取图片路径出错");
			return;
		}
		// Luban runs asynchronously and reports through the listener below, so
		// selectPhotoPathResult is called after this method has returned.
		Luban.with(ABPhotoActivity.this)
				.load(photos)                                   //传入要压缩的图片
				.ignoreBy(150)                                  //忽略不压缩图片的大小
				.setTargetDir(fileCamera.getAbsolutePath())                        //设置压缩后文件存储位置
				.setFocusAlpha(false)
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// Returns false for empty paths and, case-insensitively, for GIFs, so
						// those are not compressed.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setRenameListener(new OnRenameListener() {
					@Override
					public String rename(String filePath) {
						// 以原路径的MD5作为压缩后的文件名
						try {
							// BigInteger with signum 1 reads the 16-byte digest as non-negative,
							// and base 32 gives at most 26 digits, fewer when leading digits are
							// zero. The same source path always yields the same name.
							MessageDigest md = MessageDigest.getInstance("MD5");
							md.update(filePath.getBytes());
							return new BigInteger(1, md.digest()).toString(32) + ".jpg";
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
							// MD5 is a MessageDigest algorithm every Java platform must provide,
							// so this empty-name branch is not expected to run.
							return "";
						}
					}
				}).setCompressListener(new OnCompressListener() {
			@Override
			public void onStart() {
				// 压缩开始前调用
			}

			@Override
			public void onSuccess(File file) {
				LogUtils.d("存储后的图片路径："+file.getAbsolutePath()+"============file.length()::"+file.length());
				// Decodes the whole compressed file into memory with no sampling; decodeFile
				// returns null if the file cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				selectPhotoPathResult(file, bitmap);

				// Only camera captures are deleted, and only after the subclass has received the
				// result; gallery originals are left alone.
				if (isPz){
					FileUtil.deleteSingleFile(photos);
				}
			}

			@Override
			public void onError(Throwable e) {
				// On failure only a toast is shown: selectPhotoPathResult is not called, and a
				// camera original is not deleted.
				showToast("图片处理出错");
			}
		}).launch();

	}


}
