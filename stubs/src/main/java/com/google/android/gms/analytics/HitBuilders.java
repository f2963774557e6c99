// Stand-in for Google Play services' analytics hit builders (com.google.android.gms.analytics.HitBuilders):
// an app view hit as a plain parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "appview");
            return hit;
        }
    }
}
