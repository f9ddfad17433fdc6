/*
 * Static accessors only, and the private constructor prevents instances. part1 and part2 take no
 * input, and part3 returns its argument unchanged.
 */
package uk.co.dalsanor.learn2;

/**
 * The licensing public key in three parts, joined by the splash screen. The first two parts are not
 * part of this source; the third stays in the hidden form the caller passes.
 */
final class PublicKeyParts {
    private PublicKeyParts() {
    }

    static String part1() {
        return "";
    }

    static String part2() {
        return "";
    }

    static String part3(String hidden) {
        return hidden;
    }
}
