/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): reads the multipart/form-data
 * bodies that OkHttpClientManager's upload calls send (text fields and files).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf(boundary, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String headers = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    if (FILE.matcher(headers).find()) {
                        files.put(name.group(1), bytes);
                    } else {
                        params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }
}
