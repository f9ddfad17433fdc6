package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Builds dependency components from the inherited dependency fields.
 */
public class MyApplication
        extends DataProviderBase {

    public interface AppComponent
            extends
            eb.a_2 {}

    public interface AppComponentBuilder
            extends
            QuestionBookInjection.QuestionBookActivityInjector {

    }

    @Override
    protected QuestionBookInjection.QuestionBookActivityInjector createQuestionBookInjector() {
        return QuestionBookComponent.builder()
                .questionBookDependency(questionBookDependency)
                .build();
    }

    @Override
    public eb.a_2 createQuestionCountComponent(
            fc.b_2<Integer> valueSource)   {
        return QuestionCountComponent.builder()
                .questionCountDependency(questionCountDependency)
                .questionModule(new QuestionModule(valueSource))
                .build();
    }

    public static class CategoryAdapterFactory {
        /**
         * The list starts with "All", followed by each category title in source order. With no
         * categories only "All" remains.
         */
        public RecyclerView.Adapter<?> createAdapter(TheoryContentSource source) {
            ArrayList<CategoryData> categories = source.getCategories();
            ArrayList<String> list =
                    new ArrayList<>();
            list.add("All");

            for (CategoryData category : categories) {
                list.add(category.getTitle());
            }

            QuestionCategoryAdapter questionCategoryAdapter = new QuestionCategoryAdapter(list);
            return questionCategoryAdapter;
        }
    }
}
