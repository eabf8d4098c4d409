package com.zalralix.util.layout;

/**
 * Tells whether a cell is first or last along each layout axis.
 */
public interface MiPositionalContext {

    public boolean isHorizontallyFirst();

    public boolean isHorizontallyLast();

    public boolean isVerticallyFirst();

    public boolean isVerticallyLast();

}
