/*
 * Three-state boolean: a value of true or false, undefined, or don't care, where the last two hold
 * no value and differ only by a flag. Each instance is an immutable pair of a McOpt holding the
 * value or none, and that flag. Public creation maps Boolean and boolean onto the TRUE, FALSE and
 * UNDEFINED constants. The logic operations return such constants or build their results through
 * create, and a don't care operand usually takes on the other side's value.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.util.Iterator;

public final class McBoolOpt implements MiBoolOpt {

	/**
	 * Holds PTR_TRUE, PTR_FALSE or PTR_UNDEFINED; equals and hashCode compare it, so McOpt
	 * equality decides instance equality.
	 */
	private final MiOpt<Boolean> optBool;
	/**
	 * Only meaningful when optBool is empty: true marks don't care, false marks undefined.
	 */
	private final boolean dontCare;

	// ////////////////////////////////////////////////////////////////////////
	// Constructor
	// Hidden in order to ensure usage of singleton instances
	// ////////////////////////////////////////////////////////////////////////

	private McBoolOpt(final boolean b, final boolean dontCare) {
		// A valued instance cannot also be don't care, so the flag is rejected here rather than
		// ignored.
		if (dontCare) {
			throw McError.create("'dontCare' must be 'false'");
		}

		this.dontCare = false;
		if (b) {
			// Reads the static PTR fields, so an instance built before those fields are
			// initialised would hold null.
			optBool = PTR_TRUE;
		} else {
			optBool = PTR_FALSE;
		}
	}

	private McBoolOpt(boolean dontCare) {
		this.dontCare = dontCare;
		optBool = PTR_UNDEFINED;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Factory methods
	// ////////////////////////////////////////////////////////////////////////
	protected static final McBoolOpt createSimple(final boolean b) {
		return new McBoolOpt(b, false);
	}

	/**
	 * Builds a value-less instance; dontCare false gives undefined, true gives don't care.
	 */
	protected static final McBoolOpt createAmbiguous(final boolean dontCare) {
		return new McBoolOpt(dontCare);
	}

	/**
	 * A null Boolean maps to UNDEFINED, never to don't care.
	 */
	public static final MiBoolOpt create(final Boolean bo) {
		if(bo == null) {
			return UNDEFINED;
		}
		return create(bo.booleanValue());
	}

	public static final MiBoolOpt create(final boolean b) {
		if (b) {
			return TRUE;
		}
		return FALSE;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Variables
	// ////////////////////////////////////////////////////////////////////////
	private static final MiOpt<Boolean> PTR_FALSE = McOpt.<Boolean> opt(false);
	private static final MiOpt<Boolean> PTR_TRUE = McOpt.<Boolean> opt(true);
	private static final MiOpt<Boolean> PTR_UNDEFINED = McOpt.<Boolean> none();

	// ////////////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public Boolean get() {
		// Don't care has no value either, so it throws here just like undefined.
		if (hasValue()) {
			return optBool.get();
		} else {
			throw McError.create("Boolean has no value");
		}
	}

	@Override
	public Boolean getElse(final Boolean defaultValue) {
		if (this.hasValue()) {
			return get();
		} else {
			return defaultValue;
		}
	}

	/**
	 * Returns this instance itself when it holds a value, otherwise the supplied fallback
	 * unchanged.
	 */
	@Override
	public MiBoolOpt get(final MiBoolOpt defaultValue) {
		if (this.hasValue()) {
			return this;
		} else {
			return defaultValue;
		}
	}

	@Override
	public boolean booleanGet() {
		return get().booleanValue();
	}

	@Override
	public boolean booleanGet(final boolean defaultValue) {
		if (this.hasValue()) {
			return booleanGet();
		} else {
			return defaultValue;
		}
	}

	@Override
	public boolean isNone() {
		return optBool.isNone();
	}

	@Override
	public MiBoolOpt and(final boolean arg) {
		// Without a value, undefined stays undefined while don't care takes the argument as the
		// result, e.g. don't care and false gives FALSE.
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return create(arg);
		}
		final boolean b = arg && get().booleanValue();
		return create(b);
	}

	@Override
	public MiBoolOpt and(final MiBoolOpt arg) {
		// An undefined argument makes the result undefined; a don't care argument leaves this
		// unchanged, even when this is itself undefined or don't care.
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return UNDEFINED;
			}
			return this;
		}
		return and(arg.get().booleanValue());
	}

	/**
	 * Unlike and, a don't care receiver yields DONT_CARE here rather than taking on the argument.
	 */
	private MiBoolOpt andHard(final boolean arg) {
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return DONT_CARE;
		}
		final boolean b = arg && get().booleanValue();
		return create(b);
	}

	@SuppressWarnings("unused")
	private MiBoolOpt andHard(final MiBoolOpt arg) {
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return UNDEFINED;
			}
			return DONT_CARE;
		}
		return andHard(arg.get().booleanValue());
	}

	private MiBoolOpt andSoft(final boolean arg) {
		if (!hasValue()) {
			if (!isDontCare()) {
				return FALSE;
			}
			return FALSE;
		}
		final boolean b = arg && get().booleanValue();
		return create(b);
	}

	@SuppressWarnings("unused")
	private MiBoolOpt andSoft(final MiBoolOpt arg) {
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return FALSE;
			}
			return FALSE;
		}
		return andSoft(arg.get().booleanValue());
	}

	@Override
	public MiBoolOpt or(final boolean arg) {
		// Same pattern as and: don't care takes the argument, e.g. don't care or true gives TRUE.
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return create(arg);
		}
		final boolean b = arg || get().booleanValue();
		return create(b);
	}

	@Override
	public MiBoolOpt or(final MiBoolOpt arg) {
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return UNDEFINED;
			}
			return this;
		}
		return or(arg.get().booleanValue());
	}

	@SuppressWarnings("unused")
	private MiBoolOpt orHard(final boolean arg) {
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return DONT_CARE;
		}
		final boolean b = arg || get().booleanValue();
		return create(b);
	}

	@SuppressWarnings("unused")
	private MiBoolOpt orHard(final MiBoolOpt arg) {
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return UNDEFINED;
			}
			return DONT_CARE;
		}
		return orHard(arg.get().booleanValue());
	}

	private MiBoolOpt orSoft(final boolean arg) {
		if (!hasValue()) {
			if (!isDontCare()) {
				return FALSE;
			}
			return FALSE;
		}
		final boolean b = arg || get().booleanValue();
		return create(b);
	}

	@SuppressWarnings("unused")
	private MiBoolOpt orSoft(final MiBoolOpt arg) {
		if (!arg.hasValue()) {
			if (!arg.isDontCare()) {
				return FALSE;
			}
			return FALSE;
		}
		return orSoft(arg.get().booleanValue());
	}

	@Override
	public MiBoolOpt eq(final boolean arg) {
		// A don't care receiver counts as equal to any argument, so it gives TRUE.
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return TRUE;
		}
		final boolean b = arg == get().booleanValue();
		return create(b);
	}

	@Override
	public MiBoolOpt eq(final MiBoolOpt arg) {
		// Undefined is checked first so it wins over don't care: undefined eq don't care gives
		// UNDEFINED, while don't care eq FALSE gives TRUE.
		if (arg.isUndefined() || isUndefined()) {
			return UNDEFINED;
		}
		if (arg.isDontCare() || isDontCare()) {
			return TRUE;
		}
		return create(arg.booleanGet() == this.booleanGet());
	}

	@Override
	public MiBoolOpt not() {
		// Negating don't care returns the same don't care instance.
		if (!hasValue()) {
			if (!isDontCare()) {
				return UNDEFINED;
			}
			return this;
		}

		return create(!get().booleanValue());
	}

	@Override
	public boolean isDontCare() {
		// The flag counts only without a value, which the constructors already ensure.
		if (!hasValue() && dontCare) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasValue() {
		return optBool.isDefined();
	}

	@Override
	@Deprecated
	public boolean isDefined() {
		return hasValue();
	}

	@Override
	public boolean isUndefined() {
		// Undefined means neither a value nor don't care.
		if (!hasValue() && !isDontCare()) {
			return true;
		}
		return false;
	}

	@Override
	public Iterator<Boolean> iterator() {
		return McOpt.iteratorOf(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((optBool == null) ? 0 : optBool.hashCode());
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (dontCare ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equalsTS(final MiOpt<Boolean> that) {
		return equals(that);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McBoolOpt other = (McBoolOpt) obj;
		if (optBool == null) {
			if (other.optBool != null) {
				return false;
			}
		} else if (!optBool.equals(other.optBool)) {
			return false;
		}
		if (dontCare != other.dontCare) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Undefined and don't care are tested before booleanGet, which would throw for either.
		if (isUndefined()) {
			return "Undefined";
		}
		if (isDontCare()) {
			return "Don't care";
		}
		if (booleanGet()) {
			return "True";
		}
		return "False";
	}

}
