/*
 * Example: the order [2,0,1] shows original item 2 first.
 */
package ordering;

import java.util.ArrayList;

/**
 * Something shown in a computed order: each entry is an index into the original items, in display order.
 */
public interface Orderable {
    ArrayList<Integer> getOrder();
}
