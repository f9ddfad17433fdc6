/*
 * A session creator whose pass mark comes from a TypeFilter instead of a fixed value.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

public class ConfigurableSessionCreator extends SessionCreator{

    private final TypeFilter config;

    /**
     * The maximum level is compared against the percentage of correct answers in isPassing.
     */
    @Override
    protected int getPassMark() {
        return config.getMaximumLevel();
    }

    public ConfigurableSessionCreator(IDbTable<Session> table, TypeFilter config) {
        super(table);
        this.config = config;
    }
}
