/*
 * Names one image file for each use in the user interface. The enum turns each file name into a
 * key once, when it is initialised, and get() returns that same key on every call. Different
 * constants may share one file. For example, REFRESH_NOTIFICATIONS and ACTION_REFRESH both give
 * refresh.png. The files are mostly png, with a few gif and one jpg.
 */
package com.zalralix.util.icons;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public enum MeIconsFileNameProvider {

	/**
	 * DEFAULT_NOTIFICATION reuses the same file as DEFAULT_WORKSPACE_TAB and DEFAULT_MENU_ITEM.
	 */
	REFRESH_NOTIFICATIONS("refresh.png"), DEFAULT_NOTIFICATION("workspace_editor.png"), NOTIFICATION("notification.png"), NO_NOTIFICATIONS_EXISTS("nonotification.png"),

	SEARCH_FAVORITE("search_favorite.png"),

	DEFAULT_WORKSPACE_TAB("workspace_editor.png"), PANE_UNDER_CONSTRUCTION("hourglass.png"),

	/**
	 * The tray entries for both platforms share one 16-pixel icon, and both alert entries reuse
	 * notification.png.
	 */
	WINDOWS_TRAY("maconomyicon16.png"), WINDOWS_TRAY_ALERT("notification.png"), MACOS_TRAY("maconomyicon16.png"), MACOS_TRAY_ALERT("notification.png"), MENU_VIEW("menu_view.png"),

	MINIMIZE_DOCK_BUTTON("dockbutton.png"),

	DEFAULT_MENU_GROUP("iconfolder.png"), DEFAULT_MENU_ITEM("workspace_editor.png"),

	/**
	 * transparent.png also serves UP_TO_DATE_BRANCH, giving an image that shows nothing.
	 */
	DEFAULT_VALUE_PICKER_PANEL_GROUP("transparent.png"),

	ACTION_REFRESH("refresh.png"), ACTION_SAVE("save_edit.gif"), ACTION_INIT_CARD("new.png"),

	ACTION_INSERT_TABLE_ROW("insert-line.png"), ACTION_ADD_TABLE_ROW("add-line.png"), ACTION_DELETE_CARD("delete.png"), ACTION_DELETE_TABLE_ROW("delete_line.png"),

	ACTION_MOVE_UP_TABLE_ROW("movetablelineup.png"), ACTION_MOVE_DOWN_TABLE_ROW("movetablelinedown.png"),

	ACTION_INDENT_TREE_TABLE_ROW("indenttreetableline.png"), ACTION_OUTDENT_TREE_TABLE_ROW("outdenttreetableline.png"),

	ACTION_PRINT("print.png"), ACTION_PRINT_THIS("printthis.png"), ACTION_APPLICATION("application_action_16x16.png"), ACTION_REVERT("revert.gif"),

	COMPACT_MODE_PANE_BUTTON("closelist.png"), NORMAL_MODE_PANE_BUTTON("showlist.png"),

	OUTDATED_BRANCH("outdated.png"), UP_TO_DATE_BRANCH("transparent.png"), NO_ACCESS_BRANCH("noaccess.png"),

	SPLASH_SCREEN("splash.jpg"),

	/**
	 * The pixel size in each constant name matches the number in its file name, from 16 to 512.
	 */
	SYSTEM_CLIENT_16("maconomyicon16.png"),
	SYSTEM_CLIENT_32("maconomyicon32.png"),
	SYSTEM_CLIENT_48("maconomyicon48.png"),
	SYSTEM_CLIENT_64("maconomyicon64.png"),
	SYSTEM_CLIENT_128("maconomyicon128.png"),
	SYSTEM_CLIENT_256("maconomyicon256.png"),
	SYSTEM_CLIENT_512("maconomyicon512.png"),

	/**
	 * Same seven sizes as above, each with a _mac suffix on both constant and file name.
	 */
	SYSTEM_CLIENT_16_MAC("maconomyicon16_mac.png"),
	SYSTEM_CLIENT_32_MAC("maconomyicon32_mac.png"),
	SYSTEM_CLIENT_48_MAC("maconomyicon48_mac.png"),
	SYSTEM_CLIENT_64_MAC("maconomyicon64_mac.png"),
	SYSTEM_CLIENT_128_MAC("maconomyicon128_mac.png"),
	SYSTEM_CLIENT_256_MAC("maconomyicon256_mac.png"),
	SYSTEM_CLIENT_512_MAC("maconomyicon512_mac.png");

	private final MiKey name;

	private MeIconsFileNameProvider(final String name) {
		// The string is converted to a key here, once per constant, so callers of get() share one
		// key instance.
		this.name = McKey.key(name);
	}

	public MiKey get() {
		return name;
	}

}
