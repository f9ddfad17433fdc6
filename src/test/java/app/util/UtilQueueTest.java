/*
 * Tests the queue's order, its fixed capacity, reuse of freed slots and refusal of null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.queue.SpscArrayQueue;

/** app.queue.SpscArrayQueue: first in, first out; refuses offers past its (power-of-two) capacity. */
public class UtilQueueTest {

    @Test
    public void handsItemsBackInOrderAndRefusesPastCapacity() {
        // With a capacity of 8, exactly eight offers fit.
        SpscArrayQueue<Integer> queue = new SpscArrayQueue<>(8);
        for (int i = 0; i < 8; i++) {
            assertTrue("offer " + i, queue.offer(i));
        }
        // The ninth offer returns false; it neither blocks nor throws.
        assertFalse(queue.offer(99));
        // peek does not remove the item, so the first poll below still gives 0.
        assertEquals(Integer.valueOf(0), queue.peek());
        for (int i = 0; i < 8; i++) {
            assertEquals(Integer.valueOf(i), queue.poll());
        }
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
        // space freed by polling is usable again
        assertTrue(queue.offer(100));
        assertEquals(Integer.valueOf(100), queue.poll());
    }

    @Test(expected = NullPointerException.class)
    public void refusesNull() {
        // poll returns null for an empty queue, so a null item could not be told apart from empty,
        // and offer throws instead.
        new SpscArrayQueue<String>(4).offer(null);
    }
}
