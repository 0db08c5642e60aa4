package com.aldenex.apps.nativemodule;

/** Reads back from the engine stand-in (stubs/mos) what the Java side handed the engine. */
public final class EngineProbe {
	private EngineProbe() {
	}

	/** setAddonPrice の値(未設定は0) */
	public static native int addonPrice(int addonId);

	/** nativeSetMessageResult の最後の値 */
	public static native int messageResult();
}
