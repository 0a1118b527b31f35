package com.albeza.albeza_shop.model;

/**
 * Withdrawal detail record; amounts are Strings while settle_order is an int and create_time a
 * long.
 */
public class TXDetailInfo {

    	 /**
    	  * Holds the actual paid-out amount, as the field comment above it says.
    	  */
    	 private String amount;//actual_amount  	String  出款金额  
         /**
          * Declared int although its comment calls it a string; an unset value reads as 0.
          */
         private int settle_order;//settle_order 	string  结算序号  
         /**
          * Per its comment, holds a value only when settle_status is Y and is 0 otherwise.
          */
         private String correction;//Y 时才有值，并结算失败交易金额，其它打0  correction  	string  经调差后的提现金额
         /**
          * Primitive long, so an unset create_time reads as 0.
          */
         private long create_time;//create_time  提现日期  	
         private String out_amount;//在途金额
         private String fee_amount;//fee_amount  	String  手续费
         private String in_acc_no;//银行卡尾号  	String  银行卡号
         /**
          * Per its comment, Y success, N failure, S sent to bank, A pre-withdrawal; other values
          * aren't listed, so callers should handle them too.
          */
         private String settle_status;//String  状态，Y 成功 N 失败 S 已发送银行待处理 A 预提状态
         
         
		/**
		 * @return the settle_order
		 */
		public int getSettle_order() {
			return settle_order;
		}
		/**
		 * @param settle_order the settle_order to set
		 */
		public void setSettle_order(int settle_order) {
			this.settle_order = settle_order;
		}
		/**
		 * @return the create_time
		 */
		public long getCreate_time() {
			return create_time;
		}
		/**
		 * @param create_time the create_time to set
		 */
		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}
		/**
		 * @return the amount
		 */
		public String getAmount() {
			return amount;
		}
		/**
		 * @param amount the amount to set
		 */
		public void setAmount(String amount) {
			this.amount = amount;
		}
		/**
		 * @return the out_amount
		 */
		public String getOut_amount() {
			return out_amount;
		}
		/**
		 * @param out_amount the out_amount to set
		 */
		public void setOut_amount(String out_amount) {
			this.out_amount = out_amount;
		}
		/**
		 * @return the fee_amount
		 */
		public String getFee_amount() {
			return fee_amount;
		}
		/**
		 * @param fee_amount the fee_amount to set
		 */
		public void setFee_amount(String fee_amount) {
			this.fee_amount = fee_amount;
		}
		/**
		 * @return the in_acc_no
		 */
		public String getIn_acc_no() {
			return in_acc_no;
		}
		/**
		 * @param in_acc_no the in_acc_no to set
		 */
		public void setIn_acc_no(String in_acc_no) {
			this.in_acc_no = in_acc_no;
		}
		/**
		 * @return the settle_status
		 */
		public String getSettle_status() {
			return settle_status;
		}
		/**
		 * @param settle_status the settle_status to set
		 */
		public void setSettle_status(String settle_status) {
			this.settle_status = settle_status;
		}
		/**
		 * @return the correction
		 */
		public String getCorrection() {
			return correction;
		}
		/**
		 * @param correction the correction to set
		 */
		public void setCorrection(String correction) {
			this.correction = correction;
		}
         
         
}
