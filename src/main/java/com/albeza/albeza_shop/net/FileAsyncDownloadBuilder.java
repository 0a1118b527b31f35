/*
 * Downloads one file over HTTP into a shared directory, then passes its name to a callback or,
 * when there is none, opens it. Callers chain with(context), the Builder setters and build(), and
 * the constructor creates the directory. start() validates the name and URL and skips the network
 * when the name is already listed there. Otherwise an AsyncTask streams the response to disk in
 * the background, and onPostExecute checks the listing again to decide the outcome.
 */
package com.albeza.albeza_shop.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileAsyncDownloadBuilder {
	private Object mTag;
	private String mDownloadUrl;
	private String mFileName;
	public Context mContext;
	/**
	 * Shared by all instances and read at each use rather than copied, so it fixes the directory
	 * for creation, the existence check, writing, opening and the callback's file name alike.
	 */
	public static String dirName = ABFileUtil.SD_CARD_PATH + "/albeza/";

	private ResultCallBack resultCallBack;

	private void createFileDirs() {
		File dirs = new File(dirName);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
	}

	private FileAsyncDownloadBuilder(Builder builder) {
		this.mTag = builder.tag;
		this.mDownloadUrl = builder.downloadUrl;
		this.mFileName = builder.fileName;
		this.mContext = builder.mContext;
		this.resultCallBack = builder.resultCallBack;
		createFileDirs();

	}

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public void start() {
		if (TextUtils.isEmpty(mFileName)) {
			throw new IllegalStateException("===mFileName is null===");
		}
		if (TextUtils.isEmpty(mDownloadUrl)) {
			throw new IllegalStateException("===mDownloadUrl is null===");
		}
		if (!URLUtil.isNetworkUrl(mDownloadUrl)) {
			throw new IllegalStateException(mDownloadUrl
					+ "===The url is Illegal address.===");
		}

		// Presence is judged only by the name appearing in the directory listing; size and content
		// are not checked.
		if (checkResult(mFileName)) {//判断文件是否已经下载
			if (resultCallBack != null) {
				resultCallBack.onSucess(mFileName);
			} else {// 默认 打开
				CallOtherOpeanFileUtils.openFile(mContext, new File(
						dirName, mFileName));
			}
		} else {
			new downloadAsyncTask().execute(mDownloadUrl, mFileName);// 下载文件
		}

	}

	/***创建方法
	 * mContext。
	 * ：获取上下文*/
	public static class Builder {
		private Object tag;
		private String downloadUrl;
		private String fileName;
		public Context mContext;
		private ResultCallBack resultCallBack;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder setResultCallBack(ResultCallBack resultCallBack) {
			this.resultCallBack = resultCallBack;
			return this;
		}

		public Builder setDownloadUrl(String url) {
			this.downloadUrl = url;
			return this;
		}

		public Builder setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public FileAsyncDownloadBuilder build() {
			return new FileAsyncDownloadBuilder(this);
		}
	}

	/**
	 * 异步下载
	 * 
	 */
	class downloadAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String downurl = params[0];
			String filename = params[1];

			// download writes to the mFileName field rather than this parameter; the returned name
			// only drives the check in onPostExecute, and both come from the same field.
			download(downurl);
			return filename;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread; because download removes the file on a non-200 reply or any
			// exception, finding the name in the listing serves as the success signal.
			if (checkResult(result)) {
				if (resultCallBack != null) {
					resultCallBack.onSucess(result);
				} else {// 默认 打开
					CallOtherOpeanFileUtils.openFile(mContext, new File(
							dirName, result));
				}
			} else {
				System.out.println("载失败，请稍后重试！！！");
			}
		}
	}

	/**
	 * 下载文件,每4K下载一次，存内存写在磁盘下
	 * 
	 * @param DownloadUrl
	 */
	private void download(String DownloadUrl) {
		try {
			URL url = new URL(DownloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Asking for identity encoding keeps the server from compressing the body, so the
			// bytes copied to disk are the file itself.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("User-Agent",
					" Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.connect();

			InputStream is = conn.getInputStream();// 获取流
			BufferedInputStream bis = new BufferedInputStream(is);
			conn.getContentLength();// 获取文件大小
			File file = new File(dirName, mFileName);
			if (file.exists()) {
				// The old file is removed and an empty one created before the response code is
				// checked; a non-200 reply removes that empty file again.
				file.delete();
			}
			file.createNewFile();
			// getInputStream above already throws for codes of 400 and over, which lands in the
			// catch, so this branch only separates 200 from other codes.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Only len bytes are written per pass because the last read may be short; a
				// 10000-byte body arrives as 4096, 4096 and 1808.
				byte[] buf = new byte[4096];
				int len;
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				while ((len = bis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				bos.flush();
				bos.close();
				bis.close();
				System.out.println(responseCode + "：下载完成！！！");
			} else {
				file.delete();
				System.out.println(responseCode + "：下载失败！！！");
			}
			conn.disconnect();// 断开连接
		} catch (Exception e) {
			new File(dirName, mFileName).delete();
			System.out.println("下载失败！！！");
			e.printStackTrace();
		}

	}

	/**
	 * 检查文件 结果
	 * 
	 * @param fileName
	 */
	private boolean checkResult(String fileName) {
		File file = new File(dirName);
		String[] names = file.list();
		if (names == null) {// 目录不存在或不可读
			return false;
		}
		boolean isExit = false;
		for (int i = 0; i < names.length; i++) {// 循环判断文件是否存在
			if (names[i].equals(fileName)) {
				isExit = true;
				break;
			}
		}
		return isExit;
	}

	// 抽象 使用者 选择要不要实现
	public interface ResultCallBack {
		/**
		 * Receives only the bare file name, to be joined with dirName for a path; it is called
		 * synchronously inside start() when the file already exists, otherwise from onPostExecute.
		 */
		void onSucess(String filenamer);

	}
}
