/*
 * Helpers for TLV data held as hex strings. normalize lowercases a string and replaces each 'd'
 * with '='. findTlvField walks tag, length and value fields in order until a tag matches.
 */
package com.dorvovan.oaf.tlv;

import android.text.TextUtils;

/**
 * TLV string helpers.
 */

public class TlvUtils2
{

    public static String normalize(String tlv)
    {
        // Null and empty input both give "".
        tlv = TextUtils.isEmpty(tlv) ? "" : tlv.toLowerCase().replace('d', '=');
        return tlv;
    }

    public static String findTlvField(String tlvData, String tag)
    {
        // Each byte is two hex characters, so an odd length cannot be valid.
        if (tlvData == null || tlvData.length() % 2 != 0)
        {
            throw new RuntimeException("Invalid tlv, null or odd length");
        }

        String tlvValue = "";
        int pos = 0;
        while (pos < tlvData.length())
        {
            try
            {
                int lenSize = 2;
                // Tag
                String tagName = tlvData.substring(pos, pos + 2);
                pos += 2;
                int tagValue = Integer.parseInt(tagName, 16);
                // When the low five bits of the first tag byte are all set, exactly one more byte
                // is taken as part of the tag; e.g. 0x9F & 0x1F = 0x1F, so "9F02" is one tag.
                if ((tagValue & 0x1F) == 0x1F)
                {
                    // Multi byte tag
                    tagName += tlvData.substring(pos, pos + 2);
                    pos += 2;
                }

                // Length
                String lenMsg = tlvData.substring(pos, pos + 2);
                pos += 2;
                int len = Integer.parseInt(lenMsg, 16);
                // Above 0x80 the first length byte counts the length bytes that follow; e.g.
                // "8181" gives 0x81 - 0x80 = 1 extra byte, so len = 0x81 = 129 value bytes.
                if (len > 0x80)
                {
                    // Multi byte length
                    lenSize = (len - 0x80) * 2;
                    lenMsg += tlvData.substring(pos, pos + lenSize);
                    len = Integer.parseInt(lenMsg.substring(2), 16);
                    pos += lenSize;
                }

                // Value
                String value = tlvData.substring(pos, pos + (2 * len));
                pos += 2 * len;
                // Tags are compared case-insensitively.
                if (tag.equalsIgnoreCase(tagName))
                {
                    // Returns the whole field, not just the value; for multi-byte lengths the 0x8N
                    // byte and the length bytes after it are included.
                    tlvValue = tagName + lenMsg + value;
                    break;
                }
            }
            catch (NumberFormatException e)
            {
                // Parse and bounds errors are rethrown as RuntimeException with the cause kept, so
                // truncated data fails instead of returning "".
                throw new RuntimeException("Error parsing number", e);
            }
            catch (IndexOutOfBoundsException e)
            {
                throw new RuntimeException("Error processing field", e);
            }
        }
        // "" means that no field carried the requested tag.
        return tlvValue;
    }
}
