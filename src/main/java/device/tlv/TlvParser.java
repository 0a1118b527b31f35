/*
 * Splits a byte array into TlvItem entries, each with a one-byte length field. When the public
 * tags array is set it wins and single-byte tags are matched; otherwise the multi-byte patterns
 * built from hex strings in the constructor are used. Bytes that start no match are skipped one at
 * a time, and a value running past the end stops parsing.
 */
package device.tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvParser {

	public byte[][] patterns;
	
	public byte[]tags;
	public TlvParser(String[] patterns){
		
		initPatterns(patterns);
	}

	
	public static byte[] parseHex(String hex){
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
	
	/**
	 * Null or empty input leaves patterns unchanged; an invalid string gives a null entry from
	 * parseHex.
	 */
	public final void initPatterns(String[]patternStrings){
		if(patternStrings != null && patternStrings.length > 0){
			patterns = new byte[patternStrings.length][];
			
			for(int i =0; i <patternStrings.length; i++){
				patterns[i]= parseHex(patternStrings[i]);
				System.out.println(Arrays.toString(patterns[i]));
			}
			
		}
	
	}
	
	/**
	 * In tags mode the tag text is String.valueOf of the signed byte, so 0x9F gives -97; in
	 * pattern mode it is lowercase hex. With neither tags nor patterns set, the result is empty.
	 */
	public TlvItem[] parse(byte[]data){
		
		List<TlvItem> list = new ArrayList<TlvItem>();
		if(tags != null){
			int current = 0;
			
			boolean parsed = false;
			while (current < data.length) {
				parsed = false;
				
				byte b = data[current];
				for(int i = 0; i < tags.length; i++){
					byte tag = tags[i];
					if(b == tag){
						
						current ++; // step tag
						
						if(current >= data.length){
							break;
						}
						
						int len = (data[current] & 0xff);
						
						byte[] value = new byte[len];
						
						current++; // step length
						
						if(current + len > data.length){
							current = data.length;
							parsed = true;
							break;
						}
						
						System.arraycopy(data, current, value, 0, len);
						
						list.add(new TlvItem(String.valueOf(b), len, value));
						
						
						current+=len;
						
						parsed = true;
					}
				}
				if(!parsed)
				{
					current++;
				}
			}
		
		}
		else if(patterns !=null){
			int current = 0;
			boolean parsed = false;
			while (current < data.length) {
				parsed=false;
				for(int i = 0; i < patterns.length; i++){
					 byte[] pattern = patterns[i];
					 byte[] temp = null;
					 if(pattern.length > 0){
						 temp = new byte[pattern.length];
					 }
					 
					 // A pattern needs at least one byte after it for the length, so a match
					 // ending at the last byte is skipped.
					 if(current + pattern.length >= data.length){
						 continue;
					 }
					 
					 System.arraycopy(data, current, temp, 0, temp.length);
					 
					 int lengthPos = current+pattern.length;
					 // The first matching pattern in array order wins. Example: pattern 9F02 on
					 // data 9F 02 03 AA BB CC yields tag 9f02, length 3 and value AA BB CC, and
					 // parsing resumes at index 6.
					 if(Arrays.equals(pattern, temp)){
						 int len = (data[lengthPos] & 0xff);
						
							byte[] value = new byte[len];
							lengthPos++;
							if(lengthPos + len > data.length){
								current = data.length;
								parsed = true;
								break;
							}
							System.arraycopy(data, lengthPos, value, 0, len);
							
							TlvItem tlvItem = new TlvItem(HexConverter.toHex(pattern), len, value);
							list.add(tlvItem);
						
						current = lengthPos+len;
						
						parsed = true;
						System.out.println(tlvItem);
						break;
					 }
				}
				if(!parsed){
					current++;
				}
			}
		}
		return list.toArray(new TlvItem[0]);
	}
}
