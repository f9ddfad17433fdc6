/*
 * Supplies the table expressions used for progress and session queries.
 */
package uk.co.dalsanor.learn2;

interface QuerySource {
    String getProgressQuery();

    String getSessionsQuery();
}
