package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query request. txnTypeCode must equal the type of the original transaction, and idTxnCtrl
 * selects whether the lookup goes by merchant order or by CP serial.
 */
public class ReqCPQueryMsg extends ReqBaseCPMsg implements Parcelable {

	/**
	 * CP 平台生成的请求流水号(32 位长度)
	 */
	public String idTxn;

	/**
	 * 订单号(20 位长度)
	 */
	public String orderId;

    /**
	 * 查询的交易类型(7 位长度)，需要与原交易的交易类型一致
	 */
	public String txnTypeCode;

	/**
	 * 查询方向(1 位长度)
	 * idTxnCtrl = 0:按商城流水查询 CP 流水
	 * idTxnCtrl = 1:按 CP 流水查询商城流水
	 */
	public String idTxnCtrl;

	/**
	 * 扩展的交易类型(7 位长度)
	 */
	public String extTxnType;

	/**
	 * 1024 位长度 预留扩展字段
	 */
	public String ext1;

	/**
	 * 1024 位长度 预留扩展字段
	 */
	public String ext2;

	/**
	 * 设备 SN 号
	 */
	public String devSn;
	/**
	 * 终端流水号，6 位
	 */
	public String termTraceNo;



    /**
     * No-argument constructor. Every field starts as null.
     */
    public ReqCPQueryMsg() {
    }
	/**
	 * Only idTxn, orderId, extTxnType, ext1, ext2, txnTypeCode, idTxnCtrl, devSn and termTraceNo
	 * travel through the Parcel. Every other field, including elecSign, reads back as null.
	 */
	private ReqCPQueryMsg(Parcel in) {
		idTxn = in.readString();
		orderId = in.readString();
		extTxnType = in.readString();
		ext1 = in.readString();
		ext2 = in.readString();
		txnTypeCode = in.readString();
		idTxnCtrl = in.readString();
		devSn = in.readString();
		termTraceNo = in.readString();
	}

	@Override
    public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the nine reads in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idTxn);
		dest.writeString(orderId);
		dest.writeString(extTxnType);
		dest.writeString(ext1);
		dest.writeString(ext2);
		dest.writeString(txnTypeCode);
		dest.writeString(idTxnCtrl);
		dest.writeString(devSn);
		dest.writeString(termTraceNo);
	}


	/**
	 * Required by the Android Parcelable contract. createFromParcel delegates to the private
	 * constructor.
	 */
	public static final Creator<ReqCPQueryMsg> CREATOR = new Creator<ReqCPQueryMsg>() {
		@Override
		public ReqCPQueryMsg createFromParcel(Parcel in) {
			return new ReqCPQueryMsg(in);
		}

		@Override
		public ReqCPQueryMsg[] newArray(int size) {
			return new ReqCPQueryMsg[size];
		}
	};
}
