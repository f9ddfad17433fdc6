/*
 * Sets the repository field on a CustomiseTestActivity instance from outside it.
 */
package uk.co.dalsanor.learn2;

public final class ActivityInjector {
  public static void injectRepository(CustomiseTestActivity instance,
      TheoryContentSource repository) {
    instance.repository = repository;
  }
}
