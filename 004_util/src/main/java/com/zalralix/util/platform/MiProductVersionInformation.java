/*
 * Read access to a product's name and version number string.
 */
package com.zalralix.util.platform;

public interface MiProductVersionInformation {

	public String getVersionNumber();

	public String getProductName();
}
