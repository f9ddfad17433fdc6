package lc;

/** Base of the document indexes read from XML (BookIndex); the entries are the subclass's. */
public abstract class BaseIndex {
}
