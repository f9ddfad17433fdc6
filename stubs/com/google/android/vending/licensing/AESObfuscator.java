// Stand-in for Google Play Licensing (LVL, not served): keeps the constructor the app calls. It only
// reads back values tagged with the key; it is not encryption.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    private final String prefix;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.prefix = applicationId + ":";
    }

    @Override
    public String unobfuscate(String obfuscated, String key) {
        String head = prefix + key + ":";
        if (obfuscated == null || !obfuscated.startsWith(head)) {
            throw new IllegalArgumentException("Value was not stored for " + key);
        }
        return obfuscated.substring(head.length());
    }
}
