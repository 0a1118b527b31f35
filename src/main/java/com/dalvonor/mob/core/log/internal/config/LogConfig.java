/*
 * A config is fixed once built: newBuilder returns a Builder whose setters each return the
 * builder, so calls can be chained before build. A builder with nothing set gives no thread info,
 * a method count and offset of zero, and the default tag.
 */
package com.dalvonor.mob.core.log.internal.config;

/**
 * Output settings of one log filter: the logcat tag and how much call-site detail to print.
 */
public class LogConfig {
	private final String tag;
	private final boolean showThreadInfo;
	private final int methodCount;
	private final int methodOffset;

	private LogConfig(Builder builder) {
		this.tag = builder.tag;
		this.showThreadInfo = builder.showThreadInfo;
		this.methodCount = builder.methodCount;
		this.methodOffset = builder.methodOffset;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getTag() {
		return tag;
	}

	public boolean isShowThreadInfo() {
		return showThreadInfo;
	}

	public int getMethodCount() {
		return methodCount;
	}

	public int getMethodOffset() {
		return methodOffset;
	}

	public static class Builder {
		private String tag = "";
		private boolean showThreadInfo;
		private int methodCount;
		private int methodOffset;

		public Builder showThreadInfo(boolean showThreadInfo) {
			this.showThreadInfo = showThreadInfo;
			return this;
		}

		public Builder methodCount(int methodCount) {
			this.methodCount = methodCount;
			return this;
		}

		public Builder methodOffset(int methodOffset) {
			this.methodOffset = methodOffset;
			return this;
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * build copies the four values into the new config, so changing or reusing the builder
		 * afterwards does not alter a config that was already built.
		 */
		public LogConfig build() {
			return new LogConfig(this);
		}
	}
}
