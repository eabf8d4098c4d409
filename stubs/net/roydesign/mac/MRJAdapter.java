/*
 * Stand-in for the Mac-only MRJAdapter library (no registry serves it): only the members that
 * MClientProperties and MJWindowUtil call. Folders are looked up in the user's Library on a Mac;
 * elsewhere there is no Mac folder manager, so findFolder throws FileNotFoundException.
 * There are no frameless (screen menu bar) menus here: both getters answer null.
 */
package net.roydesign.mac;

import java.awt.MenuBar;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JMenuBar;

public final class MRJAdapter {

	private static final int APPLICATION_SUPPORT = 0x61737570; // 'asup'
	private static final int CACHES = 0x63616368; // 'cach'

	private MRJAdapter() {
	}

	public static File findFolder(final short domain, final int type, final boolean create) throws FileNotFoundException {
		if (!System.getProperty("os.name", "").startsWith("Mac")) {
			throw new FileNotFoundException("no Mac folder manager on " + System.getProperty("os.name"));
		}
		final String name = type == APPLICATION_SUPPORT ? "Application Support" : type == CACHES ? "Caches" : null;
		if (name == null) {
			throw new FileNotFoundException("unknown folder type " + type);
		}
		final File folder = new File(new File(System.getProperty("user.home"), "Library"), name);
		if (create) {
			folder.mkdirs();
		}
		if (!folder.isDirectory()) {
			throw new FileNotFoundException(folder.getPath());
		}
		return folder;
	}

	public static JMenuBar getFramelessJMenuBar() {
		return null;
	}

	public static MenuBar getFramelessMenuBar() {
		return null;
	}
}
