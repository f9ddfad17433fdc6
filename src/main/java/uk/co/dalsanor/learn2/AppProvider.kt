/*
 * Binds ActivityAttachment to LearnApplicationBase.NoOpLifecycleListener and Presenter to
 * StubSubscriptionSource, creating a new instance on each injection.
 */
package uk.co.dalsanor.learn2

import app.nav.Presenter
import apprentice.ActivityAttachment
import dagger.Module
import dagger.Provides

@Module
class AppProvider {

    @Provides
    fun provideTracker(): ActivityAttachment {
        return LearnApplicationBase.NoOpLifecycleListener();
    }

    @Provides
    fun provideSubscriptionSource(): Presenter {
        return StubSubscriptionSource()
    }
}
