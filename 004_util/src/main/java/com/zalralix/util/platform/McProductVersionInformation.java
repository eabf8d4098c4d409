/*
 * Immutable pair of a product name and its version number string, stored as given with no checks,
 * so either may be null.
 */
package com.zalralix.util.platform;

public final class McProductVersionInformation implements MiProductVersionInformation {

	private final String productName;
	private final String versionNumber;

	public McProductVersionInformation(String productName, String versionNumber) {
		this.productName = productName;
		this.versionNumber = versionNumber;
	}

	@Override
	public String getVersionNumber() {
		return versionNumber;
	}

	@Override
	public String getProductName() {
		return productName;
	}
}
