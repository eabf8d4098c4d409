/*
 * Defines the text handler interface family. MiTextHandler combines a type, an optional term
 * provider and a locale. MiTermProvider looks up terms by key, string or gender key, and MiLazy
 * adds getLocaleTerm. The plain, inline, abstract, property and bundle variants refine
 * MiTextHandler, and MiBundle adds a plugin id and whether its bundle is defined.
 */
package com.zalralix.util.text.local;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.text.MiGenderKey;

public interface MiTextHandler extends MiBase, MiLocaleProvider {

	public interface MiTermProvider extends MiBase {
		MiOpt<String> getTerm(MiKey key);
		MiOpt<String> getTerm(String key);
		MiOpt<String> getTerm(MiGenderKey genderKey);
	}

	public interface MiPlain extends MiTextHandler {
	}

	public interface MiInline extends MiPlain {

		// Inline text handler
	}

	public interface MiLazy extends MiTermProvider {
		MiOpt<String> getLocaleTerm(MiKey key);
	}

	//===============================================================================
	// Interface for more advanced (read filebundle text handlers) text handlers
	//===============================================================================

	public interface MiAbstract extends MiPlain, MiTermProvider {	
	}

	public interface MiBundle extends MiProperty {

		MiPluginId getBundleId();

		boolean isBundleDefined();
	}

	public interface MiProperty extends MiAbstract {
	}

}
