/*
 * Describes a file-selection request: a filename, a content type, a multi-selection flag and
 * dialog text. The constructor passes the name, extension and content type through
 * McFileDescriptor and keeps only its namespaced filename and content type. The stored values are
 * therefore the descriptor's derived form. The factories choose defaults, such as
 * "application/unknown" for a name-only selector or empty strings when nothing is given.
 */
package com.zalralix.util;

public final class McFileSelector implements MiFileSelector {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String contentType;
	private final boolean isMultiSelectionEnabled;
	/**
	 * The only mutable field. It starts undefined, and setFileDialogText replaces it and returns
	 * this for chaining.
	 */
	private MiText dialogText = McText.undefined();

	private McFileSelector(String aName, MiKey ext, String aContentType, boolean isMultiSelectionEnabled) {
		final MiFileDescriptor fd = new McFileDescriptor(McKey.key(aName),ext,aContentType); 
		this.name = fd.asNamespacedFilename(false);
		this.contentType = fd.getContentType();
		this.isMultiSelectionEnabled = isMultiSelectionEnabled;
	}

	private McFileSelector(String name, String contentType) {
		this(name, McKey.undefined(), contentType, false);
	}

	public static McFileSelector create(String name) {
		return new McFileSelector(name, McKey.undefined(),"application/unknown", false);
	}

	@Deprecated
	public static McFileSelector create(String name, String contentType) {
		return new McFileSelector(name, McKey.undefined(), contentType, false);
	}

	/**
	 * Copies the filename and content type from another selector and sets the multi-selection
	 * flag. With the extension undefined, the copied filename goes through McFileDescriptor again.
	 */
	public static McFileSelector create(MiFileSelector baseFileSelector, boolean enableMultiSelection){
		return new McFileSelector(baseFileSelector.getFilename(),McKey.undefined(), baseFileSelector.getContentType(), enableMultiSelection);
	}

	public static McFileSelector create() {
		return new McFileSelector("", "");
	}

	public static McFileSelector create(boolean enableMultiSelection) {
		return new McFileSelector("", McKey.undefined(), "", enableMultiSelection);
	}

	public McFileSelector setFileDialogText(MiText aDialogText) {
		this.dialogText = aDialogText;
		return this;
	}
	
	@Override
	public MiText getFileDialogText() {
		return dialogText;
	}

	@Override
	public String getFilename() {
		return this.name;
	}

	@Override
	public String getContentType() {
		return this.contentType;
	}

	@Override
	public boolean isMultiSelectionEnabled() {
		return isMultiSelectionEnabled;
	}
}
