/*
 * Turns byte arrays into lowercase hex text, two digits per byte.
 */
package app.ble.device;

public class HexUtil {

    /**
     * bytes转换成十六进制数据字符串
     * 
     */
    public static String bytesToHex(byte[] bytes) {
    	if (bytes == null)
    		return "";
        StringBuffer sb = new StringBuffer();
        for (byte b: bytes) {
        	// Masking with 0xFF makes the byte unsigned; the padding keeps two digits, so 0x0A
        	// gives 0a and -1 gives ff.
        	if ((b & 0xFF) < 0x10)
        		sb.append('0');
        	sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }
    
    /**
     * 将前nLen个字节转换成十六进制字符串，数据为空或nLen不大于0时返回null
     * 
     */
    public static String bytesToHexLimit(byte[] bytes,int nLen){   
        StringBuilder stringBuilder = new StringBuilder("");  
        if (bytes == null || bytes.length <= 0 ||nLen<=0) {  
            return null;  
        }  
        // Stops at whichever is shorter, so bytes 0x01, 0xAB with nLen 5 give 01ab.
        for (int i = 0; i < nLen && i < bytes.length; i++) {  
            int v = bytes[i] & 0xFF;  
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
                stringBuilder.append(0);  
            }  
            stringBuilder.append(hv);
        }  
        return stringBuilder.toString();  
    }
}
