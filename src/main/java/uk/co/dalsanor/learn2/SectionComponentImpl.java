/*
 * Injects the main component's question source into ProgressCategoryFragment through
 * RepositoryInjector.injectDatasetProvider. The Builder must be given the main component before
 * build, which otherwise throws, and each inject call fetches the source anew from it.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

public final class SectionComponentImpl implements LearnApplicationBase.SectionInjectorComponent {
  private final LearnApplicationBase.MainComponent component;

  private SectionComponentImpl(LearnApplicationBase.MainComponent builder) {
    this.component = builder;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ProgressCategoryFragment fragment) {
    injectFragment(fragment);
  }

  private ProgressCategoryFragment injectFragment(ProgressCategoryFragment instance) {
    // A null question source from the main component raises a NullPointerException with this
    // message.
    RepositoryInjector.injectDatasetProvider(instance,
        Preconditions.checkNotNull(
            component.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LearnApplicationBase.MainComponent component;

    private Builder() {
    }

    public LearnApplicationBase.SectionInjectorComponent build() {
      Preconditions.checkBuilderRequirement(component, LearnApplicationBase.MainComponent.class);
      return new SectionComponentImpl(component);
    }

    public Builder setComponent(LearnApplicationBase.MainComponent component) {
      // Null is rejected here, before build checks that the component was set.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }
}
