/*
 * Lets a page fragment get its page from its host by key.
 */
package lookup;

/**
 * Finds a wizard page by its key (page fragments ask their host activity for their page this way).
 */
public interface PageLookup<P> {
    P findPage(String key);
}
