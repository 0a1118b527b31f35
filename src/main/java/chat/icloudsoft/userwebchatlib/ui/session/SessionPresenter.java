/*
 * Runs one chat session for the view. init saves the session identity to shared preferences,
 * connects, then registers message listeners and broadcast receivers; onDestroy undoes that
 * wiring, so init must come first. Text is serialized to XML and sent at once. Image, voice and
 * file messages are first stored and shown as sending; they are sent only after an HTTP upload
 * answers 200, with the returned url wrapped in markup and entity-escaped. A matching server
 * acknowledgement sets a message's stored status to "1", and an upload failure sets it to "2".
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import chat.icloudsoft.userwebchatlib.WebSocketDisconnectBroadCast;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean.ImccBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean.ImccBean.CommandBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean.ImccBean.RequestBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean.ImccBean.RequestBean.MessageBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.FileUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.UploadUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.NetworkUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import java.io.File;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter side of SessionContract; all message state lives in the local message store and shared
 * preferences, not in this object.
 */
public class SessionPresenter implements SessionContract.Presenter {

	private static final String TAG = "SessionPresenter";
	/**
	 * Receives every UI callback, sometimes from the thread a callback arrives on (upload
	 * failures, cache messages) rather than the UI thread.
	 */
	SessionContract.View mView;
	/**
	 * Supplies the host number and user id stamped on every message; every send and load method
	 * dereferences it without a null check, so it must be non-null whenever they are called.
	 */
	private SessionBean mSessionBean;
	/**
	 * Kept so onDestroy can unregister the same local receiver that registerWebSocketBroadcast
	 * registered.
	 */
	private WebSocketDisconnectBroadCast mWebSocketBroadcast;
	/**
	 * Holds the connectivity receiver last registered on the application context; onDestroy
	 * unregisters this instance.
	 */
	private ConnectionChangeReceiver mNetWordBroadcast;
	/**
	 * Set true when connectivity is lost and cleared after the next reconnect, so initRequest
	 * re-runs once per outage rather than on every connecting event.
	 */
	private boolean isNetWorldFlag;

	public SessionPresenter(@NonNull SessionContract.View view, SessionBean bean) {
		mView = view;
		mSessionBean = bean;
	}

