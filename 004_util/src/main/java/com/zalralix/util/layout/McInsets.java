/*
 * Holds immutable left, right, top and bottom spacing values and combines them with other insets,
 * with plain numbers or with margins. Each combination returns a new McInsets and leaves the
 * receiver unchanged. Margins are folded in by the cell's position in a layout. The outer margin
 * applies on an edge only where the cell is first or last. The intermediate gap is added only on
 * the left and top of a cell that is not first, so each gap between neighbours is counted once.
 * parseString builds an instance from text.
 */
package com.zalralix.util.layout;

import com.zalralix.util.errorhandling.McError;

import org.apache.commons.lang.StringUtils;

public class McInsets implements MiInsets {

    private final int left;

    private final int right;

    private final int top;

    private final int bottom;

    /**
     * Returned by every call to noInsets(); one instance can be shared because no method changes
     * its fields.
     */
    private static final McInsets noInsets = new McInsets(0, 0, 0, 0);

    public static MiInsets noInsets() {
        return noInsets;
    }

    public McInsets(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public int getRight() {
        return right;
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getBottom() {
        return bottom;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public int getTotalHorizontal() {
        // Sum of both horizontal sides, e.g. left 3 and right 4 give 7.
        return left + right;
    }

    @Override
    public int getTotalVertical() {
        return top + bottom;
    }

    /**
     * Example: insets (1,2,3,4) with margins left 10, right 20, top 30, bottom 40, horizontal gap
     * 5 and vertical gap 6. For a cell that is last but not first horizontally, and first but not
     * last vertically, the result is left 1+5=6, right 2+20=22, top 3+30=33 and bottom 4.
     */
    @Override
    public MiInsets add(MiMargins margins, MiPositionalContext postitionalContext) {
        int addedLeft = getLeft();
        int addedRight = getRight();
        int addedTop = getTop();
        int addedBottom = getBottom();
        if (postitionalContext.isHorizontallyFirst()) {
            addedLeft += margins.getLeft();
        }
        else {
            addedLeft += margins.getIntermediateHorizontal();
        }
        if (postitionalContext.isHorizontallyLast()) {
            addedRight += margins.getRight();
        }
        if (postitionalContext.isVerticallyFirst()) {
            addedTop += margins.getTop();
        }
        else {
            addedTop += margins.getIntermediateVertical();
        }
        if (postitionalContext.isVerticallyLast()) {
            addedBottom += margins.getBottom();
        }
        return new McInsets(addedLeft, addedRight, addedTop, addedBottom);
    }

    @Override
    public MiInsets add(MiInsets additionalInsets) {
        return new McInsets(left + additionalInsets.getLeft(), right + additionalInsets.getRight(), top + additionalInsets.getTop(),
                bottom + additionalInsets.getBottom());
    }

    @Override
    public MiInsets add(int addLeft, int addRight, int addTop, int addBottom) {
        return new McInsets(left + addLeft, right + addRight, top + addTop, bottom + addBottom);
    }

    /**
     * Splits on any run of commas, spaces and tabs, so '1, 2, 3, 4' and '1 2 3 4' both give four
     * parts in the order left, right, top, bottom. Any other count raises an McError, and a part
     * that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static MiInsets parseString(String insetString) {
        String[] insetParts = StringUtils.split(insetString, ", \t");
        if (insetParts.length != 4) {
            throw McError.create("Incorrect format insets: '" + insetString + "', expected: <left>, <rigth>, <top>, <bottom>");
        }
        return new McInsets(Integer.parseInt(insetParts[0]), Integer.parseInt(insetParts[1]), Integer.parseInt(insetParts[2]), Integer
                .parseInt(insetParts[3]));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("McInset: [left=").append(left).append(", right=").append(right).append(", top=").append(top).append(", bottom=")
                .append(bottom).append("]");
        return sb.toString();
    }

}
