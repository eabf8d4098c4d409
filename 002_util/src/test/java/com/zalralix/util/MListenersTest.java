/*
 * Drives four listener helpers with recording callbacks that all append to one shared list. The
 * helpers are a property, a listener set, a multi-listener object keyed by source, and a global
 * listener set. The final list therefore shows which notifications happened and in which order.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MListenersTest {

	@Test
	void propertiesAndListenerSetsFire() {
		final List<String> events = new ArrayList<String>();

		final MProperty.String property = new MProperty.String(null);
		final MProperty.String.Listener listener = (oldValue, value) -> events.add(oldValue + "->" + value);
		property.addListener(listener);
		// Setting the same value a second time fires nothing. Setting null fires with "null" as
		// the text, and after removal the set to "b" is silent, so the property adds only
		// "null->a" and "a->null".
		property.set("a");
		property.set("a");
		property.set(null);
		property.removeListener(listener);
		property.set("b");

		final MListenerSupport support = new MListenerSupport(new MListenerSupport.Fire() {
			@Override
			public void changed(final Object l, final Object newValue) {
				events.add(l + ":" + newValue);
			}
		}, true);
		support.addListener("first");
		support.addListener("second");
		// The cast selects the single-value fireChanged overload. Listeners are told in the order
		// they were added.
		support.fireChanged((Object)"x");

		final class Source extends MMultiListenerObject {
			void fire(final Object source, final int value) {
				fireChanged(source, new MMultiListenerSupport.Fire<String>() {
					@Override
					public void changed(final String l, final int newValue) {
						events.add(l + "=" + newValue);
					}
				}, value);
			}
		}
		final Source source = new Source();
		source.addListener("left", "L");
		source.addListener("right", "R");
		// Listeners are kept per source, so firing for "left" reaches only "L" and never "R".
		source.fire("left", 1);

		final MGlobalListenerSet globals = new MGlobalListenerSet(this);
		globals.addGlobalListener(() -> events.add("removed"));
		assertTrue(globals.isOwnedBy(this));
		// The global listener runs once when the set is cleared. The second clear finds nothing
		// left to run.
		globals.removeGlobalListeners();
		globals.removeGlobalListeners();

		assertEquals(List.of("null->a", "a->null", "first:x", "second:x", "L=1", "removed"), events);
	}

	@Test
	void listenerRemovedDuringFiringIsSkipped() {
		final List<Object> notified = new ArrayList<Object>();
		final MListenerSupport[] support = new MListenerSupport[1];
		// The callback changes the set while it is being fired. The removed "second" is not
		// notified, and "third", added mid-fire, is not notified either, so only "first" is
		// recorded.
		support[0] = new MListenerSupport(new MListenerSupport.Fire() {
			@Override
			public void changed(final Object l) {
				notified.add(l);
				support[0].removeListener("second");
				support[0].addListener("third");
			}
		}, true);
		support[0].addListener("first");
		support[0].addListener("second");
		support[0].fireChanged();
		assertEquals(List.of("first"), notified);
	}
}
