package app.quiz;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * Defines saving an entity to a given {@link IDbTable}.
 *
 * @param <Arguments> See superclass.
 * @param <Results> the entity type to save.
 */
public abstract class DatabaseSaveTask<Arguments, Results extends UniquelyIdentifiable> extends AsyncDataTask<Arguments, Results, Long> {

    private final IDbTable<Results> table;

    public DatabaseSaveTask(IDbTable<Results> table) {
        this.table = table;
    }

    /**
     * Hands persistence to the given table and passes its returned Long through unchanged.
     */
    @Override
    public Long saveResult(Results result) {
        return this.table.insert(result);
    }

}
