package com.aldenex.apps.util;

import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import calleren.SnsCalleRen;

import host.AppHost;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** J25: OKボタンでエンジンが鳴らす効果音が SoundManager、SoundPlayer、AudioTrackEx を通って PCM として AudioTrack に届く */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Speaker.class)
public class SoundTest {

	/** 端末の音声出力: 書かれた PCM のうち無音でないサンプルを数える */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		static final AtomicInteger sounding = new AtomicInteger();

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			for (int i = offset; i < offset + size; i++) {
				if (data[i] != 0) {
					sounding.incrementAndGet();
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
		assertTrue(host.waitUntil(() -> Speaker.sounding.get() > before + 1000, 10000));
	}
}
