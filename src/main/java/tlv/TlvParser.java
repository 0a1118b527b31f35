/*
 * Scans bytes for records made of a one-byte tag listed in tags, a length byte and that many value
 * bytes. Bytes that match no tag are skipped, and a truncated record stops the scan, which returns
 * what it has collected so far.
 */
package tlv;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {

    public byte[] tags;
    
    public TlvParser(byte[] tags) {
        this.tags = tags;
    }
    
    //tlv解析方法，通过byte[]数据返回TlvItem[]解析结果。
    public TlvItem[] parse(byte[] data) {
        List<TlvItem> tlvItemList = new ArrayList<TlvItem>();
        int i =0;
        //外层循环data数组的长度，内层循环tags数组长度。
        while(i < data.length) {
            byte tag = data[i];//取数据中当前位置的tag
            boolean matched = false;
            for (int j =0 ;j < tags.length;j++) {
                //判断当前tag是否在tags中
                if(tag == tags[j]) {
                    //将tag和后边的值赋值给TLVItem，通过TLVItemList返回结果
                    TlvItem tlvItem = new TlvItem();
                    i = i + 1;//用i的值  =  i+1
                    if (i >= data.length) {
                        return tlvItemList.toArray(new TlvItem[0]);
                    }
                    byte length = data[i]; //定义类型为byte类型的len  为i位置的data值
                    // The length byte is signed here, so only 0..127 is accepted; 0x80 reads as
                    // -128 and ends the parse.
                    if (length < 0 || length > data.length - i - 1) {
                        return tlvItemList.toArray(new TlvItem[0]);
                    }
                    byte[] value = new byte[length];
                    System.arraycopy(data,i+1,value,0,length);//从i+1位置复制length个字节到value
                    tlvItem.setData(value);
                    tlvItem.setTag(String.valueOf(tag));
                    tlvItem.setLength(length);
                    tlvItemList.add(tlvItem);
                    // No break follows the match, so later tags entries are compared with the same
                    // tag byte at the advanced position.
                    i = i + 1 + length;//跳过len和值，转下一轮的循环。
                    matched = true;
                }
            }
            //没有匹配的tag时跳过当前字节
            if (!matched) {
                i++;
            }
        }
        return tlvItemList.toArray(new TlvItem[0]);
    }
}
