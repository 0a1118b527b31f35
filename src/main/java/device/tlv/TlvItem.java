/*
 * Holds one parsed tag-length-value element: the tag as text, the length byte's value and the
 * value bytes, with a readable toString.
 */
package device.tlv;

import java.util.Arrays;

public class TlvItem {

	public String tag;
	
	public int length;
	
	public byte[]value;
	
	public TlvItem() {
	}
	
	public TlvItem(String tag, int len, byte[]value ) {
		this.tag = tag;
		this.length = len;
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return "TLV [tag="+tag+", len=" + length + ", data=" + Arrays.toString(value) +"]";
	}
}
