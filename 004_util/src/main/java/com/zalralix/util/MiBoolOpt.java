/*
 * Optional boolean with four shared constants: true, false and two ambiguous states named
 * DONT_CARE and UNDEFINED, plus logical operators that return MiBoolOpt. isDefined is marked
 * deprecated, and hasValue, isDontCare and isUndefined query the states separately.
 */
package com.zalralix.util;

public interface MiBoolOpt extends MiOpt<Boolean> {
	MiBoolOpt FALSE = McBoolOpt.createSimple(false);
	MiBoolOpt TRUE = McBoolOpt.createSimple(true);
	MiBoolOpt DONT_CARE = McBoolOpt.createAmbiguous(true);
	MiBoolOpt UNDEFINED = McBoolOpt.createAmbiguous(false);
	MiBoolOpt and(MiBoolOpt other);
	MiBoolOpt and(boolean other);
	MiBoolOpt or(MiBoolOpt other);
	MiBoolOpt or(boolean other);
	MiBoolOpt not();
	MiBoolOpt eq(boolean other);
	MiBoolOpt eq(MiBoolOpt other);
	boolean isDontCare();
	boolean isUndefined();
	boolean hasValue();
	@Override
	@Deprecated
	boolean isDefined();
	boolean booleanGet();
	boolean booleanGet(boolean nonDefinedDefaultValue);
	MiBoolOpt get(MiBoolOpt defaultValue);
}
