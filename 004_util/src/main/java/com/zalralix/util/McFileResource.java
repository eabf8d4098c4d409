/*
 * Holds a named file's bytes in compressed form, together with a descriptor that carries its name,
 * extension and content type, and a free-text origin. Every constructor ends in the
 * descriptor-based one. That constructor checks for nulls, deflates the bytes and records the
 * uncompressed length. Reads go through a lazy reference that inflates the stored bytes on first
 * use, so getContents and getStringContents share that copy. The reference is transient, so
 * readObject rebuilds it after deserialization. The nested MeType enum maps known file kinds to a
 * content type, extensions and an optional resource type, and getType finds a kind by its
 * extension.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * File resources are very similar to files in the Zalralix server and combining a filename (name and extension) with data (the contents of the "file").
 * The {@link MeType} is used to identify the contents when stored in the server.
 */
public final class McFileResource implements MiEqualsTS<McFileResource>, Serializable {
	/**
	 * Each resource carries this as a deprecated flag. It defaults to SAVE and is only read or set
	 * through the deprecated accessors and toString.
	 */
	public enum MeActionType {
		SAVE,
		SHOW,
	}

	/**
	 * Every constant passes through the chained constructors to the four-field form: optional
	 * resource type, content type, file extension and key extension. Constants given a '.' char
	 * and a bare extension join the two, so EXCEL gets the extension ".xls".
	 */
	public enum MeType
	{
		MWSL(MeResourceType.MWSL),
		MDML(MeResourceType.MDML),
		MMSL(MeResourceType.MMSL),
		MDSL(MeResourceType.MDSL),
		MNSL(MeResourceType.MNSL),
		MCSL(MeResourceType.MCSL),
		MCPL(MeResourceType.MCPL),
		MCIL(MeResourceType.MCIL),
		DICT(MeResourceType.DICT),
		CONF(MeResourceType.CONF),
		IMAGE_CONTEXT(MeResourceType.IMAGE_CONTEXT),
		/**
		 * The image constants use the (resource type, content type, String) constructor, which
		 * leaves the key extension undefined.
		 */
		PNG(MeResourceType.IMAGE, "image/png", ".png"),
		TIFF(MeResourceType.IMAGE, "image/tiff", ".tiff"),
		/**
		 * EXCEL and EXCEL_2003 share a content type and an extension. getType takes the first
		 * match in declaration order, so ".xls" resolves to EXCEL.
		 */
		EXCEL("application/vnd.ms-excel", '.', "xls"),
		EXCEL_2003("application/vnd.ms-excel", '.', "xls"),
		EXCEL_XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", '.', "xlsx"),
		PDF("application/pdf", '.', "pdf"),
		ZIP("application/zip", '.', "zip"),
		HTML("text/html", ".html"),
		TEXT("text/plain", '.', "txt"),
		WORD("application/msword", ".doc"),
		WORD_2003("application/msword", ".docx"),
		E_MAIL("application/vnd.ms-outlook", ".msg"),
		XML("application/xml", ".xml"),
		LST(MeResourceType.LST),
		SYSMSG(MeResourceType.SYSMSG);

		private final MiKey fileExtension;
		private final MiKey keyExtension;
		private final String contentType;
		private final MiOpt<MeResourceType> resourceType;

		/**
		 * Wraps each alias in a key, keeping order and duplicates. With no arguments it returns an
		 * empty list.
		 */
		MiList<MiKey> toKeyList(String... aExtAliases) {
			final MiList<MiKey> keyList = McTypeSafe.createArrayList();
			for(final String alias : aExtAliases) {
				keyList.add(McKey.key(alias));
			}
			return keyList;
		}

		private MeType(MeResourceType resourceType) {
			this(resourceType, resourceType.getContentType(), resourceType.getFileExtension());
		}

		private MeType(String contentType, String ext) {
			this(contentType, McKey.key(ext), McKey.key(ext));
		}

