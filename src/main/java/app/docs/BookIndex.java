/*
 * Maps a BookIndex XML root onto its entry list and ignores any content it does not know.
 */
package app.docs;

import java.util.List;

import lc.BaseIndex;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import uk.co.dalsanor.searchabledocuments.BookIndexEntry;

@Root(name="BookIndex", strict=false)
public class BookIndex extends BaseIndex {
	/**
	 * Entries sit directly under the root with no wrapper element and may be absent.
	 */
	@ElementList(inline = true, required = false) public List<BookIndexEntry> entries;
}
