/*
 * Checks change notification. A value change reaches listeners at once and is mapped to another
 * change id on a mirroring observed object. Listeners with a delayed precondition collect changes
 * until delayedFireChanged and then get them combined. A last test checks that a listener removed
 * while firing is not called.
 */
package com.zalralix.util.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McSingleThreadedListenerSupport;

class McListenerSupportTest {

	/**
	 * An observed object with one value id and one simple id; set fires the value change.
	 */
	private static final class McCounter extends McObserved {
		static final McValueChangeId<Integer> VALUE = new McValueChangeId<>("value");
		static final McSimpleChangeId TOUCHED = new McSimpleChangeId("touched");

		void set(final int oldValue, final int newValue) {
			fireValueChanged(VALUE, oldValue, newValue);
		}
	}

	private static final class McMirror extends McObserved {
	}

	@Test
	void listenersReceiveValueChangesImmediatelyOrCombinedWhenDelayed() {
		final List<String> received = new ArrayList<>();
		final McCounter counter = new McCounter();
		counter.addListener(changes -> received.add("now " + McCounter.VALUE.getChange(changes)));
		final McMirror mirror = new McMirror();
		// Maps the counter's VALUE change to TOUCHED on the mirror, so the mirror's listener hears
		// of counter changes.
		mirror.addChangeIdMapping(counter, McCounter.VALUE, McCounter.TOUCHED);
		mirror.addListener(changes -> received.add("mirror " + McCounter.TOUCHED.isInMap(changes)));
		counter.set(0, 1);
		// The counter's own listener runs first, then the mirror's.
		assertEquals("[now McValueChange [0 -> 1], mirror true]", received.toString());

		received.clear();
		final McListenerSupport support = new McListenerSupport();
		final MiListener delayed = (final Map<McAbstractChangeId<?>, MiChange> changes) -> received.add("later " + changes.values());
		// The precondition holds changes back; nothing arrives until delayedFireChanged.
		support.addListener(new McRunOnThreadListenerPrecondition(), delayed);
		support.fireChanged(McCounter.VALUE, new McValueChange<>(0, 1));
		support.fireChanged(McCounter.VALUE, new McValueChange<>(1, 2));
		assertEquals(0, received.size());
		McDelayedListenerPrecondition.delayedFireChanged();
		// The changes 0 to 1 and 1 to 2 arrive as a single change from 0 to 2.
		assertEquals("[later [McValueChange [0 -> 2]]]", received.toString());
		support.fireChanged(McCounter.VALUE, new McValueChange<>(2, 3));
		// 2 to 3 and then 3 to 2 combine to no change. No call arrives, so the size stays 1.
		support.fireChanged(McCounter.VALUE, new McValueChange<>(3, 2));
		McDelayedListenerPrecondition.delayedFireChanged();
		assertEquals(1, received.size());
	}

	@Test
	void singleThreadedSupportSkipsListenersRemovedWhileFiring() {
		final List<Object> called = new ArrayList<>();
		final McSingleThreadedListenerSupport[] support = new McSingleThreadedListenerSupport[1];
		// The array lets the anonymous class reach the support it is passed to.
		support[0] = new McSingleThreadedListenerSupport(new McSingleThreadedListenerSupport.MCFire() {
			@Override
			public void changed(final Object listener, final int arg) {
				called.add(listener + ":" + arg);
				// Each call removes the other listener, so whichever runs first keeps the second
				// from being called; exactly one call is expected.
				support[0].removeListener("a".equals(listener) ? "b" : "a");
			}
		});
		support[0].addListener("a");
		support[0].addListener("b");
		support[0].fireChanged(5);
		assertEquals(1, called.size());
	}
}
