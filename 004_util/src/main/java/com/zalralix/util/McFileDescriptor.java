/*
 * Builds an immutable, serializable description of a file from a name and optional extension, file
 * type, content type and key. The private master constructor derives every stored key once. The
 * public constructors take either an MeType, which supplies extension, content type and key, or a
 * name with an extension, or a File whose name is split into name and extensions. Name, extension
 * and key are resolved by the static resolve helpers, namespaces are normalized or stripped
 * through McNamespace, and the content type falls back to a guess from the filename. The getters
 * only return these precomputed values.
 */
package com.zalralix.util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;

import com.zalralix.util.McFileResource.MeType;

public class McFileDescriptor implements Serializable, MiFileDescriptor {

	private static final long serialVersionUID = 1L;
	private final MiKey key;
	private final MiKey name;
	private final MiKey namespacedName;
	private final MiKey extension;
	private final String contentType;
	private final MiKey namespacedFilenameKey;
	private final MiOpt<MeType> type;
	private final MiKey straightFileNameKey;
	private final boolean useSerialNumber;

	/**
	 * Order matters here: name and extension are resolved first because the key and both filename
	 * keys are built from them. The key is the given one when defined, otherwise name plus
	 * extension, and it is then namespace-normalized. Both filename keys keep their case through
	 * asFilename(false). One keeps the namespace and the other has it stripped.
	 */
	private McFileDescriptor(final MiKey aName, final MiKey aExt, final MiOpt<MeType> optType, final String contentType, final MiKey aKey, final boolean useSerialNumber) {
		this.useSerialNumber = useSerialNumber;
		this.name = resolveName(aName, aExt);
		this.namespacedName = McNamespace.normalize(this.name);
		this.extension = resolveExt(aName, aExt);
		final MiKey plainKey = resolveKey(aKey, this.name, this.extension);
		this.key = McNamespace.normalize(plainKey);
		final MiKey keyFilename = resolveFilename(this.name, this.extension);
		this.namespacedFilenameKey = McKey.key(keyFilename.asFilename(false));
		this.type = optType;
		// The guess uses aName, the raw given name rather than the resolved one, so an extension
		// still inside it can inform the guess.
		this.contentType = getContentType(contentType, aName);
		final MiKey plainKeyFilename = McNamespace.stripNamespace(keyFilename);
		this.straightFileNameKey = McKey.key(plainKeyFilename.asFilename(false));
	}

	public McFileDescriptor(final MiKey name, final MeType type) {
		// The key comes from resolveKey(name, type), so for image types it carries no extension.
		this(name, type.getFileExtension(), McOpt.opt(type), type.getContentType(), resolveKey(name, type), false);
	}

	public McFileDescriptor(final MiKey name, final MeType type, final boolean aUseSerialNumber) {
		this(name, type.getFileExtension(), McOpt.opt(type), type.getContentType(), resolveKey(name, type), aUseSerialNumber);
	}

	public McFileDescriptor(final MiKey name, final MiKey ext, final String contentType) {
		// MeType.getType(ext) derives the optional type from the extension. The key stays
		// undefined, so it becomes name plus extension.
		this(name, ext, MeType.getType(ext), contentType, McKey.undefined(), false);
	}

	public McFileDescriptor(final MiKey name, final String contentType) {
		this(name, McKey.undefined(), McOpt.<MeType> none(), contentType, McKey.undefined(), false);
	}

	/**
	 * A null or empty content type counts as not given. Only then is the content type guessed from
	 * the name read as a filename.
	 */
	private static String getContentType(final String givenContentType, final MiKey givenName) {
		if (givenContentType != null && !givenContentType.isEmpty()) {
			return givenContentType;
		}
		// if content type is not given, we try to guess it from filename
		return getContentType(new File(givenName.asFilename()));
	}

