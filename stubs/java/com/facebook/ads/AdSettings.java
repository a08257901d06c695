// Stand-in for the Facebook Audience Network SDK's AdSettings: remembers test device hashes.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new HashSet<String>();

    public static void addTestDevice(String hash) {
        TEST_DEVICES.add(hash);
    }
}
