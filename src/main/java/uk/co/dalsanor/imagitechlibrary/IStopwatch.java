/*
 * Minimal timer contract: start, stop and read the elapsed time.
 */
package uk.co.dalsanor.imagitechlibrary;

public interface IStopwatch {

    void start();

    void stop();

    long getElapsedTime();
}
