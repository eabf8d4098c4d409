/*
 * Immutable margins of a container: an outer gap on each of the four sides, plus a horizontal and
 * a vertical gap placed between neighbouring cells, which McInsets.add(MiMargins, ...) chooses
 * from by cell position. add(MiInsets) widens only the four outer gaps, keeps both intermediate
 * gaps and returns a new instance. parseString reads all six values from text, and noMargins()
 * hands out one shared all-zero instance.
 */
package com.zalralix.util.layout;

import com.zalralix.util.errorhandling.McError;

import org.apache.commons.lang.StringUtils;

public class McMargins implements MiMargins {

	private static final MiMargins noMargins = new McMargins();

	private final int left;

	private final int right;

	private final int top;

	private final int bottom;

	private final int horizontalIntermediate;

	private final int verticalIntermediate;

	/**
	 * Parameter order is left, right, horizontal gap, top, bottom, vertical gap, so each axis's
	 * outer values are followed by that axis's intermediate gap.
	 */
	public McMargins(final int left, final int right, final int horizontalIntermediate, final int top, final int bottom,
			final int verticalIntermediate) {
		this.horizontalIntermediate = horizontalIntermediate;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.verticalIntermediate = verticalIntermediate;
	}

	public McMargins() {
		horizontalIntermediate = 0;
		left = 0;
		right = 0;
		top = 0;
		bottom = 0;
		verticalIntermediate = 0;
	}

	public static MiMargins noMargins() {
		return noMargins;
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
	public int getIntermediateHorizontal() {
		return horizontalIntermediate;
	}

	@Override
	public int getIntermediateVertical() {
		return verticalIntermediate;
	}

	/**
	 * Intermediate gaps pass through unchanged, e.g. margins left 10 plus insets left 2 give left
	 * 12 with the same between-cell gaps.
	 */
	@Override
	public MiMargins add(final MiInsets insets) {
		final int addedLeft = getLeft() + insets.getLeft();
		final int addedRight = getRight() + insets.getRight();
		final int addedTop = getTop() + insets.getTop();
		final int addedBottom = getBottom() + insets.getBottom();
		return new McMargins(addedLeft, addedRight, horizontalIntermediate, addedTop, addedBottom, verticalIntermediate);
	}

	/**
	 * Text is split on runs of commas, spaces and tabs; for example '1, 2, 3, 4, 5, 6' yields left
	 * 1, right 2, top 3, bottom 4, horizontal gap 5 and vertical gap 6. Any count other than six
	 * raises an McError, and a non-integer part throws NumberFormatException.
	 */
	public static MiMargins parseString(final String marginString) {
		final String[] marginParts = StringUtils.split(marginString, ", \t");
		if (marginParts.length != 6) {
			throw McError.create("Incorrect format margins: '" + marginString
					+ "', expected: <left>, <rigth>, <top>, <bottom>, <intermediate_horiz>, <intermediate_vert>");
		}
		// the string order differs from the constructor's parameter order
		return new McMargins(Integer.parseInt(marginParts[0]), Integer.parseInt(marginParts[1]), Integer.parseInt(marginParts[4]),
				Integer.parseInt(marginParts[2]), Integer.parseInt(marginParts[3]), Integer.parseInt(marginParts[5]));
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerInsets: [left=").append(left).append(", right=").append(right).append(", top=").append(top).append(", bottom=")
				.append(bottom).append(", intermediateHoriz=").append(horizontalIntermediate).append(", intermediateVert=")
				.append(verticalIntermediate).append("]");
		return sb.toString();
	}

}