	/**
	 * Tries McFileUtil's guess first and only then Files.probeContentType. A failed probe is
	 * swallowed and leaves the option empty. A result of "content/unknown" is treated like no
	 * result, so both cases end as "application/unknown".
	 */
	private static String getContentType(final File file) {
		MiOpt<String> contentType = McFileUtil.guessContentTypeOpt(file);
		if (contentType.isNone()) {
			try {
				contentType = McOpt.opt(Files.probeContentType(file.toPath()));
			} catch (final IOException | InvalidPathException e) {
			}
		}
		return contentType.filter(t -> !t.equals("content/unknown")).getElse("application/unknown");
	}

	private McFileDescriptor(final MiKey name, final MiKey ext, final String contentType, final MiKey key) {
		this(name, ext, MeType.getType(ext), contentType, key, false);
	}

	public McFileDescriptor(final MiKey key, final File file) {
		// Name and extension come from the file's name, and the content type is always guessed
		// from the file, since this path passes no content type.
		this(resolveName(file, key), resolveExt(file), getContentType(file), key);
	}

	public McFileDescriptor(final File placeholderFile) {
		// The file's own name serves as the key.
		this(McKey.key(placeholderFile.getName()), placeholderFile);
	}

	public McFileDescriptor(final String pathAndName) {
		this(new File(pathAndName));
	}

	private static MiKey resolveExt(final MiKey aName, final MiKey aExt) {
		// An undefined extension is taken from all extensions of the name. The result is prefixed
		// with EXT_SEPARATOR_STR unless it already starts with it, and an undefined result is
		// returned as is.
		final MiKey ext = aExt.isDefined() ? aExt : McFileUtil.getAllExtensions(aName);
		if (ext.isUndefined()) {
			return ext;
		}
		return ext.startsWith(McFileUtil.EXT_SEPARATOR_STR) ? ext : McKey.key(McFileUtil.EXT_SEPARATOR_STR).concat(ext);
	}

	private static MiKey resolveExt(final File file) {
		return McFileUtil.getAllExtensions(McKey.key(file.getName()));
	}

	/**
	 * Without an extension, every extension is dropped and the name is converted by
	 * pathToNamespace. With one, the resolved extension is cut off only when the name ends with
	 * it: a 10-character name ending in a 4-character extension keeps its first 6 characters.
	 * Otherwise the name is kept whole.
	 */
	private static MiKey resolveName(final MiKey aName, final MiKey aExt) {
		if (aExt.isUndefined()) {
			return McFileUtil.pathToNamespace(McFileUtil.getFilenameWithoutAllExtension(aName));
		}
		final MiKey lExt = resolveExt(aName, aExt);
		if (aName.endsWith(lExt)) {
			final String nameAsString = aName.asString();
			return McKey.key(nameAsString.substring(0, nameAsString.length() - lExt.length()));
		}
		return aName;
	}

	private static MiKey resolveName(final File file, final MiKey key) {
		final MiKey name = McFileUtil.getFilenameWithoutAllExtension(McKey.key(file.getName()));
		// The key's explicit namespace, if any, is applied to the bare file name through
		// setUndefinedNamespace.
		final MiOpt<MiKey> optNamespace = McNamespace.getExplicitNamespaceOpt(key);
		final MiKey namespaceName = McNamespace.setUndefinedNamespace(optNamespace, name);
		return namespaceName;
	}

	private static MiKey resolveKey(final MiKey aName, final MiKey aExt) {
		final MiKey lName = resolveName(aName, aExt);
		final MiKey lExt = resolveExt(aName, aExt);
		return lName.concat(lExt);
	}

	private static MiKey resolveKey(final MiKey aName, final MeType type) {
		final MiKey lKey;
		// Image types get a key without the extension (name only). Every other type gets name plus
		// the type's key extension.
		if (type.isResourceType(MeResourceType.IMAGE)) {
			lKey = resolveName(aName, type.getKeyExtension());
		} else {
			lKey = resolveKey(aName, type.getKeyExtension());
		}
		return lKey;
	}

