package com.zalralix.util;

/**
 * Descriptors compare with equalsTS against other descriptors. The boolean overloads of the
 * filename methods take a lowercased flag.
 */
public interface MiFileDescriptor extends MiEqualsTS<MiFileDescriptor> {

	public MiKey getKey();

	public MiKey getExt();

	public MiKey getName();

	public String asNamespacedFilename();

	public String asNamespacedFilename(boolean lowercased);

	public String asFilename();

	public String asFilename(boolean lowercased);

	public String getContentType();

	public MiOpt<McFileResource.MeType> getType();

	public boolean useSerialNumber();

}
