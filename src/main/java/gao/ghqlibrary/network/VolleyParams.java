/*
 * A HashMap of parameters that turns itself into a form body, URL-encoding each key and value in
 * the given charset.
 */
package gao.ghqlibrary.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters that encode themselves as a form body: key=value pairs joined by '&'.
 */
public class VolleyParams extends HashMap<String, String> {

    public byte[] encodeParameters(String encoding) {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs come out in HashMap iteration order, not in insertion order.
            for (Map.Entry<String, String> entry : entrySet()) {
                if (builder.length() > 0) {
                    // '&' goes only between pairs, so an empty map gives an empty byte array.
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), encoding));
                builder.append('=');
                // URLEncoder turns a space into '+', so {"q": "a b"} encodes as "q=a+b".
                builder.append(URLEncoder.encode(entry.getValue(), encoding));
            }
            return builder.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked, with the charset name in the message.
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }
}
