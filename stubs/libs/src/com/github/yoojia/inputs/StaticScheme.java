// Stand-in for next-inputs' StaticScheme: a check on an input's value, with the message shown
// when it fails.
package com.github.yoojia.inputs;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class StaticScheme {
    final String mMessage;

    StaticScheme(String message) {
        mMessage = message;
    }

    abstract boolean test(String value);

    /** Passes an http or https URL with a host. */
    public static StaticScheme URL() {
        return new StaticScheme("请输入有效的网址") {
            @Override
            boolean test(String value) {
                if (value == null) {
                    return false;
                }
                try {
                    URL url = new URL(value);
                    String protocol = url.getProtocol();
                    return ("http".equals(protocol) || "https".equals(protocol))
                            && !url.getHost().isEmpty();
                } catch (MalformedURLException e) {
                    return false;
                }
            }
        };
    }
}
