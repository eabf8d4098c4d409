/*
 * Holds a saved search: a title, a filter option name and title, a restriction key, and a sort
 * column and sort order. All six fields are final and set only by the constructors. The
 * four-argument constructor fills both sort fields with undefined keys. The copy constructor reads
 * the six getters of any MiSearchFavorite. equals and hashCode use all six fields.
 */
package com.zalralix.util;

public class McSearchFavorite implements MiSearchFavorite {

	private final MiText title;

	private final MiKey filterOptionName;
	private final MiText filterOptionTitle;

	private final MiKey restriction;
	private final MiKey sortColumn;
	private final MiKey sortOrder;

	public McSearchFavorite(final MiText title, final MiKey filterOptionName, final MiText filterOptionTitle, final MiKey restriction) {
		// Undefined keys instead of null keep hashCode and equals, which call a method on every
		// field, from throwing for favorites without sorting.
		this(title, filterOptionName, filterOptionTitle, restriction, McKey.undefined(), McKey.undefined());
	}

	/**
	 * No null checks: a null argument is stored and later causes a NullPointerException in
	 * hashCode, equals or the field's equalsTS call.
	 */
	public McSearchFavorite(final MiText title, final MiKey filterOptionName, final MiText filterOptionTitle, final MiKey restriction, final MiKey sortColumn, final MiKey sortOrder) {
		this.title = title;
		this.filterOptionName = filterOptionName;
		this.filterOptionTitle = filterOptionTitle;
		this.restriction = restriction;
		this.sortColumn = sortColumn;
		this.sortOrder = sortOrder;
	}

	public McSearchFavorite(final MiSearchFavorite other) {
		this(other.getTitle(), other.getFilterOptionName(), other.getFilterOptionTitle(), other.getRestriction(), other.getSortColumn(), other.getSortOrder());
	}

	@Override
	public MiText getTitle() {
		return title;
	}

	@Override
	public MiKey getFilterOptionName() {
		return filterOptionName;
	}

	@Override
	public MiText getFilterOptionTitle() {
		return filterOptionTitle;
	}

	@Override
	public MiKey getRestriction() {
		return restriction;
	}

	@Override
	public MiKey getSortColumn() {
		return sortColumn;
	}

	@Override
	public MiKey getSortOrder() {
		return sortOrder;
	}

	@Override
	public int hashCode() {
		// Standard multiply-by-31 combination in field order. If every field hashed to 0, the
		// result would be 31^6 = 887503681; larger sums wrap silently on int overflow.
		final int prime = 31;
		int result = 1;
		result = prime * result + (title.hashCode());
		result = prime * result + (filterOptionName.hashCode());
		result = prime * result + (filterOptionTitle.hashCode());
		result = prime * result + (restriction.hashCode());
		result = prime * result + (sortColumn.hashCode());
		result = prime * result + (sortOrder.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires the exact same class, so an instance of a subclass never equals a plain
		// McSearchFavorite and vice versa.
		if (getClass() != obj.getClass()) return false;
		// Casts to the interface and reads the other side through its getters, while this side
		// uses its own fields.
		final MiSearchFavorite other = (MiSearchFavorite)obj;
		// Each field is compared with its own equalsTS method, in declaration order, stopping at
		// the first mismatch.
		if (!title.equalsTS(other.getTitle())) return false;
		if (!filterOptionName.equalsTS(other.getFilterOptionName())) return false;
		if (!filterOptionTitle.equalsTS(other.getFilterOptionTitle())) return false;
		if (!restriction.equalsTS(other.getRestriction())) return false;
		if (!sortColumn.equalsTS(other.getSortColumn())) return false;
		if (!sortOrder.equalsTS(other.getSortOrder())) return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Each field is appended through its own toString, so the output depends on how MiText and
		// MiKey render themselves.
		sb.append("McSearchFavorite [title=").append(title)
				.append(", filterOptionName=").append(filterOptionName)
				.append(", filterOptionTitle=").append(filterOptionTitle)
				.append(", restriction=").append(restriction)
				.append(", sortColumn=").append(sortColumn)
				.append(", sortOrder=").append(sortOrder)
				.append("]");
		return sb.toString();
	}

}
