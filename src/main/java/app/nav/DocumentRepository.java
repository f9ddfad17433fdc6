/*
 * close() has an empty body, so it may be called repeatedly or at any point.
 */
package app.nav;

/**
 * The documents a screen reads. The bundled documents are plain assets, so there is nothing held
 * open between onStart and onStop and close() has nothing to release.
 */
public class DocumentRepository {
    public void close() {
    }
}
