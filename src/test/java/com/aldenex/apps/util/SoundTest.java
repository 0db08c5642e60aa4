/*
 * Starts the game, presses OK through the engine, and counts the nonzero PCM samples that reach
 * AudioTrack through the Speaker shadow. It then sends SoundManager play commands for 24 channels,
 * mixed with volume commands, and checks that every channel sounds. Last, it checks that
 * StopCommand returns.
 */
package com.aldenex.apps.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import calleren.SnsCalleRen;

import host.AppHost;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * J25: OKボタンでエンジンが鳴らす効果音が SoundManager、SoundPlayer、AudioTrackEx を通って PCM として AudioTrack に届く。
 * 続けて届くコマンドも欠けずに鳴り、エンジンの StopCommand は戻る
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Speaker.class)
public class SoundTest {

	/** 端末の音声出力: 書かれた PCM のうち無音でないサンプルを数え、音を出したトラックを記録する */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		/**
		 * Static and thread-safe because each AudioTrack has its own shadow, and writes may come
		 * from threads other than the test's.
		 */
		static final AtomicInteger sounding = new AtomicInteger();
		static final Set<Object> tracks = ConcurrentHashMap.newKeySet();

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// Each nonzero sample counts on its own, so a buffer of silence adds nothing and the
			// threshold below needs real sound.
			for (int i = offset; i < offset + size; i++) {
				if (data[i] != 0) {
					sounding.incrementAndGet();
					tracks.add(this);
				}
			}
			return size;
		}
	}

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void okButtonSoundReachesTheAudioTrackAsPcm() throws Exception {
		host.placeResource();
		host.startToGame();
		int before = Speaker.sounding.get();
		SnsCalleRen.mInstance.ClickOKButton();
		// More than 1000 nonzero samples after the snapshot, rather than any at all, so a few
		// stray samples do not count as the OK sound.
		assertTrue(host.waitUntil(() -> Speaker.sounding.get() > before + 1000, 10000));

		// エンジンの音のコマンド: チャンネル 0 の音が鳴り終わる前にもう一度鳴らし、続けて 1..23 の再生と音量 10 回。
		// 待っている要求が上書きされず、24 チャンネルとも鳴る
		command(0, 1, 1);
		// The pause lets channel 0's first sound start before tracks is cleared, so only tracks
		// that sound from the loop onward are counted.
		Thread.sleep(100);
		Speaker.tracks.clear();
		for (int ch = 0; ch < 24; ch++) {
			command(ch, 1, ch + 1);
		}
		for (int i = 0; i < 10; i++) {
			command(0, 2, 0);
		}
		// At least 24 distinct tracks means that none of the play requests was lost behind the
		// volume commands that followed them.
		assertTrue(host.waitUntil(() -> Speaker.tracks.size() >= 24, 5000));

		// 音の受け付けを止める(StopCommand): 待っていた SoundManager のスレッドが終わり、呼び出しが戻る
		Thread stop = new Thread(SoundManager::StopCommand);
		// A daemon thread and a bounded join keep a StopCommand that never returns from holding up
		// the JVM; isAlive then fails the test.
		stop.setDaemon(true);
		stop.start();
		stop.join(5000);
		assertFalse(stop.isAlive());
	}

	/** エンジンが SoundManager に渡すコマンド(command 1: 再生、2: 音量。size の位置で音の id) */
	private static void command(int channel, int command, int id) {
		SoundManager.SetCommand((short) channel, (short) command, new byte[0], id, 0, (short) 0, 1.0f);
	}
}
