package com.zalralix.util.concurrent;

import java.util.concurrent.ThreadFactory;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

/**
 * Thread factories whose threads are named after a prefix and numbered: "Monitor-0", "Monitor-1".
 * The threads are daemons, since the executors using them run until the JVM ends.
 */
public final class McNamedThreadFactory
{
	private McNamedThreadFactory()
	{
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private String factoryNamePrefix;

		private Builder()
		{
		}

		public Builder factoryNamePrefix(final String factoryNamePrefix)
		{
			this.factoryNamePrefix = factoryNamePrefix;
			return this;
		}

		public ThreadFactory build()
		{
			return new ThreadFactoryBuilder().setNameFormat(this.factoryNamePrefix + "-%d").setDaemon(true).build();
		}
	}
}
