package com.zalralix.util.eclipse;

/** {@link MiPluginId} is immutable and Thread Safe */
public interface MiPluginId extends MiEclipseId<MiPluginId> {}