		/**
		 * Concatenates dot and ext, then asserts that the char was DOT. The fields have already
		 * been set by the delegated call before this check runs.
		 */
		private MeType(String contentType, char dot, String ext) {
			this(contentType, dot+ext);
			McAssert.assertTrue(dot == DOT, "'"+dot+"' must be a '"+DOT+"'");
		}

		private MeType(MeResourceType optType, String contentType, MiKey ext)
		{
			this(McOpt.opt(optType), contentType, ext, ext);
		}

		private MeType(MeResourceType type, String contentType, String ext)
		{
			this(McOpt.opt(type), contentType, McKey.key(ext), McKey.undefined());
		}

		private MeType(String contentType, MiKey ext, MiKey keyExt)
		{
			this(McOpt.<MeResourceType>none(), contentType, ext, keyExt);
		}

		/**
		 * Only constructor that assigns the fields; every other constructor delegates here.
		 */
		private MeType(MiOpt<MeResourceType> optType, String contentType, MiKey ext, MiKey keyExt)
		{
			this.resourceType = optType;
			this.contentType = contentType;
			this.fileExtension = ext;
			this.keyExtension = keyExt;
		}
		
		public MiKey getFileExtension()
		{
			return fileExtension;
		}

		public String getContentType()
		{
			return contentType;
		}

		/**
		 * Defers to the resource type's sub-path. Kinds without a resource type, such as PDF,
		 * yield an undefined key.
		 */
		public MiKey getSubPath(boolean appendSeparator) {
			return getResourceType().isDefined() ? getResourceType().get().getSubPath(appendSeparator) : McKey.undefined();
		}

		/**
		 * Normalises the extension with resolveExt first, so "png" and ".png" both become ".png"
		 * and match PNG. Only the file extension is compared, not the key extension.
		 */
		public static MiOpt<MeType> getType(MiKey aExt) {
			final MiKey ext = resolveExt(McKey.undefined(),aExt);
			for(final MeType type : MeType.values()) {
				if(type.fileExtension.equalsTS(ext)) {
					return McOpt.opt(type);
				}
			}
			return McOpt.none();
		}

		MiKey getKeyExtension() {
			return keyExtension;
		}

		/**
		 * True only when a resource type is present and is the same constant as aType. Kinds
		 * without one always give false.
		 */
		boolean isResourceType(MeResourceType aType) {
			if(getResourceType().isDefined() && aType == getResourceType().get()) {
				return true;
			}
			return false;
		}

		public MiOpt<MeResourceType> getResourceType() {
			return resourceType;
		}
	}

	private static final long serialVersionUID = 1L;

	private static final MiKey EMPTY = McKey.key("#empty#");
	/**
	 * Single shared TEXT resource with empty content, returned by empty().
	 */
	private static final McFileResource EMPTY_FILE_RESOURCE = new McFileResource(EMPTY,MeType.TEXT,"Empty file-resource defined in: "+McFileResource.class,"");

	public static McFileResource empty() {
		return EMPTY_FILE_RESOURCE;
	}

	/**
	 * Uses aExt when it is defined, otherwise all extensions McFileUtil derives from aName. A
	 * defined result without a leading McFileUtil.EXT_SEPARATOR_STR gets it prepended. An
	 * undefined result is returned unchanged.
	 */
	private static MiKey resolveExt(MiKey aName, MiKey aExt) {
		final MiKey ext = aExt.isDefined() ? aExt : McFileUtil.getAllExtensions(aName);
		if(ext.isUndefined()) {
			return ext;
		}
		return ext.startsWith(McFileUtil.EXT_SEPARATOR_STR) ? ext : McKey.key(McFileUtil.EXT_SEPARATOR_STR).concat(ext);
	}

	private final MiFileDescriptor descriptor;
	private final String originDescription; // Some describtion about the resource, in many cases it will be a file on a local drive. But that might not be required, for this to apply.
	/**
	 * Holds the output of MStringUtil.deflateBytes. equals, hashCode and isEmpty work on this
	 * compressed form, not on the inflated bytes.
	 */
	private final byte[] contents;
	/**
	 * Size of the input before compression, needed because contents holds the deflated size.
	 */
	private final long length;

