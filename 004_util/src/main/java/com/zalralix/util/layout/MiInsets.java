package com.zalralix.util.layout;

/**
 * Read-only view of four-sided spacing plus add methods that each return a combined MiInsets;
 * McInsets implements it without changing the receiver.
 */
public interface MiInsets {

    public int getLeft();

    public int getTop();

    public int getRight();

    public int getBottom();

    public int getTotalHorizontal();

    public int getTotalVertical();

    public MiInsets add(MiInsets additionalInsets);

    public MiInsets add(int addLeft, int addRight, int addTop, int addBottom);

    MiInsets add(MiMargins margins, MiPositionalContext postitionalContext);

}
