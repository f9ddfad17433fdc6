// Stand-in for Google Play Licensing (LVL, not served): keeps the constructor the app calls. It only
// tags values with the key so a policy can store and read them back; it is not encryption.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    private final String prefix;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.prefix = applicationId + ":";
    }

    @Override
    public String obfuscate(String original, String key) {
        return original == null ? null : prefix + key + ":" + original;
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
