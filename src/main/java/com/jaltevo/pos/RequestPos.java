/*
 * Drives a card-reading terminal through a BLE command controller on behalf of a single callback.
 * Each request method sends one command through the controller and checks the returned
 * CommandReturn. It then converts byte fields to hex or strings and reports either a success
 * callback or onReceiveError with a result code, a numeric category and a message. setCallBack
 * must run before any request, because the callback is used without a null check.
 * requestDeviceInfo can set a flag that changes the card-check command for the rest of the
 * instance's life, so it should come before checkCard.
 */
package com.jaltevo.pos;

import android.content.Context;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.TransactionDateTime;
import com.elvotro.protol.android.TransactionInfo;
import com.elvotro.protol.android.TransationCurrencyCode;
import com.elvotro.protol.android.TransationTime;
import com.elvotro.protol.android.TransationType;

public class RequestPos implements IRequestPosInteface {

	private Context mContext;
	/**
	 * Single shared instance, created on the first getControllerInstance call. Later calls return
	 * it unchanged, so the Context they pass is ignored.
	 */
	private static RequestPos mRequestPos = null;
	/**
	 * Package-visible so that RequestPosCommunicationListener logs through the same logger.
	 */
	static Logger logger = Logger.getInstance(RequestPos.class);
	private BLECommandController itcommm;
	/**
	 * Package-visible because the communication listener calls it directly on device-close errors.
	 * It stays null until setCallBack runs.
	 */
	ICallBackPosInteface mICallBackPosInteface;
	/**
	 * Set to true by requestDeviceInfo when the device reports Return_UNIONPAY21, and nothing
	 * resets it. checkCard reads it to choose its command bytes.
	 */
	private boolean unionpay21 = false;
	public final static int ERROR_CODE = -1;

	private RequestPosCommunicationListener mCommunicationListener;

	/**
	 * The listener gets its back-reference before the controller is obtained, so controller events
	 * can reach this instance's callback.
	 */
	private RequestPos(Context context) {
		this.mContext = context;
		mCommunicationListener = new RequestPosCommunicationListener(this);
		itcommm = BLECommandController.GetInstance(this.mContext,
				mCommunicationListener);
	}

	public static RequestPos getControllerInstance(Context mContext) {
		if (mRequestPos == null) {
			mRequestPos = new RequestPos(mContext);
		}
		return mRequestPos;
	}

