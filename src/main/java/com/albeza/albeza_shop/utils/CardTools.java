/*
 * Validates and formats card, identity and phone data for display. Identity numbers go through the
 * shared instance from getInstance: isInvalidIdCard runs a format regex, then a two-digit prefix
 * check against vcity, then a birth-year age range, stopping at the first failure. The static
 * helpers mask numbers with stars, check phone and bank card formats (the latter with a Luhn check
 * digit), group digits by four either as text or live in an EditText, and map bank codes to
 * drawable resources through two maps filled once in the static block.
 */
package com.albeza.albeza_shop.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.albeza.albeza_shop.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardTools {

  
	/**
	 * Keyed by bank code; both maps hold the same 22 codes, and lookups fall back to a default
	 * drawable for any other code.
	 */
	private static Map<String,Integer> mapLight= new HashMap<String,Integer>();
	private static Map<String,Integer> mapIcon= new HashMap<String,Integer>();
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static CardTools mCardTools;
	/**
	 * Two-digit prefixes that checkProvince accepts as the first two characters of an identity
	 * number.
	 */
	private String[] vcity={
			"11","12","13","14","15","21","22",
			"23","31","32","33","34","35","36",
			"37","41","42","43","44","45","46",
			"50","51","52","53","54","61","62",
			"63","64","65","71","81","82","91"};
	
	static{
		mapLight.put("ABC", R.drawable.abc_1);
		mapLight.put("CCB", R.drawable.ccb_1);
		mapLight.put("BOC", R.drawable.boc_1);
		mapLight.put("CITIC", R.drawable.citic_1);
		mapLight.put("PSBC", R.drawable.psbc_1);
		mapLight.put("CZB", R.drawable.czb_1);
		mapLight.put("SPDB", R.drawable.spdb_1);
		mapLight.put("SDB", R.drawable.sdb_1);
		mapLight.put("BCM", R.drawable.bcm_1);
		mapLight.put("JSB", R.drawable.jsb_1);
		mapLight.put("SHB", R.drawable.shb_1);
		mapLight.put("HXB", R.drawable.hxb_1);
		mapLight.put("GDB", R.drawable.gdb_1);
		mapLight.put("CEB", R.drawable.ceb_1);
		mapLight.put("DGCB", R.drawable.dgcb_1);
		mapLight.put("CBHB", R.drawable.cbhb_1);
		mapLight.put("BOB", R.drawable.bob_1);
		mapLight.put("BGZ", R.drawable.bgz_1);
		mapLight.put("CMB", R.drawable.cmb_1);
		mapLight.put("CIB", R.drawable.cib_1);
		mapLight.put("CMBC", R.drawable.cmbc_1);
		mapLight.put("ICBC", R.drawable.icbc_1);
		
		mapIcon.put("ABC", R.drawable.abc_icon);
		mapIcon.put("CCB", R.drawable.ccb_icon);
		mapIcon.put("BOC", R.drawable.boc_icon);
		mapIcon.put("CITIC", R.drawable.citic_icon);
		mapIcon.put("PSBC", R.drawable.psbc_icon);
		mapIcon.put("CZB", R.drawable.czb_icon);
		mapIcon.put("SPDB", R.drawable.spdb_icon);
		mapIcon.put("SDB", R.drawable.sdb_icon);
		mapIcon.put("BCM", R.drawable.bcm_icon);
		mapIcon.put("JSB", R.drawable.jsb_icon);
		mapIcon.put("SHB", R.drawable.shb_icon);
		mapIcon.put("HXB", R.drawable.hxb_icon);
		mapIcon.put("GDB", R.drawable.gdb_icon);
		mapIcon.put("CEB", R.drawable.ceb_icon);
		mapIcon.put("DGCB", R.drawable.dgcb_icon);
		mapIcon.put("CBHB", R.drawable.cbhb_icon);
		mapIcon.put("BOB", R.drawable.bob_icon);
		mapIcon.put("BGZ", R.drawable.bgz_icon);
		mapIcon.put("CMB", R.drawable.cmb_icon);
		mapIcon.put("CIB", R.drawable.cib_icon);
		mapIcon.put("CMBC", R.drawable.cmbc_icon);
		mapIcon.put("ICBC", R.drawable.icbc_icon);
	}
	
	public static CardTools getInstance(){
		if (mCardTools==null) {
			mCardTools = new CardTools();
		}
		return mCardTools;
	}
	/**
	 * 验证身份证号码
	 * @return
	 */
	public boolean isInvalidIdCard(String idcard){
		if(TextUtils.isEmpty(idcard)){
			return true;
		}
		if(!this.isCard(idcard)){//验证不通过，不做进一步验证
			return true;
		}
		if(!this.checkProvince(idcard)){//验证省份
			return true;
		}
		
		//验证出生日期
		if(!this.checkBirthday(idcard)){
			return true;
		}
			return false;

	}
  	private boolean isCard(String code) {//验证身份证
        if (code == null)
            return false;
        // 定义判别用户身份证号的正则表达式（要么是15位，要么是18位，最后一位可以为字母）
        String regexp = "^[1-9]([0-9]{14}|[0-9]{17}|[0-9]{16}[Xx])$";
        // matches requires the whole string to fit: a nonzero first digit then 14 or 17 more
        // digits, or 16 digits and a final X or x.
        return Pattern.matches(regexp, code);
    }
    private boolean checkProvince(String idcard){//验证省份
    	String province = idcard.substring(0,2);
    	for(String s:vcity){
    		if(province.equals(s))
    			return true;
    	}
    	return false;
   }
    /**
     * Only the birth year affects the result: a 15-character number has a two-digit year at
     * positions 6 to 7, read as 19xx and allowed an age of 3 to 100; an 18-character one has four
     * digits at 6 to 9, allowed 3 to 150.
     */
    private boolean checkBirthday(String idcard){//验证出生日期
    	Calendar c=Calendar.getInstance();
    	int yearNow = c.get(Calendar.YEAR);
    	int monthNow=c.get(Calendar.MONTH);
    	int dayNow=c.get(Calendar.DAY_OF_MONTH);
        int len = (idcard.length());
        if(len==15){
        	String year = idcard.substring(6,8);
        	String month = idcard.substring(8,10);
        	String day = idcard.substring(10,12);
        	year = "19" + year;                              
        	int age = yearNow - Integer.parseInt(year);
        	if(age >= 3 && age <= 100){//验证年龄
        		return true;
        	}
        }
        if(len==18){
        	String year = idcard.substring(6,10);
        	String month = idcard.substring(10,12);
        	String day = idcard.substring(12,14);
        	int age = yearNow - Integer.parseInt(year);
        	if(age >= 3 && age <= 150){
        		return true;
        	}
        }
        return false;
   }
   private boolean checkParity(String idcard){//验证校验码

        if (changeFivteen2Eighteen(idcard).length()==18) {
            int[] Wi ={7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };       
            String[] vi ={"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };        
            int remain=0;
            int count = 0;           
            for (int i = 0; i < 17; i++)
                count += Integer.parseInt(idcard.substring(i, 1)) * Wi[i];
            remain = count % 11;
            return vi[remain] == idcard.substring(17, 1);
        }
		return false;
        
    }
    private String changeFivteen2Eighteen(String code) {//转换15位id到18位
    	if (code.length() == 15) {
            int[] Wi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
            String[] vi = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3",
                    "2" };
            String s17 = code.substring(0, 6) + "19" + code.substring(6, code.length()-6);
            int remain;
            int count = 0;
            for (int i = 0; i < 17; i++) {
                count += Integer.parseInt(s17.substring(i, 1)) * Wi[i];
            }
            remain = count % 11;
            s17 = s17 + vi[remain];
            return s17;
        }
        return code;
    }
    
    /**
	 * 银行卡前6后4位之间替换*
	 * @param cardNum
	 * @return
	 */
	public static String hideCardNumWithStar(String cardNum) {
		if (TextUtils.isEmpty(cardNum)) {
			return "";
		}
		if (cardNum.length() < 14 ) {
			return "未知卡号";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(cardNum.substring(0, 6)).append("******")
				.append(cardNum.substring(cardNum.length() - 4, cardNum.length()));
		return sb.toString();

	}
	
    /**
	 * 身份证前2后2之间替换*
	 * @param idCard
	 * @return
	 */
	public static String hideIdCardNumWithStar(String idCard){
		if (TextUtils.isEmpty(idCard)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(idCard.substring(0, 2)).append("**************")
				.append(idCard.substring(idCard.length() - 2, idCard.length()));
		return sb.toString();
	}
	
	
	
	/**
	 * 验证是否是手机号格式
	 * @param phone
	 * @return
	 */
	public static boolean mobile(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		if(phone.matches("^[1][0-9]+\\d{9}")){
			return true;
		}

		return false;
	}
	/**
	 * 手机号输入一半有+86加号的，则处理掉
	 * @param phoneNum
	 * @return
	 */
	public static String phoneNumDispose(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return "";
		}
		if (phoneNum.startsWith("+86")) {
			return phoneNum.substring(3);
		}
		return phoneNum;
	}

	/**
	 * 验证银行卡号
	 */
	public static boolean isBankCardNo(String cardNo) {
		if (TextUtils.isEmpty(cardNo)) {
			return false;
		}
		// Only 16-character entries get the Luhn check, and one that is not all digits is refused;
		// any other length above 13 is accepted without checking.
		if (cardNo.length() == 16) {
			if (!cardNo.matches("\\d+")) {
				return false;
			}
			// The body is the first 15 digits, so no exception can come from here, and the last
			// digit must equal their Luhn check digit.
			char bit = getBankCardCheckCode(cardNo.substring(0, cardNo.length() - 1));
			return cardNo.charAt(cardNo.length() - 1) == bit;
		} else if (cardNo.length() > 13) {
			return true;
		}
		return false;
	}
	/**
	 * Walking from the rightmost digit, that digit and every second one to its left are doubled,
	 * and a doubled value above 9 becomes the sum of its digits. For 7992739871 the sum is 67,
	 * giving 10 - 7 = 3; a sum ending in 0 gives '0'. Null, blank or non-digit input throws
	 * IllegalArgumentException.
	 */
	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
	    if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
	        || !nonCheckCodeCardId.matches("\\d+")) {
	        throw new IllegalArgumentException("Bank card code must be number!");
	    }
	    char[] chs = nonCheckCodeCardId.trim().toCharArray();
	    int luhmSum = 0;
	    for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
	        int k = chs[i] - '0';
	        if (j % 2 == 0) {
		        k *= 2;
	            k = k / 10 + k % 10;
	        }
	        luhmSum += k;
	    }
	    return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}
	/**
	* 银行卡号添加空格
	* xxxx xxxx xxxx xxxx xxxx xx
	* @param mEditText
	*/
	public static void bankCardNumAddSpace(final EditText mEditText) {
	    mEditText.addTextChangedListener(new TextWatcher() {
	        int beforeTextLength = 0;
	        int onTextLength = 0;
	        boolean isChanged = false;
	        int location = 0;//记录光标的位置
	        private char[] tempChar;
	        private StringBuffer buffer = new StringBuffer();
	        int konggeNumberB = 0;
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            onTextLength = s.length();
	            buffer.append(s.toString());
	            // The setText below re-enters this watcher while isChanged is still true; this
	            // check then clears the flag, so the nested afterTextChanged does nothing and the
	            // rebuild does not loop.
	            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
	                isChanged = false;
	                return;
	            }
	            isChanged = true;
	        }
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	            beforeTextLength = s.length();
	            if (buffer.length() > 0) {
	                buffer.delete(0, buffer.length());
	            }
	            konggeNumberB = 0;
	            for (int i = 0; i < s.length(); i++) {
	                if (s.charAt(i) == ' ') {
	                    konggeNumberB++;
	                }
	            }
	        }
	        @Override
	        public void afterTextChanged(Editable s) {
	            if (isChanged) {
	                location = mEditText.getSelectionEnd();
	                int index = 0;
	                while (index < buffer.length()) {
	                    if (buffer.charAt(index) == ' ') {
	                        buffer.deleteCharAt(index);
	                    } else {
	                        index++;
	                    }
	                }
	                // After every space is removed, one goes in at positions 4, 9, 14 and so on;
	                // each insertion shifts later characters, so digits end up in fours, with at
	                // most six spaces. Typing a fifth digit into 1234 gives 1234 5.
	                index = 0;
	                int konggeNumberC = 0;
	                while (index < buffer.length()) {
	                    if (index == 4 || index == 9 || index == 14 || index == 19|| index == 24 || index == 29) {
	                        buffer.insert(index, ' ');
	                        konggeNumberC++;
	                    }
	                    index++;
	                }
	                // The cursor moves right by the number of spaces gained, then is clamped to
	                // the text length.
	                if (konggeNumberC > konggeNumberB) {
	                    location += (konggeNumberC - konggeNumberB);
	                }
	                tempChar = new char[buffer.length()];
	                buffer.getChars(0, buffer.length(), tempChar, 0);
	                String str = buffer.toString();
	                if (location > str.length()) {
	                    location = str.length();
	                } else if (location < 0) {
	                    location = 0;
	                }
	                mEditText.setText(str);
	                Selection.setSelection(mEditText.getText(), location);
	                isChanged = false;
	            }
	        }
	    });
	}
	
	/**
	 * 把字符串每隔4个字符拆分为1个新的字符串
	 **/
	public static String split4CardNum(String str) {
		StringBuffer sb = new StringBuffer("");
		if(TextUtils.isEmpty(str)){
			return "";
		}
		int count = str.length() / 4;
		int yu = str.length() % 4;
		for (int i = 0; i < count; i++) {
			sb.append(str.substring(i * 4, (i + 1) * 4) + " ");
		}
		String retStr = sb.toString();
		if (yu > 0) {
			retStr = retStr + str.substring(count * 4);
		}
		return retStr;
	}
	
	/**
	 * 姓名隐藏（xxx隐藏为*xx）
	 * @param trueName
	 * @return
	 */
	public static String hideNameFirstWithStart(String trueName) {
		if (TextUtils.isEmpty(trueName)){
			return "";
		}
		StringBuffer sb  = null;
		try{
			sb = new StringBuffer();
			sb.append("*").append(trueName.substring(1, trueName.length()));
		}catch(Exception e){

		}
		return sb.toString();
	}

	/**
	 * 手机中间4位替换为*
	 * @param s
	 * @return
	 */
	public static String hidePhoneNumWithStar(String s){
		if (TextUtils.isEmpty(s)){
			return "";
		}
		if (s.length() < 11 ) {
			return "未知手机号";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(s.substring(0, 3)).append("****").append(s.substring(s.length()-4,s.length()));
		return sb.toString();
	}

	/**
	 * 去除所有空格
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* also matches empty runs, which are replaced with nothing, so the net effect is
			// that every whitespace character is removed.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * 根据银行编码获取对应背景图
	 * @return
	 */
	public static int getBankBackById(String id,boolean isLink){
		// isLink false always gives -1; otherwise an unknown code, null included, gives the
		// default cu_1 background.
		if (isLink) {
			if (mapLight.containsKey(id)) {
				return mapLight.get(id);
			} else {
				return R.drawable.cu_1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 根据银行编码获取对应icon
	 * @return
	 */
	public static int getBankIconById(String id){
			// Codes not in mapIcon, null included, give the generic all_icon.
			if(mapIcon.containsKey(id)){
				return mapIcon.get(id);
			}else{	
				return R.drawable.all_icon;
			}
      }

	private boolean verifyBirthday(String year, String month, String day, String birthday) {
		return false;
	}
	
}
