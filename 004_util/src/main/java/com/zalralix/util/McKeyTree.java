/*
 * Builds a binary tree of keys: leaves hold one MiKey, inner nodes join a head and a tail tree,
 * and `asKey` flattens it by joining defined parts with "-". A node is generated if any leaf key
 * contains "#", unique only if all leaves are, and absolute as its head is unless a copy from
 * `create(boolean)` overrides it. `equals` and `hashCode` look at the key and subtrees only, not
 * the flags.
 */
package com.zalralix.util;

public final class McKeyTree implements MiEqualsTS<McKeyTree> {

	private final MiKey keyString;
	private final MiOpt<McKeyTree> optHead;
	private final MiOpt<McKeyTree> optTail;

	private final boolean isGeneratedName;
	private final boolean isUnique;
	private final boolean isAbsolute;

	/**
	 * Inner node: its own key is undefined, so `asKey` is built from the subtrees.
	 */
	private McKeyTree(final McKeyTree head, final McKeyTree tail) {
		this.optHead = McOpt.opt(head);
		this.optTail = McOpt.opt(tail);
		this.keyString = McKey.undefined();
		this.isGeneratedName = head.isGenerated() || tail.isGenerated();
		this.isUnique = head.isUnique() && tail.isUnique();
		this.isAbsolute = head.isAbsolute();
	}

	/**
	 * Shares the subtrees and flags of the given node; only the absolute flag changes.
	 */
	private McKeyTree(final McKeyTree key, final boolean isAbsolute) {
		this.optHead = key.optHead;
		this.optTail = key.optTail;
		this.keyString = key.keyString;
		this.isGeneratedName = key.isGeneratedName;
		this.isUnique = key.isUnique;
		this.isAbsolute = isAbsolute;
	}

	/**
	 * Leaf node: never absolute until copied with `create(boolean)`.
	 */
	private McKeyTree(final MiKey key, final boolean isUnique) {
		this.optHead = McOpt.none();
		this.optTail = McOpt.none();
		this.keyString = key;
		this.isGeneratedName = key.asString().contains("#");
		this.isUnique = isUnique;
		this.isAbsolute = false;
	}

	public static McKeyTree create(final McKeyTree head, final McKeyTree tail) {
		return new McKeyTree(head, tail);
	}

	public McKeyTree create(final boolean aIsAbsolute) {
		return new McKeyTree(this, aIsAbsolute);
	}

	public static McKeyTree create(final McKeyTree head, final MiKey tail, final boolean isUnique) {
		return new McKeyTree(head, create(tail, isUnique));
	}

	public static McKeyTree create(final MiKey head, final boolean isUnique, final McKeyTree tail) {
		return new McKeyTree(create(head, isUnique), tail);
	}

	public static McKeyTree create(final MiKey value, final boolean isUnique) {
		return new McKeyTree(value, isUnique);
	}

	public static McKeyTree create(final MiKey value) {
		return new McKeyTree(value, false);
	}

	private MiKey getHead() {
		// A leaf has no subtrees, so its head is its own key and its tail undefined, making
		// `asKey` of a leaf that key.
		if (this.optHead.isDefined()) { return this.optHead.get().asKey(); }
		return this.keyString;
	}

	private MiKey getTail() {
		if (this.optTail.isDefined()) { return this.optTail.get().asKey(); }
		return McKey.undefined();
	}

	public MiKey asKey() {
		final MiKey head = this.getHead();
		final MiKey tail = this.getTail();
		if (head.isDefined()) {
			// Undefined sides are dropped with no "-": head "a" and tail "b" give "a-b", an
			// undefined head gives the tail alone. Parts keep their input case.
			if (tail.isDefined()) { return head.concat("-").concat(tail); }
			return head;
		}
		else {
			return tail;
		}
	}

	public boolean isAbsolute() {
		return this.isAbsolute;
	}

	public boolean isGenerated() {
		return this.isGeneratedName;
	}

	public boolean isUnique() {
		return this.isUnique;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Flags are left out, matching `equals`; two trees differing only in flags are equal.
		result = (prime * result) + ((this.keyString == null) ? 0 : this.keyString.hashCode());
		result = (prime * result) + ((this.optHead == null) ? 0 : this.optHead.hashCode());
		result = (prime * result) + ((this.optTail == null) ? 0 : this.optTail.hashCode());
		return result;
	}

	@Override
	public boolean equalsTS(final McKeyTree ksp) {
		return this.equals(ksp);
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (this.getClass() != obj.getClass()) { return false; }
		final McKeyTree other = (McKeyTree) obj;
		if (this.keyString == null) {
			if (other.keyString != null) { return false; }
		}
		else if (!this.keyString.equalsTS(other.keyString)) { return false; }
		if (this.optHead == null) {
			if (other.optHead != null) { return false; }
		}
		else if (!this.optHead.equals(other.optHead)) { return false; }
		if (this.optTail == null) {
			if (other.optTail != null) { return false; }
		}
		else if (!this.optTail.equals(other.optTail)) { return false; }
		return true;
	}

	@Override
	public String toString() {
		// Shows the canonical key and flags, e.g. "a-b; U:true G:false A:false".
		return new StringBuilder(this.asKey().asCanonical()).append("; U:").append(this.isUnique()).append(" G:").append(this.isGenerated()).append(" A:").append(this.isAbsolute()).toString();
	}

}
