package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import ranges.IntRange;
import ranges.RangesKtKt;

/**
 * Checks the range helpers: until leaves out its end, downTo counts down inclusively, empty ranges
 * are equal, and coerceIn clamps.
 */
public class UtilRangesTest {
    @Test
    public void untilDownToAndEmptyRanges() {
        IntRange range = RangesKtKt.until(2, 5);
        assertTrue(range.contains(4));
        assertFalse(range.contains(5));
        List<Integer> down = new ArrayList<>();
        RangesKtKt.downTo(5, 3).forEach(down::add);
        assertEquals(List.of(5, 4, 3), down);
        // The range is empty rather than wrapping around the integer limit.
        assertTrue(RangesKtKt.until(0, Integer.MIN_VALUE).isEmpty());
        // Both ranges start above their end, so both are empty, and IntRange treats any two empty
        // ranges as equal.
        assertEquals(new IntRange(3, 1), new IntRange(9, 0));
        // 12 lies above the top of 1..7, so the result is 7.
        assertEquals(7, RangesKtKt.coerceIn(12, 1, 7));
    }
}
