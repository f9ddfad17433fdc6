package ads;

/**
 * Stand-in for the ads manager (not served): holds nothing and shows no ads.
 */
public class AdsManager {
}
