package com.zalralix.util;

import java.io.Serializable;

/**<p>Identifier can be used as a unique identifier for any object of type.</p>
 */
public interface MiGenericIdentifier<T> extends MiOptional, Serializable {

	/**<p>get the ordering value for the identifier.</p>
	 * The ordering value an identifier has can be compared with another identifiers ordering value, through
	 * {@link Comparable#compareTo(Object)}.
	 * <p>The ordering value let us order lists of identifiers, which can be used while building recursive filter
	 * criteria with hierarchical data.</p>
	 * <p>When objects of the hierarchical data have a reference to their parent object, and each object has an
	 * identifier, one can with these identifiers order the hierarchical data.</p>
	 * <p>The ordering values represent their order, and the highest value represent the closest to the root and so on.</p>
	 * @return order value, which is used for ordering of id's.
	 */
	public int getOrderingValue();

	/** Equal by value and (runtime) type */
	public boolean equalsTS(T that);

	/**
	 * Redeclared as deprecated so callers use equalsTS, which compares by value and runtime type.
	 */
	@Override
	@Deprecated
	public boolean equals(Object obj);

	/**
	 * Must stay consistent with equalsTS: identifiers that are equal by value and type need equal
	 * hash codes.
	 */
	@Override
	public int hashCode();

	public String asString();
}
