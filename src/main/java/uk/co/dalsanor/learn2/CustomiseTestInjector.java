/*
 * Injects the main component's question source into CustomiseTestActivity through
 * ActivityInjector.injectRepository. The Builder must receive the main component through
 * setComponent before build, which otherwise throws, and each inject call fetches the source
 * afresh from that component.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

public final class CustomiseTestInjector implements LearnApplicationBase.CustomiseTestComponent {
  private final LearnApplicationBase.MainComponent component;

  private CustomiseTestInjector(LearnApplicationBase.MainComponent builder) {
    this.component = builder;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(CustomiseTestActivity activity) {
    injectActivity(activity);
  }

  private CustomiseTestActivity injectActivity(CustomiseTestActivity instance) {
    // Fails with a NullPointerException carrying this message if the main component returns a null
    // question source.
    ActivityInjector.injectRepository(instance,
        Preconditions.checkNotNull(
            component.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LearnApplicationBase.MainComponent component;

    private Builder() {
    }

    public LearnApplicationBase.CustomiseTestComponent build() {
      Preconditions.checkBuilderRequirement(component, LearnApplicationBase.MainComponent.class);
      return new CustomiseTestInjector(component);
    }

    public Builder setComponent(LearnApplicationBase.MainComponent component) {
      // Rejects null here, before build checks that a component was set.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }
}
