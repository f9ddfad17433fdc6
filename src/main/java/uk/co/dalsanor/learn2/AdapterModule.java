/*
 * Supplies the RecyclerView adapter that the factory creates for a content source, and fails with
 * a message if the factory returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterModule {
  public static RecyclerView.Adapter<?> provideAdapter(MyApplication.CategoryAdapterFactory factory, TheoryContentSource category) {
    return Preconditions.checkNotNull(factory.createAdapter(category), "Cannot return null from a non-@Nullable @Provides method");
  }
}
