/*
 * Keeps one bundle text handler per plugin id in a static map shared by all callers. A handler is
 * built on first request and reused afterwards. addBundles can fill the map ahead of time, and
 * clearRepository empties it so that later requests build new handlers.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.text.local.MiTextHandler;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

public enum McTextRepository {

	INSTANCE;

	private static final MiMap<MiPluginId, MiTextHandler.MiBundle> textFactoryMap = McTypeSafe.createHashMap();

	public static void addBundles(MiSet<MiPluginId> bundleIdSet){
		for (MiPluginId bundleId : bundleIdSet) {
			addBundle(bundleId);
		}
	}

	/**
	 * Keys the map by the handler's own id, which is the id passed in, so any existing entry for
	 * that id is replaced.
	 */
	private static MiTextHandler.MiBundle addBundle(MiPluginId bundleId){
		final MiTextHandler.MiBundle textHandler = McTextHandler.createBundleTextHandler(bundleId);
		textFactoryMap.put(textHandler.getBundleId(), textHandler);
		return textHandler;
	}

	public static MiTextHandler.MiBundle getBundleTextHandler(MiPluginId bundleId){
		MiOpt<MiTextHandler.MiBundle> textHandler = textFactoryMap.getOptTS(bundleId);
		if (textHandler.isDefined()) {
			return textHandler.get();
		}
		return addBundle(bundleId);
	}

	@Deprecated
	public static void clearRepository(){
		textFactoryMap.clear();
	}
}
