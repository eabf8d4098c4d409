package com.zalralix.util;

/**
 * Namespace support for Zalralix Keys.
 */
public final class McNamespace {

	private McNamespace() {
	}

	// ----------------------- Private things -----------------------

	private static final MiKey DEFAULT_NAMESPACE = McKey.key("zalralix");
	public static final char SEPARATOR = ':';
	public static final String SEPARATOR_STR = "" + McNamespace.SEPARATOR;
	/**
	 * Built from DEFAULT_NAMESPACE, so that field must stay declared above this one, because
	 * static fields initialize in textual order. The result is "zalralix:".
	 */
	private static final MiKey DEFAULT_NAMESPACE_PREFIX = getDefaultNamespace().concat(McNamespace.SEPARATOR);

	/**
	 * @param namespace
	 *            is not null
	 */
	public static boolean isDefaultNamespace(final MiKey namespace) {
		// Undefined, "zalralix" and "zalralix:" all count as the default namespace.
		if (isDefaultNamespaceNoColon(namespace) || namespace.equalsTS(DEFAULT_NAMESPACE_PREFIX)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param namespace
	 *            is not null
	 */
	private static boolean isDefaultNamespaceNoColon(final MiKey namespace) {
		// An undefined namespace counts as default here, but the trailing-colon form "zalralix:"
		// does not, unlike isDefaultNamespace.
		if (namespace.isUndefined() || namespace.equalsTS(getDefaultNamespace())) {
			return true;
		} else {
			return false;
		}
	}

	public static MiKey getDefaultNamespace() {
		return DEFAULT_NAMESPACE;
	}

	/**
	 * @param nameSpace
	 *            is not null, not undefined
	 * @param name
	 *            is not null, not undefined
	 */
	private static MiKey concatNamespace(final MiKey nameSpace, final MiKey name, final boolean endColonOK) {
		// Three outcomes. ("table", "foo") gives "table:foo". With endColonOK, ("table:", "foo")
		// also gives "table:foo", without a doubled colon. If the syntax check fails, the name is
		// returned unchanged.
		final boolean nsSyntaxOK = isLegalSyntax(nameSpace, false);
		final boolean nameSyntaxOK = isLegalSyntax(name, false);
		if (nameSyntaxOK && nsSyntaxOK) {
			return nameSpace.concat(SEPARATOR).concat(name);
		} else if (nameSyntaxOK && isLegalSyntax(nameSpace, endColonOK)) {
			return nameSpace.concat(name);
		} else {
			return name;
		}
	}

	// ----------------------- Add namespace -----------------------

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace, it is the default namespace or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 *
	 * @deprecated Use {@link #setUndefinedNamespace} instead.
	 */
	@Deprecated
	public static MiKey addNamespace(final MiKey nameSpace, final MiKey name) {
		// An undefined namespace normalizes the name to "zalralix:..." here, whereas
		// setUndefinedNamespace returns it as is.
		if (!name.isDefined()) {
			return name;
		}
		if (!nameSpace.isDefined()) {
			return normalize(name);
		}
		if (hasNamespace(name)) {
			return name;
		}
		return concatNamespace(nameSpace, name, false);
	}

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 */
	public static MiKey setUndefinedNamespace(final MiKey nameSpace, final MiKey name) {
		// A name that already has a namespace is kept, and only a bare name gets nameSpace.
		// ("table", "foo") gives "table:foo", while ("table", "view:foo") stays "view:foo".
		if (!name.isDefined()) {
			return name;
		}
		if (!nameSpace.isDefined()) {
			return name;
		}
		if (hasNamespace(name)) {
			return normalize(name);
		}
		return concatNamespace(nameSpace, stripDefaultNamespace(name), true);
	}

	/**
	 * Adds the default namespace in front of name, unless the name already contains a namespace.
	 *
	 * @param name
	 *            the name to look for a namespace in
	 */
	public static MiKey setDefaultNamespace(final MiKey name) {
		// For example, "foo" becomes "zalralix:foo" and "view:foo" is kept.
		return McNamespace.setUndefinedNamespace(DEFAULT_NAMESPACE, name);
	}

	/**
	 * Adds the given nameSpace in front of name, unless the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 */
	public static MiKey prependNamespace(final MiKey nameSpace, final MiKey name) {
		// This prepends even when name already has a namespace, so ("table", "view:foo") gives
		// "table:view:foo". Only the default namespace is stripped first, so ("table",
		// "zalralix:foo") gives "table:foo".
		if (!name.isDefined()) {
			return name;
		}
		if (!nameSpace.isDefined()) {
			return normalize(name);
		} else {
			return concatNamespace(nameSpace, stripDefaultNamespace(name), true);
		}
	}

	/**
	 * Converts the namespace in {@code name} to {@code nameSpace}, unless the name already contains that namespace or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to update with
	 * @param name
	 *            name to update
	 */
	public static MiKey updateNamespace(final MiKey nameSpace, final MiKey name) {
		if (!name.isDefined()) {
			return name;
		}
		if (!nameSpace.isDefined()) {
			return name;
		}
		// A default target, or a name whose namespace already starts with nameSpace on whole
		// segments, is only normalized. ("table", "table:view:foo") is kept, while ("tab",
		// "table:foo") becomes "tab:table:foo".
		if (isDefaultNamespace(nameSpace) || hasNamespacePrefix(name, nameSpace)) {
			return normalize(name);
		} else {
			return concatNamespace(nameSpace, stripDefaultNamespace(name), true);
		}
	}

	/**
	 * Converts the namespace in {@code name} to {@code nameSpace}, unless the name already contains that namespace or is the default namespace or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to update with
	 * @param name
	 *            name to update
	 */
	public static MiKey updateNonDefaultNamespace(final MiKey nameSpace, final MiKey name) {
		// Unlike updateNamespace, a default or undefined nameSpace returns name without
		// normalizing it.
		if (isDefaultNamespace(nameSpace)) {
			return name;
		} else {
			return updateNamespace(nameSpace, name);
		}
	}

	/**
	 * Replaces the namespace in {@code name} with {@code nameSpace}
	 *
	 * @param nameSpace
	 *            the namespace to apply
	 * @param name
	 *            name to update
	 *
	 * @return {@code name} if {@code nameSpace} is not a legal namespace, {@code name} with its namespace replaced by {@code nameSpace} otherwise.
	 */
	public static MiKey replaceNamespace(final MiKey nameSpace, final MiKey name) {
		// Every namespace segment is dropped before the new one is set, so ("table",
		// "view:sub:foo") gives "table:foo". A trailing colon is accepted, so "table:" gives the
		// same result.
		if (McNamespace.isLegalSyntax(nameSpace, true)) {
			final MiKey strippedName = stripNamespace(name);
			final MiKey result = setUndefinedNamespace(nameSpace, strippedName);
			return result;
		} else {
			return name;
		}
	}

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace, it is default or the given namespace is causing a conflict.
	 *
	 * @param optNameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 *
	 * @deprecated Use {@link #setUndefinedNamespace} instead.
	 */
	@Deprecated
	public static MiKey addNamespace(final MiOpt<MiKey> optNameSpace, final MiKey name) {
		// A none namespace returns name untouched, whereas an undefined key in the other overload
		// normalizes it.
		if (optNameSpace.isDefined()) {
			return addNamespace(optNameSpace.get(), name);
		} else {
			return name;
		}
	}

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace or the given namespace is causing a conflict.
	 *
	 * @param optNameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 */
	public static MiKey setUndefinedNamespace(final MiOpt<MiKey> optNameSpace, final MiKey name) {
		if (optNameSpace.isDefined()) {
			return setUndefinedNamespace(optNameSpace.get(), name);
		} else {
			return name;
		}
	}

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace, it is default or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 *
	 * @deprecated Use {@link #setUndefinedNonDefaultNamespace} instead.
	 */
	@Deprecated
	public static MiKey addNonDefaultNamespace(final MiKey nameSpace, final MiKey name) {
		// Only undefined and "zalralix" are skipped here; "zalralix:" falls through to
		// addNamespace.
		if (isDefaultNamespaceNoColon(nameSpace)) {
			return name;
		} else {
			return addNamespace(nameSpace, name);
		}
	}

	/**
	 * Adds the given nameSpace in front of name, unless the name already contains a namespace, it is default or the given namespace is causing a conflict.
	 *
	 * @param nameSpace
	 *            the namespace to add
	 * @param name
	 *            the name to look for a namespace in
	 */
	public static MiKey setUndefinedNonDefaultNamespace(final MiKey nameSpace, final MiKey name) {
		// Undefined, "zalralix" and "zalralix:" all leave name exactly as given, without adding
		// the default namespace.
		if (isDefaultNamespace(nameSpace)) {
			return name;
		} else {
			return setUndefinedNamespace(nameSpace, name);
		}
	}

	// ----------------------- Syntax -----------------------

	private static MiOpt<Integer> getSeparatorIndex(final String sName) {
		// The last colon separates namespace from name, so in "table:view:foo" the namespace is
		// "table:view".
		final int lastSpeIndex = sName.lastIndexOf(McNamespace.SEPARATOR);
		if (lastSpeIndex < 0) {
			return McOpt.none();
		} else {
			return McOpt.opt(lastSpeIndex);
		}
	}

	private static boolean isLegalSyntax(final String sName, final MiOpt<Integer> separatorIndex, final boolean endColonOk) {
		if (separatorIndex.isDefined()) {
			// These rules apply only when a colon is present. A colon at the very end is allowed
			// only with endColonOk, and the first colon must be at index 2 or later, so ":foo" and
			// "a:foo" are illegal while "ab:foo" is legal. Names without a colon are always legal.
			if ((separatorIndex.get() == sName.length() - 1) && !endColonOk) {
				return false;
			}
			final int firstSpeIndex = sName.indexOf(McNamespace.SEPARATOR);
			if (firstSpeIndex < 2) {
				return false;
			}
		}
		return true;
	}

	private static MiKey stripLegalColon(final MiKey ns) {
		// Removes one trailing colon; a lone ":" is kept as it is.
		final MiKey nsStripped = ns.endsWith(SEPARATOR_STR) && (ns.length() > 1) ? ns.substring(0, ns.length() - 1) : ns;
		return nsStripped;
	}

	private static MiOpt<Integer> getValidatedSeparatorIndex(final String sName) {
		// A trailing colon is tolerated here. Callers that need text after the colon use
		// getValidColonIndex.
		final MiOpt<Integer> separatorIndex = getSeparatorIndex(sName);
		if (!isLegalSyntax(sName, separatorIndex, true)) {
			return McOpt.none();
		} else {
			return separatorIndex;
		}
	}

	private static boolean isLegalSyntax(final String sName, final boolean endColonOK) {
		final MiOpt<Integer> separatorIndex = getSeparatorIndex(sName);
		return isLegalSyntax(sName, separatorIndex, endColonOK);
	}

	private static boolean isLegalSyntax(final MiKey ks, final boolean endColonOK) {
		return isLegalSyntax(ks.asString(), endColonOK);
	}

	private static MiOpt<Integer> getValidColonIndex(final String s) {
		final MiOpt<Integer> separatorIndex = getValidatedSeparatorIndex(s);
		// This also rejects a colon at the end, so "zalralix:" does not count as having a
		// namespace.
		final boolean ok = separatorIndex.isDefined() && (separatorIndex.get() < s.length() - 1);
		final MiOpt<Integer> result = ok ? separatorIndex : McOpt.none();
		return result;
	}

	// ----------------------- hasNamespace -----------------------

	public static boolean hasNamespace(final MiKey ks) {
		return hasNamespace(ks.asCanonical());
	}

	public static boolean hasNamespace(final String ks) {
		return getValidColonIndex(ks).isDefined();
	}

	public static boolean hasNonDefaultNamespace(final MiKey ks) {
		// True only for an explicit namespace other than the default, so "foo" and "zalralix:foo"
		// both give false.
		final MiOpt<MiKey> nonDefaultNamespace = getNonDefaultNamespaceOpt(ks);
		final boolean hasNonDefaultNamespace = nonDefaultNamespace.isDefined();
		return hasNonDefaultNamespace;
	}

	/**
	 * Returns true if the namespace of this name (explicit, or the default namespace if none is given) equals {@code namespace}
	 */
	public static boolean hasNamespace(final MiKey ks, final MiKey namespace) {
		// A bare name counts as being in the default namespace, so ("foo", "zalralix") is true. A
		// trailing colon on namespace is ignored by equalsTS.
		if (ks.isUndefined()) {
			return false;
		}
		if (!isLegalSyntax(ks, false)) {
			return false;
		}
		final MiKey ns = getNamespace(ks);
		return equalsTS(ns, namespace);
	}

	static boolean hasNamespacePrefix(final MiKey ks, final MiKey namespace) {
		// The match is on whole segments, so "table:view:foo" has prefix "table" but not "tab".
		if (ks.isUndefined()) {
			return false;
		}
		if (!isLegalSyntax(ks, false)) {
			return false;
		}
		final MiKey ns = getNamespace(ks);
		return startsWith(ns, namespace);
	}

	// ----------------------- getNameSpace -----------------------

	/**
	 * Returns the name wo namspace.
	 *
	 * @return undefined if there is no name or no namespace, a name otherwise
	 */
	private static MiOpt<String> checkAndStripNamespace(final String str, final boolean stripOnlyDefaultNameSpace) {
		// Everything up to the last colon is removed, so "view:sub:foo" gives "foo". Null and
		// empty input give none.
		if (str == null) {
			return McOpt.none();
		}
		if (str.isEmpty()) {
			return McOpt.none();
		}
		final MiOpt<Integer> sepIndex = getValidatedSeparatorIndex(str);
		if (sepIndex.isDefined()) {
			final Integer index = sepIndex.get();
			final String ns = str.substring(0, index.intValue());
			// With stripOnlyDefaultNameSpace, any prefix that isLike does not accept leaves the
			// result none.
			if (!stripOnlyDefaultNameSpace || getDefaultNamespace().isLike(ns)) {
				String name = str;
				// When only the default namespace is stripped, a bare "zalralix:" is returned
				// whole.
				if (!stripOnlyDefaultNameSpace || index.intValue() != str.length() - 1) {
					name = str.substring(index.intValue() + 1);
				}
				return McOpt.opt(name);
			}
		}
		return McOpt.none();
	}

	private static MiOpt<MiKey> checkAndStripNamespace(final MiKey ks, final boolean stripOnlyDefaultNameSpace) {
		if (ks.isUndefined()) {
			return McOpt.none();
		}
		final MiOpt<String> name = checkAndStripNamespace(ks.asString(), stripOnlyDefaultNameSpace);
		final MiOpt<MiKey> ksName = name.isDefined() ? McOpt.opt(McKey.key(name.get())) : McOpt.none();
		return ksName;
	}

	/**
	 * Returns the explicitly represented namespace.
	 *
	 * @return none if there is no explicit namespace, e.g. if {@code ks.isUndefined()}
	 */
	public static MiOpt<MiKey> getExplicitNamespaceOpt(final MiKey ks) {
		if (ks.isUndefined()) {
			return McOpt.none();
		}
		final String sName = ks.asString();
		// Text is required after the colon, so "zalralix:" and "foo:" have no explicit namespace,
		// and "table:view:foo" gives "table:view".
		final MiOpt<Integer> sepIndex = getValidColonIndex(sName);
		if (sepIndex.isDefined()) {
			final Integer index = sepIndex.get();
			final String ns = sName.substring(0, index.intValue());
			return McOpt.opt(McKey.key(ns));
		} else {
			return McOpt.none();
		}
	}

	/**
	 * Returns the namespace of {@code ks}.
	 *
	 * @return undefined if {@code ks.isUndefined()} or {@code ks} has an illegal syntax, the default namespace if {@code ks} has no explicit namespace
	 */
	public static MiKey getNamespace(final MiKey ks) {
		// Undefined input and illegal syntax both come out as the undefined key. Only
		// getNamespaceOpt tells the two apart.
		final MiOpt<MiKey> namespaceOpt = getNamespaceOpt(ks);
		if (namespaceOpt.isDefined()) {
			return namespaceOpt.get();
		} else {
			return McKey.undefined();
		}
	}

	/**
	 * Returns the namespace of {@code ks}.
	 *
	 * @return opt(undefined) if {@code ks.isUndefined()}, none if {@code ks} has an illegal syntax
	 * @return opt({@code getDefaultNamespace()}) if {@code getExplicitNamespaceOpt(ks)} is none and {@code ks} has a legal syntax
	 */
	public static MiOpt<MiKey> getNamespaceOpt(final MiKey ks) {
		if (ks.isUndefined()) {
			// Gives a defined opt holding the undefined key, not none.
			return McOpt.opt(McKey.undefined());
		}
		final MiOpt<MiKey> explicitNamespace = getExplicitNamespaceOpt(ks);
		if (explicitNamespace.isDefined()) {
			return explicitNamespace;
		}
		// A legal bare name falls back to the default namespace. "foo:" has no explicit namespace
		// and is illegal without an end colon, so it gives none.
		if (isLegalSyntax(ks, false)) {
			return McOpt.opt(McNamespace.getDefaultNamespace());
		} else {
			return McOpt.none();
		}
	}

	/**
	 * @return none if there is no namespace, eg if there is no explicit namespace or if the represented namespace is the Default namespace
	 * @return the represented namespace
	 */
	public static MiOpt<MiKey> getNonDefaultNamespaceOpt(final MiKey ks) {
		final MiOpt<MiKey> ns = getExplicitNamespaceOpt(ks);
		// An explicit "zalralix" namespace is reported as none, the same as no namespace at all.
		if (!ns.isDefined() || isDefaultNamespace(ns.get())) {
			return McOpt.none();
		} else {
			return ns;
		}
	}

	public static boolean hasDefaultNamespace(final MiKey ks) {
		final MiKey ns = getNamespace(ks);
		// True for "foo" and "zalralix:foo", but false for the default namespace key itself, e.g.
		// "zalralix".
		if (isLegalSyntax(ks, false) && isDefaultNamespaceNoColon(ns) && !isDefaultNamespace(ks)) {
			return true;
		} else {
			return false;
		}
	}

	// ----------------------- stripNamespace -----------------------

	/**
	 * Removes the default namespace, if present. 'zalralix:'
	 */
	public static String stripDefaultNamespace(final String ks) {
		// Null and empty strings come back unchanged, because checkAndStripNamespace returns none
		// for them.
		final MiOpt<String> defaultNamespaceStripped = checkAndStripNamespace(ks, true);
		if (defaultNamespaceStripped.isDefined()) {
			return defaultNamespaceStripped.get();
		} else {
			return ks;
		}
	}

	public static String stripDefaultNamespaceIf(final boolean doIt, final String ks) {
		return doIt ? stripDefaultNamespace(ks) : ks;
	}

	public static MiKey stripDefaultNamespaceIf(final boolean doIt, final MiKey ks) {
		return McKey.key(stripDefaultNamespaceIf(doIt, ks.asCanonical()));
	}

	/**
	 * Removes the default namespace, if present. This method returns the name, unless it contains a namespace which is not the default namespace.
	 *
	 * If {@code ks} contains an non-default namespace, {@code ks} is returned.
	 *
	 * Example: 'zalralix:foo' -> 'foo', 'responsive:foo' -> 'responsive:foo'
	 *
	 * @param ks
	 *            is not null
	 */
	public static MiKey stripDefaultNamespace(final MiKey ks) {
		if (ks.isUndefined()) {
			return ks;
		}
		final MiOpt<MiKey> defaultNamespaceStripped = checkAndStripNamespace(ks, true);
		if (defaultNamespaceStripped.isDefined()) {
			return defaultNamespaceStripped.get();
		} else {
			return ks;
		}
	}

	/**
	 * Removes any explicitly represented namespace prefix.
	 *
	 * If {@code ks.startsWith(SEPARATOR)}, {@code ks} is returned.
	 *
	 * Example: 'zalralix:foo' -> 'foo', 'responsive:foo' -> 'foo'
	 *
	 *
	 * @param ks
	 *            is not null, dereferenced
	 */
	public static MiKey stripNamespace(final MiKey ks) {
		if (ks.isUndefined()) {
			return ks;
		}
		// A prefix is stripped only when its first colon is at index 2 or later, so "view:foo"
		// gives "foo" while "a:foo" is returned unchanged.
		final MiOpt<MiKey> namespaceStripped = checkAndStripNamespace(ks, false);
		if (namespaceStripped.isDefined()) {
			return namespaceStripped.get();
		} else {
			return ks;
		}
	}

	/**
	 * Removes the given namespace, if present.
	 *
	 * Example: stripNamespace('table', 'table:foo') -> 'foo', stripNamespace('table', 'view:foo') -> 'view:foo'
	 *
	 * @param ks
	 *            is not null, dereferenced
	 */
	public static MiKey stripNamespace(final MiKey ns, final MiKey ks) {
		// This matches the implicit default too, so ("zalralix", "foo") returns "foo". Every
		// segment is stripped, so ("table:view", "table:view:foo") gives "foo".
		if (hasNamespace(ks, ns)) {
			return stripNamespace(ks);
		} else {
			return ks;
		}
	}

	public static MiKey stripNamespace(final String ks) {
		return stripNamespace(McKey.key(ks));
	}

	// ----------------------- normalize -----------------------

	/**
	 * normalizes the Key by adding the default namespace in front if the lowercase 'zalralix:' is missing
	 *
	 * @param s
	 *            is not null
	 */
	public static MiKey normalize(final String s) {
		final MiKey ks = McKey.key(s);
		return normalize(ks);
	}

	/**
	 * normalizes the Key by adding the default namespace in front if the lowercase 'zalralix:' is missing
	 */
	public static MiKey normalize(final MiKey ks) {
		if (ks.isUndefined()) {
			return ks;
		} else if (!isLegalSyntax(ks, false) || hasNamespace(ks)) {
			return ks;
		} else {
			return DEFAULT_NAMESPACE_PREFIX.concat(ks);
		}
	}

	public static MiKey normalize(final MiOpt<MiKey> ks) {
		// None maps to the undefined key, not to the default namespace.
		if (ks.isNone()) {
			return McKey.undefined();
		} else {
			return normalize(ks.get());
		}
	}

	// ----------------------- matching -----------------------

	private static boolean startsWith(final MiKey ns1, final MiKey ns2) {
		// The trailing colon on ns2 is dropped and both sides get a colon before comparing, so a
		// match ends on a segment boundary. "table:view" starts with "table" and "table:" but not
		// with "tab". Two default namespaces always match.
		final MiKey ns2Stripped = stripLegalColon(ns2);
		if (isLegalSyntax(ns1, true) && isLegalSyntax(ns2Stripped, false)) {
			if ((isDefaultNamespace(ns1) && isDefaultNamespace(ns2Stripped)) || ns1.concat(SEPARATOR).startsWith(ns2Stripped.concat(SEPARATOR))) {
				return true;
			}
		}
		return false;
	}

	public static boolean equalsTS(final MiKey ns1, final MiKey ns2) {
		// Any two of undefined, "zalralix" and "zalralix:" are equal. Otherwise one trailing colon
		// is ignored on each side, so "table:" equals "table".
		if (isLegalSyntax(ns1, true) && isLegalSyntax(ns2, true)) {
			if ((isDefaultNamespace(ns1) && isDefaultNamespace(ns2)) || stripLegalColon(ns1).equalsTS(stripLegalColon(ns2))) {
				return true;
			}
		}
		return false;
	}

}