	/**
	 * Reads a card. It builds transaction info from the current date and time, runs the swipe/EMV
	 * command and splits the returned track data. It then reports the card through
	 * onReceiveCardInfo, and also through onReceiveTwentyOneInfo when the device sets
	 * Return_UNIONPAY21. overTime must parse as an int, or Integer.valueOf throws
	 * NumberFormatException before any command is sent.
	 */
	@Override
	public void checkCard(int securityModel, byte[] keyIndex, String amount,
			String overTime, byte cashBack) {
		CommandReturn cmdret;
		int CardNoamt = 33;

		// 取得交易信息
		TransactionInfo props = new TransactionInfo();

		TransactionDateTime date = new TransactionDateTime();
		date.setDateTime(Util.getCurrentDate());
		
		TransationTime time = new TransationTime();
		time.setTime(Util.getCurrentTime());
		
		TransationCurrencyCode currencyCode = new TransationCurrencyCode();
		currencyCode.setCode("0156");
		
		TransationType type = new TransationType();
		// Only cashBack values 0 and 49 set a transaction type; any other value leaves the type
		// object unset.
		if (cashBack == 0) {
			type.setType("00");
		} else if (cashBack == 49) {
			type.setType("31");
		}
		props.setDateTime(date);
		props.setCurrencyCode(currencyCode);
		props.setTime(time);
		props.setType(type);
		Util.binaryStr2Byte("11001010");
		Util.binaryStr2Byte("00111011");
		Util.binaryStr2Byte("01111111");
		// The two commands differ only in the last byte of the four-byte array, chosen by the flag
		// that requestDeviceInfo sets.
		if (unionpay21) {
			cmdret = itcommm.statEmvSwiper(CardNoamt, 1, 1, 1,
					new byte[] { (byte) 0x80, (byte) 0x7b, (byte) 0x0c, (byte) 0x40 },
					"123".getBytes(), amount, null, Integer.valueOf(
							overTime).intValue(), props);
		} else {
			cmdret = itcommm.statEmvSwiper(CardNoamt, 1, 1, 1,
					new byte[] { (byte) 0x80, (byte) 0x7b, (byte) 0x0c, (byte) 0x00 },
					"123".getBytes(), amount, null, Integer.valueOf(
							overTime).intValue(), props);
		}

		// A null return and a nonzero result both end in onReceiveError with category 4. Results
		// 10 and 14 get their own cancel messages.
		if (cmdret != null) {
			if (cmdret.Return_Result == 0) {
				logger.error("CardType:" + cmdret.CardType + "\n");
				if (cmdret.Return_CardNo != null) {
					// 卡号
					logger.debug("Return_CardNo length:"
							+ cmdret.Return_CardNo.length + "\n");
				}
				logger.debug("cmdret.CardType:" + cmdret.CardType);

				if (cmdret.Return_ENCCardNo != null) {
					logger.debug("Return_ENCCardNo length:"
							+ cmdret.Return_ENCCardNo.length + "\n");
				}

				if (cmdret.orignalTrackLenghts != null
						&& cmdret.orignalTrackLenghts.length == 3) {

					logger.debug("orignalTrackLenghts[0]: "
							+ cmdret.orignalTrackLenghts[0]);
					logger.debug("orignalTrackLenghts[1]: "
							+ cmdret.orignalTrackLenghts[1]);
					logger.debug("orignalTrackLenghts[2]: "
							+ cmdret.orignalTrackLenghts[2]);
				}

				if (cmdret.orignalTrackLengths != null
						&& cmdret.orignalTrackLengths.length == 3) {

					logger.debug("orignalTrackLengths[0]: "
							+ cmdret.orignalTrackLengths[0]);
					logger.debug("orignalTrackLengths[1]: "
							+ cmdret.orignalTrackLengths[1]);
					logger.debug("orignalTrackLengths[2]: "
							+ cmdret.orignalTrackLengths[2]);
				}

				if (cmdret.trackLengths != null
						&& cmdret.trackLengths.length == 3) {

					logger.debug("trackLengths[0]: " + cmdret.trackLengths[0]);
					logger.debug("trackLengths[1]: " + cmdret.trackLengths[1]);
					logger.debug("trackLengths[2]: " + cmdret.trackLengths[2]);
				}

				// The PSAM track hex holds track 2, then track 3, then a final 8 hex characters (4
				// bytes) that are moved into Return_PSAMRandom.
				if (cmdret.Return_PSAMTrack != null) {
					// 卡片二,三磁道
					String trackStr = Util.BinToHex(cmdret.Return_PSAMTrack, 0,
							cmdret.Return_PSAMTrack.length);
					logger.debug("trackStr length:"+ trackStr.length() + "\n");
					cmdret.Return_PSAMRandom = new byte[8];
					// Return_PSAMRandom becomes 8 bytes: 0xFF, the 4 trailing track bytes, then 3
					// fixed bytes. This result replaces the empty byte[8] assigned just above.
					cmdret.Return_PSAMRandom = Util.HexToBin("FF" + trackStr.substring(trackStr.length()-8, trackStr.length())+"313233");
					
					trackStr = trackStr.substring(0, trackStr.length()-8);
					// Example: 60 hex characters with trackLengths[1] = 19 leave 52 after the
					// trailing 8 are cut. Track 2 is the first 38 characters (19 bytes), and the
					// remaining 14 become track 3, kept only when trackLengths[2] > 0. Without
					// valid trackLengths, neither track is set from this data.
					if (cmdret.trackLengths != null
							&& cmdret.trackLengths.length == 3) {
						cmdret.Return_Track2 = Util.HexToBin(trackStr.substring(
								0, cmdret.trackLengths[1] * 2));
						String track3Str = trackStr.substring(
								cmdret.trackLengths[1] * 2, trackStr.length());
						if (cmdret.trackLengths[2] > 0) {
							cmdret.Return_Track3 = Util.HexToBin(track3Str);
						}
					}
				}

				if (cmdret.Return_PAN != null) {
					logger.debug("Return_PAN length:"
							+ cmdret.Return_PAN.length + "\n");
				}

				// PIN随机码
				if (cmdret.Return_PinRandom != null) {
					logger.debug("Return_PinRandom length:"
							+ cmdret.Return_PinRandom.length + "\n");
				}

				// PIN
				if (cmdret.Return_PSAMPIN != null) {
					logger.debug("Return_PSAMPIN length:"
							+ cmdret.Return_PSAMPIN.length + "\n");
				}

				// MAC
				if (cmdret.Return_PSAMMAC != null) {
					logger.debug("Return_PSAMMAC length:"
							+ cmdret.Return_PSAMMAC.length + "\n");
				}

				// PSAM随机码
				if (cmdret.Return_PSAMRandom != null) {
					logger.debug("Return_PSAMRandom length:"
							+ cmdret.Return_PSAMRandom.length + "\n");
				}

				// 终端序列号
				if (cmdret.Return_TerSerialNo != null) {
					logger.debug("Return_TerSerialNo:"
							+ Util.BinToHex(cmdret.Return_TerSerialNo, 0,
									cmdret.Return_TerSerialNo.length) + "\n");
				}

				if (cmdret.Return_TerID != null) {
					logger.debug("Return_TerID:"
							+ Util.BinToHex(cmdret.Return_TerID, 0,
									cmdret.Return_TerID.length) + "\n");
				}

				// PSAM卡号
				if (cmdret.Return_PSAMNo != null) {
					logger.debug("Return_PSAMNo:"
							+ Util.BinToHex(cmdret.Return_PSAMNo, 0,
									cmdret.Return_PSAMNo.length) + "\n");
				}

				// 卡主帐号序列号
				if (cmdret.CardSerial != null) {
					logger.debug("CardSerial length:"
							+ cmdret.CardSerial.length + "\n");
				}

				// 卡效期
				if (cmdret.cardexpiryDate != null) {
					logger.debug("cardexpiryDate length:"
							+ cmdret.cardexpiryDate.length + "\n");
				}
				if (cmdret.emvDataInfo != null) {
					logger.debug("emvDataInfo length:"
							+ cmdret.emvDataInfo.length + "\n");
				}

				String cardType;
				String PSAMNO = "";
				String EMVField = "";
				String sPin = Util.BinToHex(cmdret.Return_PSAMPIN);
				// A 12-byte all-0xFF PIN block is shortened to 8 bytes of 0xFF before it is
				// reported.
				if (sPin.equals("FFFFFFFFFFFFFFFFFFFFFFFF")) {
					sPin = "FFFFFFFFFFFFFFFF";
				}

				// CardType 0, 2 and any unlisted value map to "01" with empty serial and EMV
				// fields. Types 1 and 3 map to "02" and "03" and also send the card serial and EMV
				// data as hex.
				if ((cmdret.CardType == 0) || (cmdret.CardType == 2)) {

					cardType = "01";
				} else if (cmdret.CardType == 1) {
					cardType = "02";
					PSAMNO = Util.BinToHex(cmdret.CardSerial);
					EMVField = Util.BinToHex(cmdret.emvDataInfo);

				} else if (cmdret.CardType == 3) {
					cardType = "03";
					PSAMNO = Util.BinToHex(cmdret.CardSerial);
					EMVField = Util.BinToHex(cmdret.emvDataInfo);

				} else {
					cardType = "01";
				}

				// Return_TerSerialNo, Return_ENCCardNo or cardexpiryDate are passed as null if the
				// device left that field null. The terminal serial is passed twice.
				mICallBackPosInteface.onReceiveCardInfo(
						cardType,
						cmdret.Return_TerSerialNo == null ? null : new String(cmdret.Return_TerSerialNo),
						cmdret.Return_TerSerialNo == null ? null : new String(cmdret.Return_TerSerialNo), null,
						Util.BinToHex(cmdret.Return_Track2),
						Util.BinToHex(cmdret.Return_Track3), sPin,
						Util.BinToHex(cmdret.Return_PSAMRandom),
						cmdret.Return_ENCCardNo == null ? null : new String(cmdret.Return_ENCCardNo),
						cmdret.cardexpiryDate == null ? null : new String(cmdret.cardexpiryDate),
						"", PSAMNO,
						EMVField);
				// The device-21 entity takes its serial and encrypted serial from the device
				// bytes, with a fixed type and an empty model.
				if (cmdret.Return_UNIONPAY21) {
					DeviceTwentyOneEntity deviceTwentyOneEntity = new DeviceTwentyOneEntity();
					deviceTwentyOneEntity.setDeviceSerialNum(new String(
							cmdret.terminalSerialNo));
					deviceTwentyOneEntity.setDeviceType("03");
					deviceTwentyOneEntity.setDeviceModel("");
					deviceTwentyOneEntity.setDeviceEncryptNum(new String(
							cmdret.terminalSerialNoEnc));
					mICallBackPosInteface.onReceiveTwentyOneInfo(deviceTwentyOneEntity);
				}
			} else if (cmdret.Return_Result == 10) {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(cmdret.Return_Result), 4, "用户取消");
			} else if (cmdret.Return_Result == 14) {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(cmdret.Return_Result), 4, "取消操作");
			} else {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(cmdret.Return_Result), 4, "获取卡信息失败");
			}
		} else {
			mICallBackPosInteface.onReceiveError("-1", 4, "获取卡信息失败");
		}
	}

	/**
	 * Sends the authentication data, converted from hex to bytes, to the card along with a fixed
	 * result of "00". It reports the card's result data and script result as hex; failures use
	 * category 255.
	 */
	@Override
	public void emvOnlineDataProcess(int deviceType, String authenData, int timeout) {
		String result = "00";
		byte[] scriptICHex = Util.hexStringToByteArray(authenData);
		CommandReturn commandReturn = itcommm.secondIssuanceRe(result,
				scriptICHex);
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("resultIC:" + commandReturn.resultIC + "\n");
				if (commandReturn.resuiltScriptIC != null) {
					sb.append("resuiltScriptIC length:"
							+ commandReturn.resuiltScriptIC.length + "\n");
				}
				if (commandReturn.resuiltDataIC != null) {
					sb.append("resuiltDataIC length:"
							+ commandReturn.resuiltDataIC.length + "\n");
				}
				logger.debug(sb.toString());
				mICallBackPosInteface.onReceiveEMVOnlineDataProcessResult(
						Util.BinToHex(commandReturn.resuiltDataIC),
						Util.BinToHex(commandReturn.resuiltScriptIC));
			} else {
				logger.error("IC卡回写失败");
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 255, "IC卡回写失败");
			}
		} else {
			logger.error("IC卡回写失败");
			mICallBackPosInteface.onReceiveError("-1", 255, "IC卡回写失败");
		}

	}

	/**
	 * Exits the current device operation. The outcome is only logged, and no callback is fired.
	 */
	@Override
	public void emvStop() {
		String result = "";
		CommandReturn commandReturn = itcommm.Get_CommExit();
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				result = "停止成功";
			} else {
				result = "停止失败";
			}
		} else {
			result = "停止失败";
		}
		logger.debug(result);
	}

	@Override
	public void emvUpdateParam(int deviceType, int fileFormat,
			byte[] updateContent, int sourceVer) {
		int terminalParameterType = 0;
		// fileFormat 0 selects parameter type 1 and every other value selects 0. The second
		// argument to the update command is always 2.
		if (fileFormat == 0) {
			terminalParameterType = 1;
		} else {
			terminalParameterType = 0;
		}
		CommandReturn commandReturn = itcommm.updateTerminalParameters(
				terminalParameterType, 2, updateContent);
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				logger.debug("参数下载成功: ");
				mICallBackPosInteface.onReceiveUpdateParam(true);
			} else {
				logger.debug("参数下载失败");
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 255,
						"参数下载失败");
			}
		} else {
			logger.debug("参数下载失败");
			mICallBackPosInteface.onReceiveError("-1", 255, "参数下载失败");
		}
	}

	@Override
	public void requestCloseDevice() {
		itcommm.closeDevice();
	}

	/**
	 * Queries the terminal type. Besides possibly setting the flag checkCard reads, it reports the
	 * terminal number as both callback arguments. When the device returns no terminal number,
	 * success produces no callback at all.
	 */
	@Override
	public void requestDeviceInfo(int resultFormat) {
		CommandReturn commandReturn = itcommm.getTerminalTypeReNew();
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				logger.debug("Return_Result:" + commandReturn.Return_Result);
				StringBuilder builder = new StringBuilder();
				builder.append("设备类型: " + commandReturn.deviceType + "\n");
				if (commandReturn.Return_UNIONPAY21) {
					unionpay21 = true;
				}

				if (commandReturn.terminalNum != null) {
					String Return_TerminalNum = new String(commandReturn.terminalNum);
					builder.append("terminalNum: " + Return_TerminalNum + "\n");
					logger.debug("terminalNum:" + builder.toString());
					
					mICallBackPosInteface.onReceiveDeviceInfo(Return_TerminalNum, Return_TerminalNum);
				}
			} else {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 3,
						"获取设备信息失败");
			}
		} else {
			mICallBackPosInteface.onReceiveError("-1", 3,
					"获取设备信息失败");
		}
	}

	@Override
	public void requestGetCardCode(int deviceType, int cardNoMode) {
		// On success, the plain card number is built from the device bytes using the platform
		// default charset.
		CommandReturn commandReturn = itcommm.Get_CardNo(cardNoMode);
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				logger.error("Return_CardNo length="
						+ commandReturn.Return_CardNo.length);
				mICallBackPosInteface.onReceiveCardCode(new String(
						commandReturn.Return_CardNo));
			} else {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 5,
						"获取卡号明文失败");
			}
		} else {
			mICallBackPosInteface.onReceiveError("-1", 5, "获取卡号明文失败");
		}

	}

	@Override
	public void requestMacDataEnc(byte[] random, byte[] macData, int timeOut) {
		// Asks the device for a MAC over macData using the given random value. The hex MAC is
		// split after its first 8 characters into the two callback arguments. If the device
		// returns no MAC bytes, no callback follows. Errors reuse the card-number message with
		// category 5.
		CommandReturn commandReturn = itcommm.Get_MAC(0, 1, random, macData);

		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				if (commandReturn.Return_PSAMMAC != null) {
					String mac = Util.BinToHex(commandReturn.Return_PSAMMAC);
					logger.debug("mac计算成功");
					mICallBackPosInteface.onReceiveMacDataEnc(
							mac.substring(0, 8), mac.substring(8));
				}
			} else {
				logger.debug("mac计算错误");
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 5,
						"获取卡号明文失败");
			}
		} else {
			mICallBackPosInteface.onReceiveError("-1", 5, "获取卡号明文失败");
		}
	}

	@Override
	public void requestOpenDevice(int deviceType, String deviceNum, int time) {
		// The connection style is set before openDevice. A return of 0 is reported as opened, and
		// any other value as not opened.
		itcommm.setConectStyle(true);
		int ret = itcommm.openDevice(deviceNum);
		mICallBackPosInteface.onReceiveOpenDevice(ret == 0);
	}

	@Override
	public void requestPosSignUp(String encryptKey, String initialWorkKey,
			int time) {
		// When initialWorkKey is at least 100 characters long, it is read as three
		// 40-hex-character pieces (20 bytes each) at offsets 0, 40 and 80. Shorter input sends
		// three nulls to the key-renewal command.
		int dataLen = initialWorkKey.length();
		byte[] encryptDataHex = null;
		byte[] encryptKeyHex = null;
		byte[] encryptJDHex = null;
		if (dataLen >= 100) {
			encryptDataHex = Util.HexToBin(initialWorkKey.substring(0, 40));
			encryptKeyHex = Util.HexToBin(initialWorkKey.substring(40, 80));
			encryptJDHex = Util.HexToBin(initialWorkKey.substring(80, 120));
		}
		CommandReturn commandReturn = itcommm.Get_RenewKey(encryptDataHex,
				encryptKeyHex, encryptJDHex);
		if (commandReturn != null) {
			if (commandReturn.Return_Result == 0) {
				mICallBackPosInteface.onReceiveSignUp(true);
			} else {
				mICallBackPosInteface.onReceiveError(
						String.valueOf(commandReturn.Return_Result), 3,
						"灌入工作密钥失败");
			}
		} else {
			mICallBackPosInteface.onReceiveError("-1", 3, "灌入工作密钥失败");
		}
	}

	@Override
	public void requestPrintData(String[] msgArr, int ret) {
	}

	@Override
	public void setCallBack(ICallBackPosInteface mICallBackPosInteface) {
		this.mICallBackPosInteface = mICallBackPosInteface;
	}

}
