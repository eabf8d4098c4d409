/*
 * Launches Equinox in a temporary directory, installs every dependency jar and then the built util
 * bundle, starts the core runtime and then util. It checks that activation published the
 * install-area path as a system property. It then calls a text-server method through the bundle's
 * own class loader by reflection, so the lookup runs inside the framework, not on the test's class
 * path.
 */
package com.zalralix.util.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Runs the built jar (system property bundle.jar, set by failsafe after package) in Equinox, with the
 * bundles it needs from osgi.bundles.dir and slf4j on the framework's class path.
 */
class McActivatorIT {

	@Test
	void bundleStartsInEquinoxAndReadsServerTextsThroughItself(@TempDir final Path tmp) throws Exception {
		final Path installArea = Files.createDirectory(tmp.resolve("install"));
		// slf4j is exported from the system class path at the version given by a property, so
		// bundles importing it can resolve.
		final Framework framework = new EquinoxFactory().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, tmp.resolve("storage").toString(),
				"osgi.install.area", installArea.toString(),
				Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.slf4j;version=" + System.getProperty("slf4j.version")));
		try {
			framework.start();
			final BundleContext context = framework.getBundleContext();
			try (DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get(System.getProperty("osgi.bundles.dir")), "*.jar")) {
				for (final Path jar : jars) {
					// Every dependency is installed before anything starts, so util's imports can
					// resolve when it starts.
					context.installBundle(jar.toUri().toString());
				}
			}
			final Bundle util = context.installBundle(Paths.get(System.getProperty("bundle.jar")).toUri().toString());
			// Platform.getBundle, which the text lookup uses, works once org.eclipse.core.runtime is started
			for (final Bundle bundle : context.getBundles()) {
				if ("org.eclipse.core.runtime".equals(bundle.getSymbolicName())) {
					bundle.start();
				}
			}
			util.start();
			// Starting util must set this property to the absolute path of the install area.
			assertEquals(installArea.toFile().getAbsolutePath(), System.getProperty("osgi.install.area.path"));

			// The class is loaded through the bundle and called reflectively, because the test's
			// own copy of it would be a different class; null is passed since the method is
			// static.
			final Object text = util.loadClass("com.zalralix.util.messages.McUtilTextServer")
					.getMethod("stringExceedsMaxLengthError", String.class, int.class, int.class).invoke(null, "abcd", 4, 3);
			assertEquals("The text 'abcd' is 4 characters long; at most 3 are allowed.",
					util.loadClass("com.zalralix.util.MiText").getMethod("asString").invoke(text));
		} finally {
			// Removes the property so it does not leak into other tests in the JVM, then stops the
			// framework and waits up to 10000 ms.
			System.clearProperty("osgi.install.area.path");
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
