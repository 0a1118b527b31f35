/*
 * Gathers the details of one merchant registration as mutable fields: agent and merchant numbers,
 * identity and bank card values, a device number, bank branch details and uploaded files. Most
 * members are plain getters and setters. setSnOrPasmNo is the only way to set regType and routes
 * one device number to sn or pasmNo by that type. toString prints a fixed subset of the fields.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

//实名认证基本信息
@SuppressWarnings("serial")
public class IntoInfo implements Serializable
{
	
	/**
	 * The class suppresses the serial warning and declares no serialVersionUID, so the JVM
	 * computes one from the class shape, and adding or changing fields changes that value.
	 */
	private String bpId;
	private String agentNo;
	private String parentNode;//上级机构号
	private String merchantNo;
	private String oneAgentNo;
	private String merchantName;  //商户名称
	private String merchantType;//商户性质
	private String id_card_no;//身份证号
	private String accoun_no;	//银行卡号
	private String bankMobilePhone;//绑定银行卡手机号
	private String account_name;  //户名
	private String mobilephone;   //法人手机号
	private String business_type;   //商户信息
	private String industryType;   
	private String teamId; //团队id
	private String sn; //sn
	private String pasmNo; //pasm
	/**
	 * Starts at 0, the same value setSnOrPasmNo uses for sn, so an instance that was never set
	 * reads as the sn type; there is no plain setter for it.
	 */
	private int regType; //类型
	
	private String bank_name; //银行
	private String zh_name; // 支行
	private String cnaps_no; 

	/**
	 * Separate from accoun_no; nothing here copies one into the other, so each must be set on its
	 * own.
	 */
	private String cardAccountNo;//卡号
	private String area; //地区
	
	/**
	 * Stored and returned as the list that was passed in, so later changes to that list show
	 * through getFilePaths.
	 */
	private List<String> filePaths;
	private String address;
	private String allFileName;
	
	private String zh_city; //支行城市
	private String zh_address; //支行地址
	
	private String industryStr;
	

	
	public String getBpId()
	{
		return bpId;
	}

	public void setBpId(String bpId)
	{
		this.bpId = bpId;
	}

	public String getAgentNo()
	{
		return agentNo;
	}

	public void setAgentNo(String agentNo)
	{
		this.agentNo = agentNo;
	}

	public String getParentNode()
	{
		return parentNode;
	}

	public void setParentNode(String parentNode)
	{
		this.parentNode = parentNode;
	}

	public String getMerchantNo()
	{
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo)
	{
		this.merchantNo = merchantNo;
	}

	public String getOneAgentNo()
	{
		return oneAgentNo;
	}

	public void setOneAgentNo(String oneAgentNo)
	{
		this.oneAgentNo = oneAgentNo;
	}

	public String getMerchantName()
	{
		return merchantName;
	}

	public void setMerchantName(String merchantName)
	{
		this.merchantName = merchantName;
	}

	public String getMerchantType()
	{
		return merchantType;
	}

	public void setMerchantType(String merchantType)
	{
		this.merchantType = merchantType;
	}

	public String getId_card_no()
	{
		return id_card_no;
	}

	public void setId_card_no(String id_card_no)
	{
		this.id_card_no = id_card_no;
	}

	public String getAccoun_no()
	{
		return accoun_no;
	}

	public void setAccoun_no(String accoun_no)
	{
		this.accoun_no = accoun_no;
	}

	public String getBankMobilePhone()
	{
		return bankMobilePhone;
	}

	public void setBankMobilePhone(String bankMobilePhone)
	{
		this.bankMobilePhone = bankMobilePhone;
	}

	public String getCardAccountNo()
	{
		return cardAccountNo;
	}

	public void setCardAccountNo(String cardAccountNo)
	{
		this.cardAccountNo = cardAccountNo;
	}

	public String getAccount_name()
	{
		return account_name;
	}

	public void setAccount_name(String account_name)
	{
		this.account_name = account_name;
	}

	public String getMobilephone()
	{
		return mobilephone;
	}

	public void setMobilephone(String mobilephone)
	{
		this.mobilephone = mobilephone;
	}

	public String getBusiness_type()
	{
		return business_type;
	}

	public void setBusiness_type(String business_type)
	{
		this.business_type = business_type;
	}

	public String getIndustryType()
	{
		return industryType;
	}

	public void setIndustryType(String industryType)
	{
		this.industryType = industryType;
	}

	public String getTeamId()
	{
		return teamId;
	}

	public void setTeamId(String teamId)
	{
		this.teamId = teamId;
	}

	public String getSn()
	{
		return sn;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}
	
	public String getPasmNo()
	{
		return pasmNo;
	}

	public void setPasmNo(String pasmNo)
	{
		this.pasmNo = pasmNo;
	}
	/**
	 * Always records regType first. With type 0 it writes the number to sn, and with type 1 it
	 * writes it to pasmNo, leaving the other field as it was. Any other type stores only regType
	 * and drops the number; for example, setSnOrPasmNo(2, "A1") sets regType to 2 and changes
	 * neither sn nor pasmNo.
	 */
	public void setSnOrPasmNo(int regType,String SnOrPasmNo){
		
		this.regType = regType;
		switch (regType) {
		case 0:
			this.sn = SnOrPasmNo;
			break;
		case 1:
			this.pasmNo = SnOrPasmNo;
			break;
		default:
			break;
		}
	}
	
	public int getRegType()
	{
		return regType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getZh_city() {
		return zh_city;
	}

	public void setZh_city(String zh_city) {
		this.zh_city = zh_city;
	}


	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getZh_name() {
		return zh_name;
	}

	public void setZh_name(String zh_name) {
		this.zh_name = zh_name;
	}


	public List<String> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	public String getCnaps_no() {
		return cnaps_no;
	}

	public void setCnaps_no(String cnaps_no) {
		this.cnaps_no = cnaps_no;
	}

	public String getZh_address() {
		return zh_address;
	}

	public void setZh_address(String zh_address) {
		this.zh_address = zh_address;
	}

	public String getIndustryStr() {
		return industryStr;
	}

	public void setIndustryStr(String industryStr) {
		this.industryStr = industryStr;
	}

	public String getAllFileName() {
		return allFileName;
	}

	public void setAllFileName(String allFileName) {
		this.allFileName = allFileName;
	}

	@Override
	public String toString()
	{
		// Covers bpId through sn only; pasmNo, regType, cardAccountNo, the bank and branch fields,
		// area, address, filePaths, allFileName and industryStr do not appear. Null fields print
		// as the text null.
		return "IntoInfo [ "
				+"bpId→" + bpId 
				+" | agentNo→" + agentNo 
				+" | parentNode→" + parentNode 
				+" | merchantNo→" + merchantNo 
				+" | oneAgentNo→" + oneAgentNo 
				+" | merchantName→" + merchantName 
				+" | merchantType→" + merchantType 
				+" | id_card_no→" + id_card_no 
				+" | accoun_no→" + accoun_no 
				+" | bankMobilePhone→" + bankMobilePhone 
				+" | account_name→" + account_name 
				+" | mobilephone→" + mobilephone 
				+" | business_type→" + business_type 
				+" | industryType→" + industryType 
				+" | teamId→" + teamId 
				+" | sn→" + sn+ " ] "; 
	}
	

	
	
	
	

}
