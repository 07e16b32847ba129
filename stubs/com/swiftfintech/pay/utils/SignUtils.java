/* Stand-in for the SwiftPass pay SDK, which no registry serves: only the members the plug-in calls. */
package com.swiftfintech.pay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Appends the parameters to sign as key=value pairs joined by '&', in key order; empty values and
     * the sign itself are left out. encode URL-encodes the values (UTF-8).
     */
    public static void buildPayParams(StringBuilder sb, Map<String, String> payParams, boolean encode) {
        for (Map.Entry<String, String> param : new TreeMap<String, String>(payParams).entrySet()) {
            String value = param.getValue();
            if (value == null || value.isEmpty() || param.getKey().equals("sign")) {
                continue;
            }
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            sb.append(sb.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(value);
        }
    }
}
