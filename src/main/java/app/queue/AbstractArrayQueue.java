/*
 * Base for ring-buffer queues over an AtomicReferenceArray whose length is a power of two, so a
 * running long index maps to a slot by masking instead of modulo.
 */
package app.queue;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.internal.util.unsafe.Pow2;

abstract class AbstractArrayQueue<E> extends AbstractQueue<E> {
	protected final int mask;

	protected final AtomicReferenceArray<E> buffer;

	public AbstractArrayQueue(int capacity) {
		// Capacity is rounded up: 100 becomes 128 with mask 127, so index 130 maps to slot 2.
		int c = Pow2.roundToPowerOfTwo(capacity);
		mask = c - 1;
		buffer = new AtomicReferenceArray<E>(c);
	}

	protected final int maskedIndex(long index) {
		return mask & (int) index;
	}

	/**
	 * Keeps polling while a poll returns an element, and also keeps looping after a null poll if
	 * isEmpty still reports elements.
	 */
	@Override
	public void clear() {
		while (poll() != null || !isEmpty());
	}

	protected final int maskIndex(long index, int mask) {
		return (int) index & mask;
	}

	protected final E elementAt(int index) {
		return readElement(buffer, index);
	}

	protected final E readElement(AtomicReferenceArray<E> buffer, int index) {
		return buffer.get(index);
	}

	@Override
	public Iterator<E> iterator() {
		throw new UnsupportedOperationException();
	}

	/**
	 * lazySet is an ordered store without a full fence, so it costs less than set.
	 */
	protected final void writeElement(AtomicReferenceArray<E> buffer, int index, E value) {
		buffer.lazySet(index, value);
	}
}
