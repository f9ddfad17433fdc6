/*
 * StringSplitter whose transformParts ignores the split parts and always returns an empty array.
 */
package uk.co.dalsanor.learn2;

public class ListComponent extends StringSplitter {
  @Override
  protected String[] transformParts(String[] parts) {
    return new String[0];
  }
}
