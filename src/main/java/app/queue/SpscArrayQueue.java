/*
 * Bounded queue with one producer thread calling offer and one consumer thread calling poll. A
 * null slot means free, so each side learns of elements or free space from the slots themselves.
 * The two indices are published with lazySet and serve isEmpty and size.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E> extends AbstractArrayQueue<E> {
	/**
	 * Read once from the system property, falling back to 4096 when the property is unset or is
	 * not an integer.
	 */
	private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger(
			"jctools.spsc.max.lookahead.step",
			4096
	);

	final AtomicLong producerIndex = new AtomicLong();
	final AtomicLong consumerIndex = new AtomicLong();
	final int lookAheadStep;
	/**
	 * Used only by the producer: slots before this index are known to be free, so offer skips its
	 * full check until the index reaches it.
	 */
	long lookAheadLimit;

	public SpscArrayQueue(final int capacity) {
		super(capacity);
		// The step is based on the requested capacity, so 16 gives a step of 4 and 100 gives 25.
		this.lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
	}

	private long loadConsumerIndex() {
		return  consumerIndex.get();
	}

	private long loadProducerIndex() {
		return  producerIndex.get();
	}

	private void storeConsumerIndex(long newValue) {
		consumerIndex.lazySet(newValue);
	}

	private void storeProducerIndex(long newValue) {
		producerIndex.lazySet(newValue);
	}

	@Override
	public boolean isEmpty() {
		return loadProducerIndex() == loadConsumerIndex();
	}

	@Override
	public boolean offer(final E e) {
		// Null cannot be stored because a null slot marks free space.
		if (null == e) {
			throw new NullPointerException("Null is not a valid element");
		}

		AtomicReferenceArray<E> buffer = this.buffer;
		int mask = this.mask;
		long producerIndex = this.producerIndex.get();
		int offset = maskIndex(producerIndex, mask);

		if (producerIndex >= lookAheadLimit) {
			int step = lookAheadStep;

			// The consumer frees slots in order, so if the slot one step ahead is empty, every
			// slot up to it is empty too. Otherwise only the current slot is checked, and an
			// occupied slot means the queue is full.
			if (null == readElement(buffer, maskIndex(producerIndex + step, mask))) {
				lookAheadLimit = producerIndex + step;
			} else if (null != readElement(buffer, offset)) {
				return false;
			}
		}

		writeElement(buffer, offset, e);
		// The index is stored after the element, so isEmpty and size never count a slot that has
		// not been filled yet.
		storeProducerIndex(producerIndex + 1);

		return true;
	}

	@Override
	public E peek() {
		return elementAt(maskedIndex(this.consumerIndex.get()));
	}

	@Override
	public E poll() {
		long consumerIndex = this.consumerIndex.get();
		int offset = maskedIndex(consumerIndex);
		AtomicReferenceArray<E> buffer = this.buffer;
		E e = readElement(buffer, offset);

		if (null != e) {
			// The slot is cleared before the index advances, which frees it for the producer's
			// null check.
			writeElement(buffer, offset, null);
			storeConsumerIndex(consumerIndex + 1);
		}

		return e;
	}

	@Override
	public int size() {
		long currentConsumerIndex;
		long currentProducerIndex;
		long after = loadConsumerIndex();

		// Retry until the consumer index is unchanged around the producer read
		do {
			currentConsumerIndex = after;
			currentProducerIndex = loadProducerIndex();
			after = loadConsumerIndex();
		} while (currentConsumerIndex != after);

		return (int) (currentProducerIndex - after);
	}
}
