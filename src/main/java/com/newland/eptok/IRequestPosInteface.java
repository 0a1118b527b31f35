package com.newland.eptok;

/**
 * Requests sent to a POS device. Most calls return at once, and results arrive later through the
 * ICallBackPosInteface set with setCallBack. So register the callback before issuing requests.
 * Timeouts are passed per call; intPosType picks the device family where a method takes it. Start
 * an IC-card transaction with emvStart, feed the host reply through emvOnlineDataProcess, and end
 * it with emvStop.
 */
public interface IRequestPosInteface {
	/**
	* @Title: requestOpenDevice
	* @Description: 打开设备
	* @param intCommunicationMode 设备链接类型
	* @param strParamValue 设备参数
	* @param intTimeOut 超时设置
	*/ 
	public void requestOpenDevice(int intCommunicationMode,String strParamValue,int intTimeOut);
	/**
	* @Title: requestCloseDevice
	* @Description: 关闭设备 
	*/ 
	public void requestCloseDevice();	
	/**
	* @Title: requestDeviceInfo
	* @Description: 请求设备信息
	* @param intPosType
	* @param intTimeOut 超时设置
	*/ 
	public void requestDeviceInfo(int intPosType,int intTimeOut);		
	/**
	* @Title: requestPosSignUp
	* @Description: POS机签到
	* @param intPosType 
	* @param intKeyIndex 密钥索引
	* @param strChipCode 校验值
	* @param strEncData 密文数据
	* @param intTimeOut 超时设置
	*/ 
	public void requestPosSignUp(int intPosType,int intKeyIndex,String strChipCode,String strEncData,int intTimeOut);
	/**
	* @Title: requestCardSwiper
	* @Description: 刷卡
	* @param intPosType 
	* @param bytArrRandom 随机字节数据
	* @param strTradeCash 交易金额
	* @param intTimeOut 超时设置
	*/ 
	public void requestCardSwiper(int intPosType, byte [] bytArrRandom,String strTradeCash,int intTimeOut);
	/**
	* @Title: requestGetCardCode
	* @Description: 主扫码
	* @param intPosType
	* @param intTimeOut 超时设置
	*/ 
	public void requestGetCardCode(int intPosType,int intTimeOut);
	/**
	* @Title: requestMacDataEnc
	* @Description: 数据加密过程
	* @param bytArrRandom 随机字节数据
	* @param bytArrMacData 需要加密的原数据
	* @param intTimeOut 超时设置
	*/ 
	public void requestMacDataEnc(byte[] bytArrRandom, byte[] bytArrMacData,int intTimeOut);
	/**
	* @Title: requestPrintData
	* @Description: 打印数据
	* @param strArrPrintContent 打印数据数组
	* @param intTimeOut 超时设置
	*/ 
	public void requestPrintData(String[] strArrPrintContent,int intTimeOut);
	
	/**
	* @Title: setCallBack
	* @Description: 注册接收回调类，用于主动接收POS机返回数据
	* @param callBack 回调类
	*/ 
	public void setCallBack(ICallBackPosInteface callBack);
	
	/**
	* @Title: emvUpdateParam
	* @Description: IC卡参数设置
	* @param intPosType 
	* @param intParamType
	* @param byteICParam
	* @param intTimeout
	*/
	public void emvUpdateParam(int intPosType, int intParamType, byte[] byteICParam,int intTimeout);
	
	/**
	* @Description IC卡交易启动
	* @param intPosType 
	* //	intTransType,交易类型
	* //	strAuthorizedAmount,授权金额
	* //	strOtherAmount，其他金额
	* //	strDate，交易日期
	* //	strTime，交易时间
	* //	blnIsStdPBOC,是否标准PBOC
	* //	cardType，卡类型
	*/
public void emvStart(int intPosType, int intTransType, String strAuthorizedAmount,String strOtherAmount,String strDate,String strTime,boolean blnIsStdPBOC,String cardType,int intTimeOut);
	

	/**
	 * @Title: emvOnlineDataProcess
	* @Description: 提交IC卡数据给POS机联机处理
	* @param intPosType 
	* @param strField55 IC卡相关参数
	* @param intTimeOut 超时设置
	*/
	 public void emvOnlineDataProcess(int intPosType, String strField55,int intTimeOut);  
	   
	/**
	* @Title: emvStop
	* @Description:停止IC卡交易
	*/
	public void emvStop();
	
	/**
	* @Title: getEncPin
	* @Description: 获取明文密码处理结果
	*/ 
	public void getEncPin(String pin);
	
	/**
	* @Title: cancelCheckCard
	* @Description: 取消刷卡
	*/ 
	public void cancelCheckCard();
	/**
	* @Description: 生成二维码，传过来的字符串即为二维码显示的字符串
	* @param keepShowTime 展示时间
	* @param qrCodeTxt 内容字符串
	*/ 
	public void generateQRCode(int keepShowTime, String qrCodeTxt);
}
