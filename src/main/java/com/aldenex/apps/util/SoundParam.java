/*
 * Builds the request records that the sound task queues. It keeps a fixed array of reusable
 * objects, with one factory per command kind, and hands the slots out in turn. init must run with
 * a positive size before any factory is called; until then the array is null and a factory call
 * throws a NullPointerException.
 */
package com.aldenex.apps.util;

/**
 * 音楽ファイル再生タスクから渡すパラメータ
 */
class SoundParam {
	/**
	 * Tells the consumer which fields to read. A factory for one kind leaves the fields it does
	 * not use holding whatever the slot's previous request stored.
	 */
	int kind;
	int chanNum;
	int id;
	float aVolume;
	int aLoopCnt;

	/**
	 * Fixed pool used as a ring. Each factory call reuses the next slot, so with size 34 the 35th
	 * call returns the same object as the 1st and overwrites it.
	 */
	static private int queue_cnt;
	static private SoundParam queue[];
	static private int queue_size;

	/**
	 * Allocates every slot up front, so the factories never allocate, and moves the cursor back to
	 * the first slot.
	 */
	static public void init(int size) {
		queue = new SoundParam[size];
		for (int i = 0; i < size; i++) {
			queue[i] = new SoundParam();
		}
		queue_size = size;
		queue_cnt = 0;
	}

	static public SoundParam play(int chanNum, int id, float aVolume, int aLoopCnt) {
		SoundParam sp = queue[queue_cnt++];
		// Wraps the cursor: with size 34, taking slot 33 leaves the count at 34, and the modulo
		// turns that into 0.
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_PLAY_SOUND;
		sp.chanNum = chanNum;
		sp.id = id;
		sp.aVolume = aVolume;
		sp.aLoopCnt = aLoopCnt;
		return sp;
	}

	static public SoundParam volume(int chanNum, float aVolume) {
		SoundParam sp = queue[queue_cnt++];
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_SET_VOLUME;
		sp.chanNum = chanNum;
		sp.aVolume = aVolume;
		return sp;
	}

	static public SoundParam stop(int chanNum) {
		SoundParam sp = queue[queue_cnt++];
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_STOP_SOUND;
		sp.chanNum = chanNum;
		return sp;
	}

	static public SoundParam stop_all() {
		SoundParam sp = queue[queue_cnt++];
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_STOP_SOUND_ALL;
		return sp;
	}

	static public SoundParam loop(int chanNum, int aLoopCnt) {
		SoundParam sp = queue[queue_cnt++];
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_SET_LOOP;
		sp.chanNum = chanNum;
		sp.aLoopCnt = aLoopCnt;
		return sp;
	}

	static public SoundParam next(int chanNum, int id, float aVolume, int aLoopCnt) {
		SoundParam sp = queue[queue_cnt++];
		queue_cnt %= queue_size;
		sp.kind = SoundPlayer.KIND_SET_SOUND_NEXT;
		sp.chanNum = chanNum;
		sp.id = id;
		sp.aVolume = aVolume;
		sp.aLoopCnt = aLoopCnt;
		return sp;
	}
}
