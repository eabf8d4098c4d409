/*
 * Describes a serializable file selection: content type, filename, multi-selection flag and dialog
 * text.
 */
package com.zalralix.util;

import java.io.Serializable;

public interface MiFileSelector extends Serializable{

	public String getContentType();
	
	public String getFilename();

	public boolean isMultiSelectionEnabled();
	
	public MiText getFileDialogText();
}