	/**
	 * Transient, so it is not serialised. Field initialisers do not run on deserialization, which
	 * is why readObject recreates it.
	 */
	private transient MiLazyReference<byte[]> cache = createCache();
	private final static char DOT = '.';

	/**
	 * Primary constructor. McAssert rejects null arguments before any field is set. The bytes are
	 * then deflated, while length keeps their original count.
	 */
	public McFileResource(MiFileDescriptor resourceDescriptor, String originDescription, byte[] contents) {
		McAssert.assertNotNull(resourceDescriptor, "File resource descriptor is null");
		McAssert.assertNotNull(originDescription, "File resource origin descriptor is null");
		McAssert.assertNotNull(contents, "File resource contents is null");
		this.descriptor = resourceDescriptor;
		this.originDescription = originDescription;
		this.contents = MStringUtil.deflateBytes(contents);
		this.length = contents.length;
	}

	/**
	 * Strings are stored as their UTF-8 bytes, the same charset getStringContents decodes with.
	 */
	public McFileResource(MiFileDescriptor resourceDescriptor, String originDescription, String contents) {
		this(resourceDescriptor, originDescription, convertToBytes(contents));
	}

	/**
	 * The origin defaults to the descriptor's filename.
	 */
	public McFileResource(MiFileDescriptor resourceDescriptor, byte[] contents)
	{
		this(resourceDescriptor, resourceDescriptor.asFilename(), contents);
	}

	public McFileResource(MiFileDescriptor resourceDescriptor, String contents)
	{
		this(resourceDescriptor, resourceDescriptor.asFilename(), convertToBytes(contents));
	}

	/**
	 * Reuses the descriptor and origin of baseResource but stores new contents.
	 */
	public McFileResource(McFileResource baseResource, byte[] contents) {
		this(baseResource.descriptor, baseResource.originDescription, contents);
	}

	public McFileResource(MiKey name, MeType type, String originDescription, byte[] contents) {
		this(new McFileDescriptor(name, type), originDescription, contents);
	}

	public McFileResource(MiKey name, MeType type, String originDescription, String contents) {
		this(new McFileDescriptor(name, type), originDescription, contents);
	}

	public McFileResource(MiKey name, MiKey ext, String contentType, String originDescription, byte[] contents) {
		this(new McFileDescriptor(name, ext, contentType), originDescription, contents);
	}

	public McFileResource(MiKey name, MiKey ext, String contentType, String originDescription, String contents) {
		this(new McFileDescriptor(name, ext, contentType), originDescription, contents);
	}

	/**
	 * Reads the whole file into memory through McFileUtil.readFromStream. A missing or unreadable
	 * file surfaces as an IOException from FileInputStream.
	 */
	private static byte[] getFileContent(File file) throws IOException {
		final InputStream is = new FileInputStream(file);
		return McFileUtil.readFromStream(is);
	}

	public McFileResource(MiKey name, MeType type, File file) throws IOException {
		this(new McFileDescriptor(name, type), file.getAbsolutePath(), getFileContent(file));
	}

	public McFileResource(MiKey key, File file) throws IOException {
		this(new McFileDescriptor(key, file), file.getAbsolutePath(), getFileContent(file));
	}

	public McFileResource(File file) throws IOException {
		this(new McFileDescriptor(file), file.getAbsolutePath(), getFileContent(file));
	}

	public McFileResource(File file, byte[] contents) {
		this(new McFileDescriptor(file), file.getAbsolutePath(), contents);
	}

	public McFileResource(String file, byte[] contents) {
		this(new File(file), contents);
	}
	
	/**
	 * Contents come from file, but the descriptor and origin are built from the path name. The
	 * stored name can therefore differ from the file that was read.
	 */
	public McFileResource(File file, String name) throws IOException {
		this(new File(name), getFileContent(file));
	}

	public McFileResource(String filePath) throws IOException {
		this(new File(filePath));
	}

	/**
	 * UTF-8 is a charset every Java platform must support. The catch only rewraps the checked
	 * exception as an McError.
	 */
	private static byte[] convertToBytes(String content) {
		try {
			return content.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e) {
			throw McError.create("UTF-8 encoding not supported by platform", e);
		}
	}

