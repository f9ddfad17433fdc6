/*
 * Implementers give the wire number that is encoded for each constant.
 */
package proto;

/**
 * An enum encoded by its number rather than its ordinal.
 */
public interface ProtoEnum {
    int getNumber();
}