	private static MiKey resolveKey(final MiKey aKey, final MiKey aName, final MiKey aExt) {
		// A defined key wins. Otherwise name and extension are joined, the same value
		// resolveFilename produces.
		return aKey.isDefined() ? aKey : aName.concat(aExt);
	}

	private static MiKey resolveFilename(final MiKey aName, final MiKey aExt) {
		return aName.concat(aExt);
	}

	@Override
	public MiKey getKey() {
		return this.key;
	}

	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public MiKey getExt() {
		return this.extension;
	}

	@Override
	public String asNamespacedFilename() {
		return asNamespacedFilename(true);
	}

	@Override
	public String asNamespacedFilename(final boolean lowercased) {
		// true returns the canonical form of the namespaced filename; false returns its string as
		// stored.
		if (lowercased) {
			return this.namespacedFilenameKey.asCanonical();
		}
		return this.namespacedFilenameKey.asString();
	}

	@Override
	public boolean useSerialNumber() {
		return this.useSerialNumber;
	}

	@Override
	public String asFilename() {
		return asFilename(true);
	}

	@Override
	public String asFilename(final boolean doLowercase) {
		// Same choice as asNamespacedFilename, but applied to the filename with its namespace
		// stripped.
		if (doLowercase) {
			return this.straightFileNameKey.asCanonical();
		}
		return this.straightFileNameKey.asString();
	}

	@Override
	public String getContentType() {
		return this.contentType;
	}

	@Override
	public MiOpt<MeType> getType() {
		return this.type;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("McFileDescriptor [name=").append(this.name.asString())
				.append(", namespacedName ").append(this.namespacedName.asString())
				.append(", extension ").append(this.extension.asString())
				.append(", contentType=").append(this.contentType)
				.append(", key=").append(this.key.asCanonical())
				.append(", fileNameLowercase=").append(this.namespacedFilenameKey.asCanonical())
				.append(", fileName=").append(this.namespacedFilenameKey.asString())
				.append(", noNamespaceFileNameLowercase=").append(this.straightFileNameKey.asCanonical())
				.append(", noNamespaceFileName=").append(this.straightFileNameKey.asString())
				.append(']');
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.extension == null) ? 0 : this.extension.hashCode());
		result = prime * result + ((this.key == null) ? 0 : this.key.hashCode());
		result = prime * result + ((this.namespacedName == null) ? 0 : this.namespacedName.hashCode());
		result = prime * result + ((this.namespacedFilenameKey == null) ? 0 : this.namespacedFilenameKey.hashCode());
		result = prime * result + ((this.straightFileNameKey == null) ? 0 : this.straightFileNameKey.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		return result;
	}

	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		// Keys are compared with equalsTS and the type option with equals. contentType,
		// useSerialNumber and the plain name take no part, so descriptors that differ only there
		// are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final McFileDescriptor other = (McFileDescriptor)obj;
		if (this.extension == null) {
			if (other.extension != null)
				return false;
		} else if (!this.extension.equalsTS(other.extension))
			return false;
		if (this.key == null) {
			if (other.key != null)
				return false;
		} else if (!this.key.equalsTS(other.key))
			return false;

		if (this.namespacedName == null) {
			if (other.namespacedName != null)
				return false;
		} else if (!this.namespacedName.equalsTS(other.namespacedName))
			return false;

		if (this.namespacedFilenameKey == null) {
			if (other.namespacedFilenameKey != null)
				return false;
		} else if (!this.namespacedFilenameKey.equalsTS(other.namespacedFilenameKey))
			return false;

		if (this.straightFileNameKey == null) {
			if (other.straightFileNameKey != null)
				return false;
		} else if (!this.straightFileNameKey.equalsTS(other.straightFileNameKey))
			return false;

		if (this.type == null) {
			if (other.type != null)
				return false;
		} else if (!this.type.equals(other.type)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equalsTS(final MiFileDescriptor that) {
		return equals(that);
	}

}
