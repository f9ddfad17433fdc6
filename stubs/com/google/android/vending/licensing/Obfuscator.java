// Stand-in for Google Play Licensing (LVL, not served): obfuscates values kept by a policy.
package com.google.android.vending.licensing;

public interface Obfuscator {
    String obfuscate(String original, String key);

    String unobfuscate(String obfuscated, String key);
}
