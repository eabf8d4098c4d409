/*
 * Window reference narrowed to dialogs, adding no members of its own.
 */
package com.zalralix.util;

import java.awt.Dialog;

public interface MINonNullDialogReference extends MIAbstractNonNullWindowReference<Dialog> { }
