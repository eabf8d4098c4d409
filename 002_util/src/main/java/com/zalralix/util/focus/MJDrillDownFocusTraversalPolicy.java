/*
 * A focus traversal policy that sends every query to the policy of the container's first child, as
 * long as that child is a container with a policy of its own; otherwise the answer is null. Before
 * and after map to last and first, and default maps to first. All five queries therefore end in
 * getFirstComponent or getLastComponent, and each of those passes an anonymous callback to the
 * shared helper.
 */
package com.zalralix.util.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/*
 * Delegates to the focus traversal policy of the container's first child, if that child is a container.
 */
public class MJDrillDownFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * Returns null for a null or empty container, a first child that is not a container, a child
	 * without a policy, or a null doer. Only child index 0 is examined; later children are never
	 * consulted.
	 */
	private static Component doToFocusTraversalPolicy(final Container container, final MJDoToFocusTraversalPolicy doer) {
		if (container == null || container.getComponentCount() <= 0) {
			return null;
		}
		final Component component = container.getComponent(0);
		if (component instanceof Container) {
			final Container containerComponent = (Container)component;
			final FocusTraversalPolicy nestedFocusTraversalPolicy = containerComponent.getFocusTraversalPolicy();

			if (nestedFocusTraversalPolicy == null || doer == null) {
				return null;
			}
			// The child, not the outer container, is passed as the root, so the nested policy
			// searches only the child's own hierarchy.
			return doer.doToFocusTraversalPolicy(containerComponent, nestedFocusTraversalPolicy);
		}
		return null;
	}

	/**
	 * aComponent is ignored. Moving backward lands on the nested last component and moving
	 * forward on the nested first one, never on a neighbour.
	 */
	@Override
	public Component getComponentBefore(final Container aContainer, final Component aComponent) {
		return getLastComponent(aContainer);
	}

	@Override
	public Component getComponentAfter(final Container aContainer, final Component aComponent) {
		return getFirstComponent(aContainer);
	}

	@Override
	public Component getFirstComponent(final Container aContainer) {
		return doToFocusTraversalPolicy(aContainer, new MJDoToFocusTraversalPolicy() {
			@Override
			public Component doToFocusTraversalPolicy(final Container container, final FocusTraversalPolicy nestedFocusTraversalPolicy) {
				return nestedFocusTraversalPolicy.getFirstComponent(container);
			}
		});
	}

	@Override
	public Component getLastComponent(final Container aContainer) {
		return doToFocusTraversalPolicy(aContainer, new MJDoToFocusTraversalPolicy() {
			@Override
			public Component doToFocusTraversalPolicy(final Container container, final FocusTraversalPolicy nestedFocusTraversalPolicy) {
				return nestedFocusTraversalPolicy.getLastComponent(container);
			}
		});
	}

	@Override
	public Component getDefaultComponent(final Container aContainer) {
		return getFirstComponent(aContainer);
	}

	/**
	 * Callback that lets the first and last queries share the child lookup while each chooses
	 * which nested policy method to call.
	 */
	private interface MJDoToFocusTraversalPolicy {
		Component doToFocusTraversalPolicy(final Container container, final FocusTraversalPolicy nestedFocusTraversalPolicy);
	}
}
