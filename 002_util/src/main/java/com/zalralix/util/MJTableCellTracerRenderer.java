package com.zalralix.util;

/**
 * Implementers can be told to act only as cell tracers and skip costly work.
 */
public interface MJTableCellTracerRenderer {

	/**
	 * Called to cause cell tracer renderer to make sure as many cell tracer renderer methods as possible
	 * are no-ops.
	 */
	void prepareProcessEventRenderer();
}
