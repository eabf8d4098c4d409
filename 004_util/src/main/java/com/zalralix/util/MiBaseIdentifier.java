/*
 * Identifier type that is generic over itself and comparable with other identifiers of the same
 * type.
 */
package com.zalralix.util;

public interface MiBaseIdentifier extends MiGenericIdentifier<MiBaseIdentifier>, Comparable<MiBaseIdentifier> {}
