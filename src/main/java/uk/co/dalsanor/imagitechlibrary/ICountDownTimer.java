/*
 * Adds a query for the time left to the stopwatch contract.
 */
package uk.co.dalsanor.imagitechlibrary;

public interface ICountDownTimer extends IStopwatch {

    long getRemainingTime();
}
