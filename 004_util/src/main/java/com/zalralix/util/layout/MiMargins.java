package com.zalralix.util.layout;

/**
 * Four outer gaps and two between-cell gaps, plus add(MiInsets) to widen the outer ones.
 */
public interface MiMargins {

    public int getLeft();

    public int getTop();

    public int getRight();

    public int getBottom();

    public int getIntermediateHorizontal();

    public int getIntermediateVertical();

    public MiMargins add(MiInsets insets);

}
