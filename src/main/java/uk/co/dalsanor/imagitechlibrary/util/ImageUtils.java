/*
 * Declares an empty utility class with no members.
 */
package uk.co.dalsanor.imagitechlibrary.util;

public class ImageUtils {

}
