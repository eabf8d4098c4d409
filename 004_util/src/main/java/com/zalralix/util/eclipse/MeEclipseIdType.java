/*
 * Kinds of Eclipse id. PLUGIN is the only kind, and McPluginId uses it.
 */
package com.zalralix.util.eclipse;

enum MeEclipseIdType {
	PLUGIN;
}
