package uk.co.dalsanor.learn2;

/**
 * All behaviour is inherited from SplashActivity2; this subclass adds nothing.
 */
public class SplashActivity extends SplashActivity2 {

}
