package uk.co.dalsanor.imagitechlibrary;

/**
 * An abstract parser for a given type.
 * @param <T> the type to create
 */
@Deprecated
public abstract class XMLParser<T extends XMLRoot> {
}
