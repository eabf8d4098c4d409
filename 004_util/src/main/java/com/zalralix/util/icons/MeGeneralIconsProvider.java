/*
 * Maps each named shared image to its file name, wrapped as an MiKey, so callers get the resource
 * identifier through MiIconFilenameProvider.get(). Each constant's key is built once when the enum
 * is initialised and is then returned as is. Several constants share a file name: NOTIFICATION and
 * both tray alerts all resolve to notification.png, for example. A key therefore does not identify
 * a single constant.
 */
package com.zalralix.util.icons;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Image resource identifiers which provide a common notion for the shared images
 */
public enum MeGeneralIconsProvider implements MiIconFilenameProvider {

  /**
   * Uses the same image as DEFAULT_WORKSPACE_TAB and DEFAULT_MENU_ITEM.
   */
  DEFAULT_NOTIFICATION("workspace_editor.png"),
  NOTIFICATION("notification.png"),
  NO_NOTIFICATIONS_EXISTS("nonotification.png"),

  SEARCH_FAVORITE("search_favorite.png"),
  DEFAULT_WORKSPACE_TAB("workspace_editor.png"),

  PANE_UNDER_CONSTRUCTION("hourglass.png"),

  WINDOWS_TRAY("maconomyicon16.png"),
  WINDOWS_TRAY_ALERT("notification.png"),

  MACOS_TRAY("maconomyicon16.png"),
  MACOS_TRAY_ALERT("notification.png"),

  MENU_VIEW("menu_view.png"),
  DEFAULT_MENU_GROUP("iconfolder.png"),
  DEFAULT_MENU_ITEM("workspace_editor.png"),
  DEFAULT_VALUE_PICKER_PANEL_GROUP("transparent.png"),

  TRANSPARENT("transparent.png"),
  TRANSPARENT_1x1("transparent_1x1.gif"),
  TRANSPARENT_16x16("transparent_16x16.png"),

  // General icons - move to meaningful enums when you see fit
  ACTION_REFRESH("refresh.png"),
  ACTION_SAVE("save_edit.gif"),
  ACTION_INIT_CARD("new.png"),
  ACTION_INSERT_TABLE_ROW("insert-line.png"),
  ACTION_ADD_TABLE_ROW("add-line.png"),
  ACTION_DELETE_CARD("delete.png"),
  ACTION_DELETE_TABLE_ROW("delete_line.png"),
  ACTION_MOVE_UP_TABLE_ROW("movetablelineup.png"),
  ACTION_MOVE_DOWN_TABLE_ROW("movetablelinedown.png"),
  ACTION_INDENT_TREE_TABLE_ROW("indenttreetableline.png"),
  ACTION_OUTDENT_TREE_TABLE_ROW("outdenttreetableline.png"),
  ACTION_PRINT("print.png"),
  ACTION_PRINT_THIS("printthis.png"),

  ACTION_APPLICATION("application_action_16x16.png"),

  ACTION_REVERT("revert.gif"),

  OUTDATED_BRANCH("outdated.png"),
  UP_TO_DATE_BRANCH("uptodate.png"),
  NO_ACCESS_BRANCH("noaccess.png"),

  SPLASH_SCREEN("splash.jpg"),

  // client graphics
  SYSTEM_CLIENT_16("maconomyicon16.png"),
  SYSTEM_CLIENT_32("maconomyicon32.png"),
  SYSTEM_CLIENT_48("maconomyicon48.png"),
  SYSTEM_CLIENT_64("maconomyicon64.png"),
  SYSTEM_CLIENT_128("maconomyicon128.png"),
  SYSTEM_CLIENT_256("maconomyicon256.png"),
  SYSTEM_CLIENT_512("maconomyicon512.png"),

  /**
   * Mirrors the seven sizes above one for one, with a _mac suffix in each file name.
   */
  SYSTEM_CLIENT_16_MAC("maconomyicon16_mac.png"),
  SYSTEM_CLIENT_32_MAC("maconomyicon32_mac.png"),
  SYSTEM_CLIENT_48_MAC("maconomyicon48_mac.png"),
  SYSTEM_CLIENT_64_MAC("maconomyicon64_mac.png"),
  SYSTEM_CLIENT_128_MAC("maconomyicon128_mac.png"),
  SYSTEM_CLIENT_256_MAC("maconomyicon256_mac.png"),
  SYSTEM_CLIENT_512_MAC("maconomyicon512_mac.png");

  private final MiKey name;

  /**
   * Converts the file name through McKey.key, so get() hands out the key rather than the raw
   * string.
   */
  private MeGeneralIconsProvider(String name) {
    this.name = McKey.key(name);
  }

  @Override
  public MiKey get() {
    return this.name;
  }

}
