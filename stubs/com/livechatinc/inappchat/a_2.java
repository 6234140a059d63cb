/*
 * Stand-in for the live chat SDK's chat config (the chat service is not rebuilt here).
 */
package com.livechatinc.inappchat;

import java.util.Map;

public class a_2 {
    public final String group;
    public final String visitorName;

    private a_2(a_3 builder) {
        group = builder.b;
        visitorName = builder.c;
    }

    /** The config's builder: a licence, b group, c visitor name, e visitor fields. */
    public static class a_3 {
        public String a;
        public String b;
        public String c;
        public Map<String, String> e;

        public a_2 a() {
            return new a_2(this);
        }
    }
}
