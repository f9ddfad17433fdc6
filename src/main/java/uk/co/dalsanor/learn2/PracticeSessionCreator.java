/*
 * A ConfigurableSessionCreator for practice sessions that adds nothing to its parent's behaviour.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

public class PracticeSessionCreator extends ConfigurableSessionCreator {
    public PracticeSessionCreator(IDbTable<Session> table, TypeFilter config) {
        super(table, config);
    }
}
