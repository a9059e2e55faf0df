// Stand-in for the Crosswalk runtime's XWalkPreferences, which no registry serves: keeps each value in a map.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
