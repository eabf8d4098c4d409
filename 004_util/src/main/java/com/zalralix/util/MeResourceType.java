/*
 * Lists resource kinds, each with a file extension key, a content type, a sub-path key and a
 * cache-invalidation flag. Some kinds also map to a McFileResource.MeType. The constructors all
 * chain to the first one. When no sub-path is given it falls back to the constant's own name, and
 * when no flag is given it defaults to true. The mapping to file types is filled lazily on the
 * first getKnownFileType call.
 */
package com.zalralix.util;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.File;

@SuppressWarnings("UnusedDeclaration")
public enum MeResourceType {
	MWSL(".mwsl.xml", "application/xml"),
	MDML(".mdml.xml", "application/xml"),
	MMSL(".mmsl.xml", "application/xml", "Misc"),
	MDSL(".mdsl.xml", "application/xml"),
	MNSL(".mnsl.xml", "application/xml"),
	MCSL(".mcsl.xml", "application/xml"),
	MCPL(".mcpl.xml", "application/xml"),
	MCIL(".mcil.xml", "application/xml", "Misc", false),

	DICT("", "application/unknown", "Dictionary"),
	CONF(".ini", "text/plain", "Misc"),
	IMAGE_CONTEXT(".icf.txt", "text/plain", "Images", false),
	IMAGE("", "application/unknown", "Images"), // There are many different ones
	LST(".lst", "text/plain", "FontSupport"), // List of different fonts
	ROE("", "application/unknown", "ROE"),
	WEB_CONFIGURATION(".json", "application/json", "Web"),
	SYSMSG(".sysmsg.xml", "application/xml", "SystemMessages");

	/**
	 * IMAGE, LST, ROE and WEB_CONFIGURATION are never assigned, so looking them up finds no file
	 * type.
	 */
	private static MiMap<MeResourceType, McFileResource.MeType> singleTypeMap = McTypeSafe.createEnumMap(MeResourceType.class);
	private static void populateSingleTypeMap() {
		// The isEmpty check makes the filling happen only once, on the first lookup.
		if (singleTypeMap.isEmpty()) {
			singleTypeMap
					.assign(MWSL, McFileResource.MeType.MWSL)
					.assign(MDML, McFileResource.MeType.MDML)
					.assign(MMSL, McFileResource.MeType.MMSL)
					.assign(MDSL, McFileResource.MeType.MDSL)
					.assign(MNSL, McFileResource.MeType.MNSL)
					.assign(MCSL, McFileResource.MeType.MCSL)
					.assign(MCPL, McFileResource.MeType.MCPL)
					.assign(MCIL, McFileResource.MeType.MCIL)
					.assign(DICT, McFileResource.MeType.DICT)
					.assign(CONF, McFileResource.MeType.CONF)
					.assign(IMAGE_CONTEXT, McFileResource.MeType.IMAGE_CONTEXT)
					.assign(SYSMSG, McFileResource.MeType.SYSMSG);
		}
	}

	private final MiKey fileExtension;
	private final String contentType;
	private final MiKey subPath;
	private final boolean invalidateCache;

	MeResourceType(final String ext, final String contentType, final MiOpt<MiKey> subPath, final boolean invalidateCache) {
		this.contentType = contentType;
		this.fileExtension = McKey.key(ext);
		// Example: MWSL gives no sub-path, so its key is built from "MWSL"; MMSL passes "Misc"
		// instead.
		final MiKey path = subPath.isDefined() ? subPath.get() : McKey.key(name());
		this.subPath = path;
		this.invalidateCache = invalidateCache;
	}

	MeResourceType(final String ext, final String contentType, final String subPath, final boolean invalidateCache) {
		this(ext, contentType, McOpt.opt(McKey.key(subPath)), invalidateCache);
	}

	MeResourceType(final String ext, final String contentType, final String subPath) {
		this(ext, contentType, subPath, true);
	}

	MeResourceType(final String ext, final String contentType) {
		this(ext, contentType, true);
	}

	MeResourceType(final String ext, final String contentType, final boolean invalidateCache) {
		// An empty option here makes the main constructor fall back to the constant's name.
		this(ext, contentType, McOpt.<MiKey>none(), invalidateCache);
	}

	public MiKey getFileExtension() {
		return this.fileExtension;
	}

	public String getContentType() {
		return this.contentType;
	}

	public MiKey getSubPath(final boolean appendSeparator) {
		// The platform separator is appended only when asked for and when the sub-path is defined,
		// so "Misc" becomes "Misc/" on a system that uses slashes.
		final MiKey path = this.subPath.isDefined() && appendSeparator ? this.subPath.concat(File.separator) : this.subPath;
		return path;
	}

	public boolean invalidateCache() {
		return this.invalidateCache;
	}

	public MiOpt<McFileResource.MeType> getKnownFileType() {
		// Filled on first use rather than in a static block.
		populateSingleTypeMap();
		return singleTypeMap.getOptTS(this);
	}
}
