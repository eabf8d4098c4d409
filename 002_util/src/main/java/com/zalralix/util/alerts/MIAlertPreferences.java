/*
 * Declares one preference: whether warnings should default to the OK choice.
 */
package com.zalralix.util.alerts;

public interface MIAlertPreferences {

	boolean useOKAsDefaultInWarnings();

}
