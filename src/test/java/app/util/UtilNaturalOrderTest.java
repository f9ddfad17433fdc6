/*
 * Single test that the comparator sorts mixed letter and number names by the numbers' values.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import app.docs.NaturalOrderComparator;

/** app.docs.NaturalOrderComparator: digit runs compare by value, so "a2" sorts before "a10". */
public class UtilNaturalOrderTest {

    @Test
    public void numbersInNamesSortByValue() {
        // Arrays.asList is fixed-size but can be sorted in place. The expected order puts a10
        // after a2 by value, and b1 after every name starting with a because the letter decides
        // first.
        List<String> names = Arrays.asList("a10", "a2", "b1", "a1");
        names.sort(new NaturalOrderComparator(Locale.UK));
        assertEquals(Arrays.asList("a1", "a2", "a10", "b1"), names);
    }
}
