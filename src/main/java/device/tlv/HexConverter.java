/*
 * Converts between bytes and hex text: toHex writes two lowercase digits per byte and gives an
 * empty string for null. fromHex returns null for null, empty or odd-length text and throws
 * NumberFormatException on non-hex digits; for example 0aFF gives 0x0a, 0xff.
 */
package device.tlv;

public class HexConverter {

	public static String toHex(byte[] data){
		if(data == null) return "";
		StringBuffer buf = new StringBuffer();
		int len = data.length;
		for(int i = 0; i < len; i++){
			if((data[i] &0xff) < 16) buf.append('0');
			buf.append(Integer.toHexString(data[i]&0xff));
		}
		return buf.toString();
	}
	
	public static byte[] fromHex(String hex){
		if(hex ==null ||hex.length() ==0 || hex.length()%2!=0) return null;
		byte[] out = new byte[hex.length() /2];
		StringBuffer buf = new StringBuffer(hex);
		for(int i = 0; i < buf.length()-1; i+=2){
			String sub = hex.substring(i, i+2);
			int num = Integer.parseInt(sub, 16);
			out[i/2]= (byte)num;
		}
		return out;
	}
}
