package uk.co.dalsanor.imagitechlibrary;

/**
 * Marks a type that is the root element of a parsed XML document (the bound of XMLParser).
 */
public interface XMLRoot {
}
