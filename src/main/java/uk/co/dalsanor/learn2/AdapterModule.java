package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterModule implements q7.a_2 {
  /**
   * Builds the adapter for the given category through the supplied factory.
   */
  public static RecyclerView.Adapter<?> provideAdapter(MyApplication.CategoryAdapterFactory factory, TheoryContentSource category) {
    return n7.b_2.c(factory.createAdapter(category), "Cannot return null from a non-@Nullable @Provides method");
  }
}
