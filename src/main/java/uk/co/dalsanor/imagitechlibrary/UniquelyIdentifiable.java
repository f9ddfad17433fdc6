package uk.co.dalsanor.imagitechlibrary;

// This interface doesn't have any methods itself,
// but conforming objects can be passed as specified.
public interface UniquelyIdentifiable {
}
