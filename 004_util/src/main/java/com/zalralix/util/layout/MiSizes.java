package com.zalralix.util.layout;

/**
 * Min, preferred and max size with an expand operation.
 */
public interface MiSizes {

	public int getMin();

	public int getPreferred();

	public int getMax();

	public MiSizes expand(int size);

}
