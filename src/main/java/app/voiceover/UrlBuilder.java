/*
 * Turns a playlist item and its context into the URL the player streams.
 */
package app.voiceover;

public interface UrlBuilder<Data, Extra, What> {

    public String buildUrl(Data data, Extra extra, What item);

}
