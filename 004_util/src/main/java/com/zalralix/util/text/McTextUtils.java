/*
 * Turns a list of texts into a list of their asString values by mapping through McRichIterable and
 * collecting with toList.
 */
package com.zalralix.util.text;

import com.zalralix.util.MiText;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.typesafe.MiList;

public class McTextUtils {

	public static MiList<String> toStringList(MiList<MiText> displayStringList) {
		return McRichIterable.wrap(displayStringList).map(new MiFunction<MiText, String>() {
			@Override
			public String apply(MiText argument) {
				return argument.asString();
			}
		}).toList();
	}

}
