/*
 * Runs when the bundle starts and fills the system property osgi.install.area.path with the
 * absolute file path of the OSGi install location. The path comes from the first available
 * Location service that matches the install filter. A property that is already set is left
 * untouched. Exceptions are logged rather than thrown, so this step cannot make bundle start fail.
 */
package com.zalralix.util.activator;

import java.io.File;
import java.net.URL;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McActivator implements BundleActivator {

	private static final Logger logger = LoggerFactory.getLogger(McActivator.class);

	/**
	 * The name of the system property used for retrieving the path to the OSGi install area
	 */
	private static final String OSGI_INSTALL_AREA_PATH = "osgi.install.area.path";

	@Override
	public void start(BundleContext context) throws Exception {
		definePathToInstallArea(context);
	}

	/**
	 * Nothing is undone on stop, so the system property stays set for the rest of the JVM's life.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {}

	private static void definePathToInstallArea(BundleContext context) {
		try {
			if (System.getProperty(OSGI_INSTALL_AREA_PATH) == null) {
				Collection<ServiceReference<Location>> locations = context.getServiceReferences(Location.class, Location.INSTALL_FILTER);

				// An absent or empty reference list means no install location is registered, and
				// only a warning is logged.
				if (locations != null && !locations.isEmpty()) {
					for (ServiceReference<Location> locationServiceReference : locations) {

						Location installLocation = context.getService(locationServiceReference);

						try {
							// Skip references whose service is no longer available
							if (installLocation == null) {
								continue;
							}
							URL installAreaUrl = installLocation.getURL();

							// Commons IO returns null for a URL that is not a file URL; the
							// dereference below then throws, and the outer catch logs the error.
							File installAreaPath = FileUtils.toFile(installAreaUrl);

							System.setProperty(OSGI_INSTALL_AREA_PATH, installAreaPath.getAbsolutePath());

							if (logger.isDebugEnabled()) {
								logger.debug("Initialized the value of the system property {} to: {}", OSGI_INSTALL_AREA_PATH,
										System.getProperty(OSGI_INSTALL_AREA_PATH));
							}
						} finally {
							// Balances the getService call above for every reference tried,
							// including one skipped because its service was null.
							context.ungetService(locationServiceReference);
						}
						// Stops after the first reference whose service was present, so only one
						// install location is ever used.
						break;
					}
				} else {
					if (logger.isWarnEnabled()) {
						logger.warn("Could not initialize the system property {}, because the install location could not be looked up",
								OSGI_INSTALL_AREA_PATH);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("An error occurred while initializing the system property " + OSGI_INSTALL_AREA_PATH
						+ ". The value of the property is: '" + System.getProperty(OSGI_INSTALL_AREA_PATH)
						+ "'.", e);
			}
		}
	}
}
