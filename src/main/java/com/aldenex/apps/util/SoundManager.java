/*
 * Runs one high-priority worker thread that takes sound commands from a shared bounded queue and
 * hands each to native code in arrival order. Init must run before SetCommand, which blocks while
 * 24 commands are pending. StopCommand clears the active flag, interrupts the worker and waits for
 * run to clear and null the queue. Quit only drops the static references and does not stop the
 * thread.
 */
package com.aldenex.apps.util;

import com.aldenex.apps.nativemodule.NativeMainModule;

import java.util.concurrent.ArrayBlockingQueue;

public class SoundManager extends Thread {
    private static final int MAX_CHANNEL = 24;
    private static final int RETRY_CNT = 3;
    private static SoundManager mManager;
    private static ArrayBlockingQueue<SoundCommand> mQueue;
    private boolean mIsActive;

    public static void Init() {
        // Fair mode lets producers blocked on a full queue proceed in the order they started
        // waiting.
        mQueue = new ArrayBlockingQueue<SoundCommand>(MAX_CHANNEL, true);
        mManager = new SoundManager();
        mManager.mIsActive = true;
        mManager.start();
    }

    public static void Quit() {
        mQueue = null;
        mManager = null;
    }

    public static void SetCommand(short channel, short command, byte[] data, int size, int memory, short loop, float volume) {
        try {
            if (mQueue != null) {
                // A null queue, before Init or after a stop, silently drops the command.
                mQueue.put(new SoundCommand(channel, command, data, size, memory, loop, volume));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakes the worker (it may be waiting in take()) and polls every 1 ms until run() has left
     * its loop and nulled mQueue.
     */
    public static void StopCommand() {
        if (mManager != null) {
            mManager.mIsActive = false;
            mManager.interrupt();
        }
        while (mQueue != null) {
            try {
                sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        int retryCount = 0;
        SoundCommand soundCommand = null;
        setPriority(Thread.MAX_PRIORITY);
        while (mIsActive) {
            try {
                if (soundCommand == null) {
                    soundCommand = mQueue.take();
                }
                if (soundCommand != null) {
                    int ret = NativeMainModule.nativeSendSoundCommand(soundCommand.channel,
                            soundCommand.command, soundCommand.data, soundCommand.size, soundCommand.loop, soundCommand.volume, soundCommand.memory);
                    // A return of 0 counts as a failure. Three zeros in a row go 1 → sleep and
                    // resend, 2 → sleep and resend, 3 → drop the command, and any nonzero result
                    // drops it at once as done.
                    if (ret == 0) {
                        retryCount += 1;
                    } else {
                        retryCount = 0;
                    }
                    // Retry the same command until it succeeds or RETRY_CNT failures are reached
                    if (retryCount != 0 && retryCount != RETRY_CNT) {
                        try {
                            sleep(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    retryCount = 0;
                    soundCommand = null;
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting in take discards every pending command; the loop then
                // exits if StopCommand has cleared mIsActive.
                mQueue.clear();
                e.printStackTrace();
            }
        }
        mQueue.clear();
        mQueue = null;
    }
}
