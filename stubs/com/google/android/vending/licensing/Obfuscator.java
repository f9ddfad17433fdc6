// Stand-in for Google Play Licensing (LVL, not served): reads back values a policy keeps obfuscated.
package com.google.android.vending.licensing;

public interface Obfuscator {
    String unobfuscate(String obfuscated, String key);
}
