package app.network;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Base of the network constraint controllers: a WorkManager ConstraintController whose two
 * questions are answered by matchesConstraint (does the work ask for this network type) and
 * isConstraintMet (does this state hold the work back).
 */
public abstract class NetworkController<T> extends ConstraintController<T> {

    NetworkController(ConstraintTracker<T> tracker) {
        super(tracker);
    }

    abstract boolean matchesConstraint(WorkSpec workSpec);

    abstract boolean isConstraintMet(T value);

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return matchesConstraint(workSpec);
    }

    @Override
    public boolean isConstrained(T value) {
        return isConstraintMet(value);
    }
}
