/*
 * LinkedHashMap kept in access order that removes the least recently used entry once size exceeds
 * capacity, 50 by default.
 */
package de.telnetec.convert;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap<K, V> extends LinkedHashMap<K, V> {
	protected int capacity;

	LruMap() {
		this(50);
	}

	LruMap(int capacity) {
		// Sizes the table so capacity entries fit under the 0.75 load factor without rehashing: 50
		// gives 69.
		super((capacity * 4) / 3 + 3, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