	public MiFileDescriptor getDescriptor() {
		return descriptor;
	}

	public MiKey getKey() {
		return descriptor.getKey();
	}

	/**
	 * With stripNamespace true, the key passes through McNamespace.stripNamespace; otherwise the
	 * descriptor's key is returned as is.
	 */
	public MiKey getKey(boolean stripNamespace) {
		final MiKey key = descriptor.getKey();
		if (stripNamespace) {
			return McNamespace.stripNamespace(key);
		}
		return key;
	}

	public MiKey getName() {
		return getName(false);
	}

	public MiKey getExt() {
		return descriptor.getExt();
	}

	public MiKey getName(boolean stripNamespace) {
		final MiKey name = descriptor.getName();
		if (stripNamespace) {
			return McNamespace.stripNamespace(name);
		}
		return name;
	}

	public String getOriginDescriptor() {
		return originDescription;
	}

	public String asNamespacedFilename(boolean lowercased) {
		return descriptor.asNamespacedFilename(lowercased);
	}

	public String asNamespacedFilename() {
		return descriptor.asNamespacedFilename();
	}

	public String asFilename() {
		return descriptor.asFilename();
	}

	public String asFilename(boolean lowercased) {
		return descriptor.asFilename(lowercased);
	}

	public String getContentType() {
		return descriptor.getContentType();
	}

	/**
	 * Returns the size recorded at construction, without inflating the contents.
	 */
	public long getContentLength() {
		return this.length;
	}

	public MiOpt<MeType> getType() {
		return descriptor.getType();
	}

	/**
	 * @return The inflated contents of this file resource.
	 */
	public byte[] getContents() {
		// The lazy reference from createCache inflates the stored bytes on the first call. Later
		// calls reuse its value while the reference still holds it.
		return this.cache.get();
	}

	/**
	 * Tests the stored deflated array, not the inflated contents.
	 */
	public boolean isEmpty() {
		if (this.contents.length == 0) {
			return true;
		}
		return false;
	}

	public String getStringContents() {
		try {
			return new String(getContents(), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			throw McError.create("UTF-8 encoding not supported by platform", e);
		}
	}

	@Override
	public String toString() {
		// Building this text inflates the contents through getContents.
		return "McFileResource: [" +
			"descriptor=" + this.descriptor.toString() +
			", origin=" + this.originDescription +
			", actionType=" + this.actionType +
			", content=[" + MStringUtil.escapeUnprintable(getContents()).substring(0, Math.min(getContents().length, 500)) + " ... ]]";
	}

	@Deprecated
	public MeActionType getActionType() {
		return actionType;
	}

	@Deprecated
	public McFileResource setActionType(MeActionType action) {
		this.actionType = action;
		return this;
	}

	/**
	 * Unlike cache, this field is not transient, so its value is serialised with the object.
	 */
	private MeActionType actionType = MeActionType.SAVE;

	/**
	 * The anonymous initialiser reads McFileResource.this.contents, so each resource inflates only
	 * its own bytes.
	 */
	private MiLazyReference<byte[]> createCache() {
		return McSoftLazyReference.create(new MiReference.MiInitializer<byte[]>() {
			@Override
			public byte[] initialize() {
				return MStringUtil.inflateBytes(McFileResource.this.contents);
			}
		});
	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.cache = createCache();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the deflated bytes and the descriptor, the same fields equals compares.
		result = prime * result + Arrays.hashCode(this.contents);
		result = prime * result + ((this.descriptor == null) ? 0 : this.descriptor.hashCode());
		return result;
	}
	@Override
	@Deprecated
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McFileResource other = (McFileResource)obj;
		// Contents are compared in deflated form before the descriptor is checked.
		if (!Arrays.equals(this.contents, other.contents)) {
			return false;
		}
		if (this.descriptor == null) {
			if (other.descriptor != null) {
				return false;
			}
		}
		else if (!this.descriptor.equalsTS(other.descriptor)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equalsTS(McFileResource that) {
		return equals(that);
	}


}
