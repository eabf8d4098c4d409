/*
 * Shared by text handlers and term providers: a handler type and an optional term provider.
 */
package com.zalralix.util.text.local;

import com.zalralix.util.MiOpt;

interface MiBase {
	com.zalralix.util.text.internal.McTextHandler.MeType getType();
	MiOpt<MiTextHandler.MiTermProvider> getTermProvider();
}
