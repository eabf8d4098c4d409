/*
 * Read-only view of one key and the data tied to it.
 */
package com.zalralix.util.tuples;

import java.io.Serializable;

public interface MiMapping<KeyType, DataType> extends Serializable {

	public KeyType getKey();

	public DataType getData();
}