	@Override
	public void init() {
		// With a null session bean init does nothing at all: no preferences, no connection and no
		// listeners.
		if (mSessionBean != null) {
			// Normalizes the message flag: "1" is stored as is, while null or any other value is
			// stored as "0"; e.g. "2" becomes "0".
			if (mSessionBean.getAttrMessageFlag() == null) {
				SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
			} else if (mSessionBean.getAttrMessageFlag().equals("1")) {
				SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, mSessionBean.getAttrMessageFlag());
			} else {
				SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
			}
			SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, mSessionBean.getAttrHostNum());
			SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, mSessionBean.getAttrUserId());
			SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", mSessionBean.getAttrAvatarUrl());
			// Preferences are written before connecting, so anything reading host, customer or
			// logo keys during connection sees this session's values.
			initRequest();
			initReceiveListener();
			initBroadcast();
		}

	}

	@Override
	public void sendImage(File file) {
		if (file != null) {
			// This id ties together the stored row, the upload callback and the later
			// acknowledgement match.
			String msgid = UUID.randomUUID().toString();
			// The sequence comes from preferences, with "0" when none is stored yet.
			String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
			MessBean mess = new MessBean();
			ImccBean imcc = new ImccBean();
			RequestBean request = new RequestBean();
			CommandBean command = new CommandBean();
			MessageBean msg = new MessageBean();
			command.setCode("sendmessage2");
			request.setSequence(Sequence);
			msg.setDatetime(System.currentTimeMillis() + "");
			msg.setContent("<weixin><img>");
			request.setpositionFlag("1");
			request.setHostimnumber(mSessionBean.getAttrHostNum());
			request.setCustimnumber(mSessionBean.getAttrUserId());
			request.setmsgID(msgid);
			request.setMessage(msg);
			request.setimgPath(file.getPath());
			imcc.setCommand(command);
			imcc.setRequest(request);
			mess.setImcc(imcc);
			DbMessTransUtils.AddMT(mess);
			mView.onImageSending(mess);
			uploadImage(file, msgid, mess);
		}
	}

	@Override
	public void sendVoice(File file) {
		if (file != null) {
			String msgid = UUID.randomUUID().toString();
			String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
			MessBean mess = new MessBean();
			ImccBean imcc = new ImccBean();
			RequestBean request = new RequestBean();
			CommandBean command = new CommandBean();
			MessageBean msg = new MessageBean();
			command.setCode("sendmessage2");
			request.setSequence(Sequence);
			msg.setDatetime(System.currentTimeMillis() + "");
			msg.setContent("<weixin><voice>");
			request.setpositionFlag("1");
			request.setHostimnumber(mSessionBean.getAttrHostNum());
			request.setCustimnumber(mSessionBean.getAttrUserId());
			request.setmsgID(msgid);
			request.setMessage(msg);
			request.setimgPath(file.getPath());
			imcc.setCommand(command);
			imcc.setRequest(request);
			mess.setImcc(imcc);
			DbMessTransUtils.AddMT(mess);
			mView.onVoiceSending(mess);
			uploadVoice(file, msgid, mess);
		}
	}

	@Override
	public void sendFile(File file) {
		if (file != null) {
			String msgid = UUID.randomUUID().toString();
			String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
			MessBean mess = new MessBean();
			ImccBean imcc = new ImccBean();
			RequestBean request = new RequestBean();
			CommandBean command = new CommandBean();
			MessageBean msg = new MessageBean();
			command.setCode("sendmessage2");
			request.setSequence(Sequence);
			msg.setDatetime(System.currentTimeMillis() + "");
			msg.setContent("<weixin>< file>");
			request.setpositionFlag("1");
			request.setHostimnumber(mSessionBean.getAttrHostNum());
			request.setCustimnumber(mSessionBean.getAttrUserId());
			request.setmsgID(msgid);
			request.setMessage(msg);
			request.setimgPath(file.getPath());
			imcc.setCommand(command);
			imcc.setRequest(request);
			mess.setImcc(imcc);
			DbMessTransUtils.AddMT(mess);
			mView.onFileSending(mess);
			uploadFile(file, msgid, mess);
		}
	}

	@Override
	public void sendNormalMessage(String desc, String sendMsg) {
		if (sendMsg != null && !TextUtils.isEmpty(sendMsg)) {
			String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
			MessBean mess = new MessBean();
			ImccBean imcc = new ImccBean();
			RequestBean request = new RequestBean();
			CommandBean command = new CommandBean();
			MessageBean msg = new MessageBean();
			command.setCode("sendmessage2");
			request.setSequence(Sequence);
			msg.setDatetime(System.currentTimeMillis() + "");
			msg.setContent(sendMsg);
			request.setpositionFlag("1");
			request.setHostimnumber(mSessionBean.getAttrHostNum());
			request.setCustimnumber(mSessionBean.getAttrUserId());
			request.setmsgID(UUID.randomUUID().toString());
			request.setMessage(msg);
			imcc.setCommand(command);
			imcc.setRequest(request);
			mess.setImcc(imcc);
			// Serialization happens before the content is swapped to desc, so the XML pushed to
			// the server keeps sendMsg.
			String xmlResult = XmlTool.sendMessage2(mess);
			SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
			// After this swap, the stored row and the view's bubble both carry desc.
			mess.getImcc().getRequest().getMessage().setContent(desc);
			DbMessTransUtils.AddMT(mess);
			mView.onNormalSending(mess);
			// Each call adds another acknowledgement listener; onSuccess receives an acknowledged
			// msgid and updates that id's row.
			SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
				@Override
				public void onSuccess(final String msgid) {
					ThreadHelper.postUIThread(new Runnable() {
						@Override
						public void run() {
							// Only when judgeMessageStautsData returns false for the id are the
							// in-memory request, the stored row and the view moved to sent ("1").
							boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
							if (!flag) {
								request.setsendStatus("1");
								DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
								mView.onNormalSent();
							}
						}
					});
				}

				@Override
				public void onFailed(int ErrorCode, String ErrorInfo) {
				}
			});
			LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
		} else {
			LogUtil.showLogD(TAG, "发送的消息不能为空");
		}
	}

	@Override
	public void sendNormalMessage(String sendMessage) {
		if (sendMessage != null && !TextUtils.isEmpty(sendMessage.trim())) {
			LogUtil.showLogI(TAG, "sendMessage:" + sendMessage);
			String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
			MessBean mess = new MessBean();
			ImccBean imcc = new ImccBean();
			RequestBean request = new RequestBean();
			CommandBean command = new CommandBean();
			MessageBean msg = new MessageBean();
			command.setCode("sendmessage2");
			request.setSequence(Sequence);
			msg.setDatetime(System.currentTimeMillis() + "");
			msg.setContent(sendMessage);
			request.setpositionFlag("1");
			request.setHostimnumber(mSessionBean.getAttrHostNum());
			request.setCustimnumber(mSessionBean.getAttrUserId());
			request.setmsgID(UUID.randomUUID().toString());
			request.setMessage(msg);
			imcc.setCommand(command);
			imcc.setRequest(request);
			mess.setImcc(imcc);
			String xmlResult = XmlTool.sendMessage2(mess);
			// The row is stored before the server send, so an acknowledgement that arrives quickly
			// finds it.
			DbMessTransUtils.AddMT(mess);
			SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
			mView.onNormalSending(mess);
			SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
				@Override
				public void onSuccess(final String msgid) {
					ThreadHelper.postUIThread(new Runnable() {
						@Override
						public void run() {
							boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
							if (!flag) {
								request.setsendStatus("1");
								DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
								mView.onNormalSent();
							}
						}
					});
				}

				@Override
				public void onFailed(int ErrorCode, String ErrorInfo) {
				}
			});
			LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
		}
	}

	@Override
	public void loadHistorySession() {
		List<MessBean> list = DbMessTransUtils.QueryCustIdData(mSessionBean.getAttrUserId(), mSessionBean.getAttrHostNum());
		mView.onHistorySession(list);
	}

	@Override
	public void exitLogin() {
		Request.exitLogin();
	}

	@Override
	public void onDestroy() {
		ContextHelper.getContext().unregisterReceiver(mNetWordBroadcast);
		unregisterLocalReceiver(mWebSocketBroadcast);
		SendMessage2Impl.getInstance().setCleanSessionListListener();
		GetCache2Impl.getInstance().setCleanSessionListListener();
		ConnectionChangeReceiver.setCleanConnectChangeListener();
		Request.getInstance().cleanRequestCall();
	}

	/**
	 * Connects, then on success switches to the UI thread to ask for cached messages, send the
	 * welcome message and report onInitEnd. A failed connect is ignored, so the view never gets
	 * onInitEnd. It runs again after each reconnection.
	 */
	private void initRequest() {
		Request.getInstance().connect(new RequestCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.showLogI(TAG, "Request--onSuccess");
				ThreadHelper.postUIThread(new Runnable() {
					@Override
					public void run() {
						// The sequence is read fresh on every run, so a reconnect uses the latest
						// stored value rather than the one from the first init.
						String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
						// The cache request uses the same host, user and sequence as the welcome
						// message that follows, with "2" as its last argument.
						String cache = XmlTool.sendgetCacheXml(mSessionBean.getAttrHostNum(), mSessionBean.getAttrUserId(), sequence, "2");
						GetCache2Impl.getInstance().sendMessToServer(cache);
						welcomeIMCC(sequence);
						mView.onInitEnd();
					}
				});
			}

			@Override
			public void onFailed(int ErrorCode, String ErrorInfo) {
			}
		});
	}

	/**
	 * Builds the session's opening message. Each custom parameter becomes one property element,
	 * appended in list order; e.g. two parameters give two concatenated elements in
	 * PropertyInfo.params.
	 */
	private void welcomeIMCC(String sequence) {
		StringBuilder paramsSrc = new StringBuilder("");
		List<PropertyBean> attrParams = mSessionBean.getAttrParams();
		String attrAvatarUrl = mSessionBean.getAttrAvatarUrl();
		String attrHostNum = mSessionBean.getAttrHostNum();
		String attrUserId = mSessionBean.getAttrUserId();
		if (attrParams != null && attrParams.size() > 0) {
			for (PropertyBean bean : attrParams) {
				String property = XmlTool.elementORaddAttribute("property", bean.key, bean.value);
				paramsSrc.append(property);
			}
		}
		PropertyInfo info = new PropertyInfo();
		info.imUserNick = mSessionBean.getAttrNickName();
		info.imUserGender = mSessionBean.getAttrGender();
		info.imUserCityId = mSessionBean.getAttrUserCity();
		info.imUserBirthday = mSessionBean.getAttrBirthday();
		info.imUserIP = mSessionBean.getAttrLocalIP();
		info.params = paramsSrc.toString();
		info.strIMUserheadimgurl = attrAvatarUrl;
		// The avatar decides the template: a non-empty url uses sendInitXml, while a null or empty
		// url uses sendInitXmlNoLogo. Each send carries a fresh random id.
		if (attrAvatarUrl != null && !TextUtil.isEmpty(attrAvatarUrl)) {
			String result = XmlTool.sendInitXml(attrHostNum, attrUserId, sequence, UUID.randomUUID().toString(), info);
			LogUtil.showLogI(TAG, "result:" + result);
			SendMessage2Impl.getInstance().sendMessageToServer(result);
		} else {
			String result = XmlTool.sendInitXmlNoLogo(attrHostNum, attrUserId, sequence, UUID.randomUUID().toString(), info);
			LogUtil.showLogI(TAG, "result:" + result);
			SendMessage2Impl.getInstance().sendMessageToServer(result);
		}
	}

	/**
	 * Logs whether the recorded file exists and its size, then uploads it with the same
	 * UploadVideo call used for images.
	 */
	private void uploadVoice(File file, final String msgid, final MessBean mess) {
		LogUtil.showLogI(TAG, "录音文件：" + file.exists());
		LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
		UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					// Any status other than 200 reports a failure to the view, as a transport failure
					// does.
					if (response.code() == 200) {
						// The url is parsed out of the response body's url node.
						String url = XmlTool.analyzeNode(response.body(), "url");
						// The view gets the raw markup via UpdateUserContentPath while the
						// outgoing message carries the entity-escaped copy; e.g.
						// "<voice>a.amr</voice>" is sent as "&lt;voice&gt;a.amr&lt;/voice&gt;".
						String content = "<weixin><voice>" + url + "</voice></weixin>";
						String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
						LogUtil.showLogI(TAG, "response.body():" + response.body());
						mess.getImcc().getRequest().getMessage().setContent(content2);
						DbMessTransUtils.UpdateUserContentPath(msgid, content);
						String xmlResult = XmlTool.sendMessage2(mess);
						LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
						SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
						// Unlike the text senders, this listener acts only when the acknowledged
						// id equals this message's msgid, so acknowledgements for other messages
						// leave this row alone.
						SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								ThreadHelper.postUIThread(new Runnable() {
									@Override
									public void run() {
										boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
										if (!flag && msgid.equals(result)) {
											mess.getImcc().getRequest().setsendStatus("1");
											DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
											mView.onVoiceSent();
										}
									}
								});
							}

							@Override
							public void onFailed(int ErrorCode, String ErrorInfo) {
							}
						});
					} else {
						// A non-200 reply marks the message failed ("2") both in memory and in the
						// store.
						mess.getImcc().getRequest().setsendStatus("2");
						DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
						mView.onFailedToVoiceSend("Upload failed: " + response.code());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// A transport failure marks the message failed the same way as a non-200 reply,
				// passing the throwable's message to the view.
				LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
				mess.getImcc().getRequest().setsendStatus("2");
				DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
				mView.onFailedToVoiceSend(t.getMessage());
			}
		});
	}

	/**
	 * Uploads with the file's extension type. On 200, the download prefix plus the returned url
	 * becomes the message content, which is then sent and matched against its acknowledgement as
	 * in uploadVoice.
	 */
	private void uploadFile(final File file, final String msgid, final MessBean mess) {
		String type = FileUtils.getExtensionType(file);
		FileUccHttpManager.UploadFile(file, type).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					if (response.code() == 200) {
						String url = XmlTool.analyzeNode(response.body(), "url");
						// The prefix comes from the "webchat" preferences key "downUrl",
						// defaulting to Constant.DownloadFileUrl; e.g. prefix "P" and url "x" give
						// "Px".
						String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
						LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
						// The file's own name travels in a name element beside the link.
						String content2 = "<weixin>< file>" + xmlUrl + "< /file><name>" + file.getName() + "</name></weixin>";
						String content3 = content2.replace("<", "&lt;").replace(">", "&gt;");
						LogUtil.showLogI(TAG, "content2:" + content3);
						mess.getImcc().getRequest().getMessage().setContent(content3);
						// Here the store receives the escaped content3, the same text that is
						// sent, while the image and voice paths store the unescaped markup.
						DbMessTransUtils.UpdateUserContentPath(msgid, content3);
						String xmlResult = XmlTool.sendMessage2(mess);
						LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
						SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
						SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								ThreadHelper.postUIThread(new Runnable() {
									@Override
									public void run() {
										boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
										if (!flag && msgid.equals(result)) {
											mess.getImcc().getRequest().setsendStatus("1");
											DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
											mView.onFileSent();
										}
									}
								});
							}

							@Override
							public void onFailed(int ErrorCode, String ErrorInfo) {
							}
						});
					} else {
						// A non-200 reply marks the row failed ("2") and reports the status code
						// to the view.
						mess.getImcc().getRequest().setsendStatus("2");
						DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
						mView.onFailedToVoiceSend("Upload failed: " + response.code());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				mess.getImcc().getRequest().setsendStatus("2");
				DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
				mView.onFailedToVoiceSend(t.getMessage());
			}
		});
	}

	/**
	 * Same upload, escape, send and acknowledge flow as uploadVoice, wrapping the url in img
	 * markup.
	 */
	private void uploadImage(File file, final String msgid, final MessBean mess) {
		UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					if (response.code() == 200) {
						String url = XmlTool.analyzeNode(response.body(), "url");
						String content = "<weixin><img>" + url + "</img></weixin>";
						String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
						LogUtil.showLogI(TAG, "content2:" + content2);
						mess.getImcc().getRequest().getMessage().setContent(content2);
						// The store keeps the raw markup; only the outgoing copy is escaped.
						DbMessTransUtils.UpdateUserContentPath(msgid, content);
						String xmlResult = XmlTool.sendMessage2(mess);
						LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
						SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
						SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								ThreadHelper.postUIThread(new Runnable() {
									@Override
									public void run() {
										boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
										if (!flag && msgid.equals(result)) {
											mess.getImcc().getRequest().setsendStatus("1");
											DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
											mView.onImageSent();
										}
									}
								});
							}

							@Override
							public void onFailed(int ErrorCode, String ErrorInfo) {
								// Failure callbacks from the acknowledgement listener are only
								// logged.
								LogUtil.showLogI(TAG, "ErrorInfo:" + ErrorInfo);
							}
						});
					} else {
						mess.getImcc().getRequest().setsendStatus("2");
						DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
						mView.onFailedToVoiceSend("Upload failed: " + response.code());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				mess.getImcc().getRequest().setsendStatus("2");
				DbMessTransUtils.UpdateUserSendStatus(msgid, "2");
				mView.onFailedToVoiceSend(t.getMessage());
			}
		});
	}

	private void initReceiveListener() {
		// Cached messages go straight to the view on the calling thread, with no duplicate check.
		GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
			@Override
			public void onSuccess(MessBean result) {
				mView.onReceiveMessage(result);
			}

			@Override
			public void onFailed(int ErrorCode, String ErrorInfo) {
			}
		});
		// Live messages are posted to the UI thread and filtered before reaching the view.
		SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
			@Override
			public void onSuccess(final MessBean bean) {
				ThreadHelper.postUIThread(new Runnable() {
					@Override
					public void run() {
						if (bean != null) {
							// judgeRepeatServer is keyed on the message datetime and sequence;
							// when it returns false the message is dropped. A null bean skips the
							// check and is passed to the view.
							boolean secondFlag = DbMessTransUtils.judgeRepeatServer(bean.getImcc().getRequest().getMessage().getDatetime(), bean.getImcc().getRequest().getSequence());
							if (!secondFlag) {
								return;
							}
						}
						mView.onReceiveMessage(bean);
						// These logs dereference bean, so they run only after the view call and
						// are skipped if bean was null.
						if (bean != null) {
							LogUtil.showLogI(TAG, "request:" + bean.getImcc().getRequest().toString());
							LogUtil.showLogI(TAG, "serverType~~~~~~~~~:" + bean.getImcc().getRequest().getMessage().getServerType());
						}
					}
				});
			}

			@Override
			public void onFailed(int ErrorCode, String ErrorInfo) {
			}
		});
	}

	/**
	 * Registers both receivers, then reacts to connectivity changes: a disconnect tells the view
	 * and arms isNetWorldFlag; the next connect re-runs initRequest and disarms it. E.g.
	 * disconnect then connect gives one reconnect; a second connect with no disconnect in between
	 * gives none.
	 */
	private void initBroadcast() {
		registerWebSocketBroadcast();
		registerNetWorkBroadcast();
		ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
			@Override
			public void connecting() {
				if (isNetWorldFlag) {
					initRequest();
					isNetWorldFlag = false;
				}
			}

			@Override
			public void unconnecting() {
				isNetWorldFlag = true;
				mView.onNetDisconnect();
			}
		});
	}

	/**
	 * Reuses one receiver instance and registers it with the local broadcast manager for the
	 * single web socket action.
	 */
	public void registerWebSocketBroadcast() {
		if (mWebSocketBroadcast == null) {
			mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
		registerLocalReceiver(mWebSocketBroadcast, filter);
	}

	/**
	 * Registers on the application context for the platform's connectivity action; the field ends
	 * up holding the instance just registered.
	 */
	public void registerNetWorkBroadcast() {
		if (mNetWordBroadcast == null) {
			mNetWordBroadcast = new ConnectionChangeReceiver();
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetWordBroadcast = new ConnectionChangeReceiver();
		ContextHelper.getContext().registerReceiver(mNetWordBroadcast, filter);
	}

	/**
	 * Local broadcasts stay inside this app's process, unlike the system connectivity broadcast.
	 */
	public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(ContextHelper.getContext()).registerReceiver(receiver, filter);
	}

	public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(ContextHelper.getContext()).unregisterReceiver(receiver);
	}

	/**
	 * Does nothing when the network is unavailable, the path is null or the file is missing.
	 * Otherwise it uploads the file and builds the download link as uploadFile does.
	 */
	private void repeatSendFile(String filePath) {
		if (NetworkUtil.isNetworkAvailable(ContextHelper.getContext())) {
			LogUtil.showLogI(TAG, "filePath:" + filePath);
			if (filePath != null) {
				final File file = new File(filePath);
				if (file.exists()) {
					String type = FileUtils.getExtensionType(file);
					FileUccHttpManager.UploadFile(file, type).enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							try {
								// An empty body returns early, which also skips the body log
								// further down.
								if (TextUtil.isEmpty(response.body())) {
									return;
								}
								String url = XmlTool.analyzeNode(response.body(), "url");
								String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
								LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);

								String content2 = "<weixin>< file>" + xmlUrl + "< /file><name>" + file.getName() + "</name></weixin>";
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs after the try block, so the body is logged even when parsing
							// threw.
							LogUtil.showLogI(TAG, "文件：" + response.body());
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
						}
					});
				}
			}

		}
	}
}
