/*
 * JNI entry points into the native engine, covering lifecycle, rendering and surface size, touch
 * and back-button input, screen state, and the sound calls that AudioTrackEx uses. Every method is
 * static and native, so its body comes from a native library loaded at run time. The three static
 * synchronized sound calls all lock on this class, so PCM fetches and Ogg loads from different
 * channels never run at the same time.
 */
package com.aldenex.apps.nativemodule;

import com.aldenex.apps.util.SoundPlayer;

public class NativeMainModule
{
    public static native void nativeInit(String dataDir, String dllDir,
            int deviceVersion, String model, String country,
            String language, String registrationId, int displayDensityDpi,
            String appVersion);

    public static native void nativeExit();

    public static native void nativePauseForGL();

    public static native void nativeResize(int width, int height);

    public static native void nativeRender();

    public static native void nativePause();

    public static native boolean nativeIsSurfaceValid();

    public static native void nativeOnChangeOrientation(int land);

    public static native void nativeTouchDown(int x_pos, int y_pos, int id);

    public static native void nativeTouchMoved(int x_pos, int y_pos, int id);

    public static native void nativeTouchUp(int x_pos, int y_pos, int id);

    public static native void nativeSetMessageResult(int result);

    public static native void nativeNotifyBackButtonPressed();

    public static native int nativeGetCurrentScreenKind();

    public static native void setAddonPrice(int addon_id, int price);

    public static native void nativeSetSkipDraw(boolean value);


    public static native int nativeSendSoundCommand(short channel,
            short command, byte[] file_buf, int id, short loop,
            float volume, int sec);

    public static native void nativePlayCompleted(int channel);

    public static native void nativePlayCancel(int channel);

    /**
     * AudioTrackEx passes PCM_SIZE with a buffer of PCM_SIZE/2 shorts and halves the result to get
     * a sample count, so it reads the result as a byte count. A result of zero or less ends
     * playback.
     */
    public static synchronized native int nativeGetPcmData(int channel,
            short[] pcm_buffer, int buffer_size);

    /**
     * AudioTrackEx reads the result as a sample rate: zero cancels the play, and a negative value
     * marks stereo data, with its magnitude as the rate.
     */
    public static synchronized native int nativeLoadOggData(int channel,
            int id);

    public static synchronized native void nativeLoadNextOggData(int channel,
            int id);

    public static native void nativeSetSoundPlayer(SoundPlayer sound_player);
}
