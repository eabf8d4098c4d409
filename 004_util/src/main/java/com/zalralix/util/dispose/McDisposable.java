/*
 * Keeps a set of dispose listeners and, on dispose, calls each listener's dispose while holding
 * the set's lock. Adding and removing a listener lock the same set.
 */
package com.zalralix.util.dispose;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

public class McDisposable implements MiDisposable {

	private MiSet<MiDisposable> listeners = McTypeSafe.createHashSet();

	@Override
	public void dispose() {
		synchronized (listeners) {
			// Listeners run in hash-set order, not in the order they were added. A listener added
			// twice is called once.
			for (MiDisposable listener : listeners) {
				listener.dispose();
			}
		}
	}

	@Override
	public final void addDisposeListener(MiDisposable listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public final boolean removeDisposeListener(MiDisposable listener) {
		synchronized (listeners) {
			return listeners.removeTS(listener);
		}
	}

}
