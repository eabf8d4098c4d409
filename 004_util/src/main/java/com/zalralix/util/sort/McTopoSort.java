/*
 * Orders elements so each comes after every element declared less than it, by repeatedly taking
 * nodes that have no incoming edges. Callers build nodes with createNode and link them with
 * lessThan or greaterThan (or to/from), which put each McEdge in the source's outEdges and the
 * target's inEdges. The public sort splits the nodes into groups, then the private sort asks
 * getNextNode for a ready node, appends its element and drops its out-edges through removeEdge,
 * which frees the targets. Each node is marked used when picked, so a node can take part in only
 * one sort call.
 */
package com.zalralix.util.sort;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McTopoSort {
	private static final Logger logger = LoggerFactory.getLogger(McTopoSort.class);

	/**
	 * True for the two UNRELATED_FIRST types, which make edge-free nodes win over other ready
	 * nodes.
	 */
	private static boolean singletonFirst(MeSortType sortType) {
		if((sortType == MeSortType.UNRELATED_FIRST_DESCENDING) || (sortType == MeSortType.UNRELATED_FIRST_ASCENDING)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean singletonLast(MeSortType sortType) {
		if((sortType == MeSortType.UNRELATED_LAST_DESCENDING) || (sortType == MeSortType.UNRELATED_LAST_ASCENDING)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only when this holds are edge-free nodes kept apart; under RANDOM, ASCENDING and DESCENDING
	 * they share the unreferred set with the other ready nodes.
	 */
	private static boolean singletonSorted(MeSortType sortType) {
		if(singletonFirst(sortType) || singletonLast(sortType)) {
			return true;
		} else {
			return false;
		}
	}

	// public interface
	public static <E extends Comparable<E>> MiOpt<MiList<E>> sort(MiCollection<McNode<E>> nodes) {
		return sort(nodes, MeSortType.RANDOM);
	}

	/**
	 * Returns a topological sorted list of the elements of the provided nodes.
	 * <p>
	 *The UNRELATED_* sort types refer to the weight of nodes without any edges ("singletons").
	 *Topological sorting applies to connected nodes - nodes with associations to other nodes in the set.
	 * @param nodes nodes to be sorted
	 * @param sortType order in which nodes without dependencies are picked
	 */
	public static <E extends Comparable<E>> MiOpt<MiList<E>> sort(MiCollection<McNode<E>> nodes, MeSortType sortType) {
		// Nodes with incoming edges wait in the referred set; they are added to the unreferred set
		// once removeEdge takes away their last in-edge.
		MiCollection<McNode<E>> referredNodeList = McTypeSafe.<McNode<E>> createLinkedHashSet(); // all nodes are in one of these three collections
		MiCollection<McNode<E>> unreferedNodeList = McTypeSafe.<McNode<E>> createLinkedHashSet();
		MiCollection<McNode<E>> singletonNodeList = McTypeSafe.<McNode<E>> createLinkedHashSet();
		for(McNode<E> node : nodes) {
			if(!node.isReferred()) {
				// Example: with UNRELATED_FIRST_ASCENDING, an edge a<b and a lone c, node c goes
				// to the singleton set, a to the unreferred set and b to the referred set.
				if(node.isSingleton() && singletonSorted(sortType)) {
					singletonNodeList.add(node);
				} else {
					unreferedNodeList.add(node);
				}
			} else {
				referredNodeList.add(node);
			}
		}
		MiOpt<MiList<E>> sorted = sort(referredNodeList, unreferedNodeList, singletonNodeList, sortType);
		// The caller's collection is emptied whether or not a cycle was found.
		nodes.clear();
		return sorted;
	}

	/**
	 * Debug output only: logs each out-edge of every node and, at trace level only, each in-edge;
	 * a node with no edges is reported as unrelated.
	 */
	private static <E extends Comparable<E>> void logSort(MiCollection<McNode<E>> relatedNodes, MiCollection<McNode<E>> unrelatedNodes) {
		if(logger.isDebugEnabled()) {
			for(McNode<E> node : relatedNodes) {
				boolean found = false;
				for(McNode.McEdge<E> edge : node.outEdges) {
					found = true;
					logger.debug("{} < {}", edge.from, edge.to);
				}
				for(McNode.McEdge<E> edge : node.inEdges) {
					found = true;
					if(logger.isTraceEnabled()) {
						logger.trace("{} > {}", edge.to, edge.from);
					}
				}
				if(!found) {
					logger.debug("{} is unreleated", node);
				}
			}
			for(McNode<E> node : unrelatedNodes) {
				boolean found = false;
				for(McNode.McEdge<E> edge : node.outEdges) {
					found = true;
					logger.debug("{} < {}", edge.from, edge.to);
				}
				// this should not happen
				for(McNode.McEdge<E> edge : node.inEdges) {
					found = true;
					if(logger.isTraceEnabled()) {
						logger.trace("{} > {}", edge.to, edge.from);
					}
				}
				if(!found) {
					logger.debug("{} is unreleated, ", node);
				}
			}
		}
	}

	/**
	 * Removes one node from a single collection and returns it, or returns none when the
	 * collection is empty. Descending types copy and sort the whole collection on every call and
	 * take the last, largest element; ascending types take the first. For example, from elements 3
	 * and 1, ascending returns 1 and descending returns 3. RANDOM returns the node getAny yields.
	 */
	private static <E extends Comparable<E>> MiOpt<McNode<E>> getNextNode(MiCollection<McNode<E>> nodes, MeSortType sortType) {
		if(nodes.isEmpty()) {
			return McOpt.none();
		}
		McNode<E> anyNode = nodes.getAny().get();
		
		Comparator<McNode<E>> nodeComparator = anyNode.getComparator();
		McNode<E> result = anyNode;

		// retrieve the result
		switch(sortType) {
		case DESCENDING:
		case UNRELATED_FIRST_DESCENDING:
		case UNRELATED_LAST_DESCENDING:
			MiList<McNode<E>> list = McTypeSafe.<McNode<E>> createArrayList(nodes);
			result = list.sorted(nodeComparator).get(list.size() - 1);
			break;
		case ASCENDING:
		case UNRELATED_FIRST_ASCENDING:
		case UNRELATED_LAST_ASCENDING:
			list = McTypeSafe.<McNode<E>> createArrayList(nodes);
			result = list.sorted(nodeComparator).get(0);
			break;
		default:
		case RANDOM:
			result = anyNode;
			break;
		}
		// Throws when a node that was already picked in an earlier sort turns up again.
		if(result.used) {
			throw McError.create("Node can only be used for one sort-call");
		}
		result.used = true;
		nodes.removeTS(result);
		return McOpt.opt(result);
	}

	/**
	 * When the target has no in-edges left, it becomes ready and is added to the given collection.
	 */
	private static <E extends Comparable<E>> void removeEdge(MiCollection<McNode<E>> nodes, McNode.McEdge<E> edge) {
		McNode<E> node = edge.to;
		node.inEdges.removeTS(edge);
		if(node.inEdges.isEmpty()) {
			nodes.add(node);
		}
	}

	/**
	 * Draws from the preferred collection and falls back to the other one when it is empty; the
	 * node is returned together with the collection it came from. Only the UNRELATED_FIRST types
	 * prefer singletons, so under every other type a singleton is picked only when no unreferred
	 * node is ready at that moment.
	 */
	private static <E extends Comparable<E>> MiPair<McNode<E>, MiCollection<McNode<E>>> getNextNode(MiCollection<McNode<E>> unreferredNodes,
			MiCollection<McNode<E>> singletonNodes, MeSortType sortType) {

		MiCollection<McNode<E>> firstCollection;
		MiCollection<McNode<E>> lastCollection;

		if(singletonFirst(sortType)) {
			firstCollection = singletonNodes;
			lastCollection = unreferredNodes;
		} else {
			firstCollection = unreferredNodes;
			lastCollection = singletonNodes;
		}
		MiOpt<McNode<E>> node = McTopoSort.<E> getNextNode(firstCollection, sortType);
		if(node.isDefined()) {
			return McPair.<McNode<E>, MiCollection<McNode<E>>> pair(node.get(), firstCollection);
		} else {
			node = McTopoSort.<E> getNextNode(lastCollection, sortType);
			// The caller loops only while one of the two collections is non-empty, so this get
			// always finds a node.
			return McPair.<McNode<E>, MiCollection<McNode<E>>> pair(node.get(), lastCollection);
		}
	}

	/**
	 * Sorts the pre-partitioned nodes; returns none if the referred nodes contain a cycle.
	 */
	private static <E extends Comparable<E>> MiOpt<MiList<E>> sort(MiCollection<McNode<E>> referredNodes, MiCollection<McNode<E>> unreferredNodes, MiCollection<McNode<E>> singletonNodes,
			MeSortType sortType) {

		MiList<E> sortedElements = McTypeSafe.<E> linkedList();
		logSort(referredNodes, unreferredNodes);
		while(!unreferredNodes.isEmpty() || !singletonNodes.isEmpty()) {
			
			MiPair<McNode<E>, MiCollection<McNode<E>>> result = getNextNode(unreferredNodes, singletonNodes, sortType);
			McNode<E> node = result.getFirst();
			
			sortedElements.add(node.get());
			for(McNode.McEdge<E> edge : node.outEdges) {
				// Nodes from the singleton set have no out-edges, so freed targets always end up
				// in the unreferred set. Continuing the example: c is taken first, then a, whose
				// edge frees b, which gives c, a, b.
				removeEdge(result.getSecond(), edge);
			}
			node.outEdges.clear();
		}
		// now check for cycles
		boolean cycle = false; // assume no cycles
		// A node freed by removeEdge also stays in the referred set. A node there that still has
		// an in-edge never became ready, and that happens only when its predecessors form a cycle.
		for(McNode<?> n : referredNodes) {
			if(!n.inEdges.isEmpty()) {
				cycle = true; // cycles
				break;
			}
		}
		if(cycle) {
			// On a cycle the collections are left as they are, and the nodes already output stay
			// marked used.
			return McOpt.none();
		} else {
			referredNodes.clear();
			unreferredNodes.clear();
			singletonNodes.clear();
			return McOpt.opt(sortedElements);
		}
	}

	public static <E extends Comparable<E>> McNode<E> createNode(E e) {
		return new McNode<E>(e);
	}

	/**
	 * Equality and hash depend only on the element, so nodes with equal elements are equal and
	 * edges between them count as one edge.
	 */
	public static final class McNode<E extends Comparable<E>> implements Comparable<McNode<E>>, MiEqualsTS<McNode<E>> {
		private final E element;
		/**
		 * Edges pointing at this node; the sort removes them one at a time and checks whatever is
		 * left to detect cycles.
		 */
		private final MiSet<McEdge<E>> inEdges;
		private final MiSet<McEdge<E>> outEdges;
		/**
		 * Set by getNextNode the first time the node is picked.
		 */
		private boolean used;

		private McNode(E element) {
			this.used = false;
			this.element = element;
			this.inEdges = McTypeSafe.<McEdge<E>> createHashSet();
			this.outEdges = McTypeSafe.<McEdge<E>> createHashSet();
		}

		private McNode<E> defineEdge(McNode<E> targetNode) {
			// A self-edge is ignored, so a node linked to itself does not count as a cycle.
			// Because edges are kept in hash sets, defining the same link twice keeps a single
			// edge.
			if(targetNode != this) {
				McEdge<E> e = new McEdge<E>(this, targetNode);
				this.outEdges.add(e);
				targetNode.inEdges.add(e);
				logger.debug("define node: {} < {}", e.from, e.to);
			}
			return this;
		}

		public McNode<E> to(McNode<E> targetNode) {
			return this.lessThan(targetNode);
		}

		public McNode<E> from(McNode<E> targetNode) {
			return this.greaterThan(targetNode);
		}

		/** A less than B */
		public McNode<E> lessThan(McNode<E> targetNode) {
			return this.defineEdge(targetNode);
		}

		/** A greater than B */
		public McNode<E> greaterThan(McNode<E> targetNode) {
			// Reverses the direction: the target gets the out-edge to this node, and this node is
			// still returned so calls can be chained.
			targetNode.lessThan(this);
			return this;
		}

		/** node with incoming edges */
		public boolean isReferred() {
			// A node with any in-edge must wait until its predecessors are output.
			if(this.inEdges.size() != 0) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isSingleton() {
			// Only nodes with neither in-edges nor out-edges can go into the singleton set.
			if(this.inEdges.size() == 0 && this.outEdges.size() == 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return this.element.toString();
		}

		public E get() {
			return this.element;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.element == null) ? 0 : this.element.hashCode());
			return result;
		}
		
		@Override
		public boolean equalsTS(McNode<E> that) {
			return equals(that);
		}

		@SuppressWarnings("rawtypes")
		@Override
		@Deprecated
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(this.getClass() != obj.getClass()) {
				return false;
			}
			McNode other = (McNode) obj;
			if(this.element == null) {
				if(other.element != null) {
					return false;
				}
			} else if(!this.element.equals(other.element)) {
				return false;
			}
			return true;
		}

		private static class McEdge<E extends Comparable<E>> {
			private final McNode<E> from;
			private final McNode<E> to;

			public McEdge(McNode<E> from, McNode<E> to) {
				this.from = from;
				this.to = to;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.from == null) ? 0 : this.from.hashCode());
				result = prime * result + ((this.to == null) ? 0 : this.to.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if(this == obj) {
					return true;
				}
				if(obj == null) {
					return false;
				}
				if(this.getClass() != obj.getClass()) {
					return false;
				}
				McEdge<?> other = (McEdge<?>) obj;
				return equalsTS(other);
			}

			public boolean equalsTS(McEdge<?> e) {
				// Endpoints are compared with McNode.equals, so the match is by element.
				if(e.from.equals(this.from) && e.to.equals(this.to)) {
					return true;
				}
				return false;
			}

			@Override
			public String toString() {
				return new StringBuilder("McEdge: [").append(this.from.toString()).append(" -> ").append(this.to.toString()).append("]").toString();
			}
		}

		@Override
		public int compareTo(McNode<E> n) {
			return this.get().compareTo(n.get());
		}

		/**
		 * Compares nodes by their elements, the same order as compareTo.
		 */
		private <EE extends Comparable<E>> Comparator<McNode<E>> getComparator() {
			return new Comparator<McNode<E>>() {
				@Override
				public int compare(McNode<E> n1, McNode<E> n2) {
					return n1.get().compareTo(n2.get());
				}
			};
		}
	}

	/**
	 * RANDOM takes any ready node, while ASCENDING and DESCENDING take the smallest or largest
	 * ready element. The UNRELATED types order the same way but queue edge-free nodes separately,
	 * taking them first (FIRST) or only when no other node is ready (LAST).
	 */
	public enum MeSortType {
		RANDOM, ASCENDING, DESCENDING, UNRELATED_FIRST_ASCENDING, UNRELATED_FIRST_DESCENDING, UNRELATED_LAST_ASCENDING, UNRELATED_LAST_DESCENDING;
	}
}
