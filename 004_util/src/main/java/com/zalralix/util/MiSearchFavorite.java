/*
 * Read-only view of a saved search's title, filter, restriction and sorting.
 */
package com.zalralix.util;

public interface MiSearchFavorite {

	MiText getTitle();

	MiKey getFilterOptionName();

	MiText getFilterOptionTitle();

	MiKey getRestriction();

	MiKey getSortColumn();

	MiKey getSortOrder();

}
