/*
 * Runs a background AsyncTask loop that owns 24 AudioTrackEx channels and applies sound commands
 * one at a time. Each caller request becomes a pooled SoundParam, which is put on a bounded, fair
 * blocking queue; the loop takes requests in order and dispatches each by its kind to the target
 * channel. init must run and return first, because it waits until the loop has built the channels
 * and the parameter pool. Pause, Resume and setMasterVolume act on the channels directly from the
 * caller's thread. The Pause and Resume methods do so only after the queue has emptied.
 */
package com.aldenex.apps.util;

import android.os.AsyncTask;

import java.util.concurrent.ArrayBlockingQueue;

/***
 * 複数音楽ファイルを再生するためのラップ
 */
public class SoundPlayer extends AsyncTask<Void, Void, Void> {

	/**
	 * The queue capacity: at most 32 requests wait and put() blocks beyond that. The fair flag lets
	 * blocked callers enter in arrival order. The SoundParam pool holds two more (the request being
	 * handled and the one the caller, SoundManager's worker through the engine, fills before put()
	 * blocks), so no pending slot is reused.
	 */
	private static final int MAX_QUEUE_SIZE = 32;
	/**
	 * Static, so every SoundPlayer instance feeds this one queue.
	 */
	private static ArrayBlockingQueue<SoundParam> m_queue = new ArrayBlockingQueue<SoundParam>(MAX_QUEUE_SIZE, true);
	public static final int MAX_CHANNEL = 24;

	public static float master_volume;

	/**
	 * Request kinds stored in SoundParam.kind. The loop below acts on play, volume, stop, next and
	 * stop-all.
	 */
	public static final int KIND_NULL = 0;
	public static final int KIND_PLAY_SOUND = 1;
	public static final int KIND_SET_VOLUME = 2;
	public static final int KIND_STOP_SOUND = 3;
	public static final int KIND_STOP_SOUND_ALL = 4;
	public static final int KIND_SET_LOOP = 5;
	public static final int KIND_SET_SOUND_NEXT = 6;

	private static AudioTrackEx m_BgmPlayers[];

	// スレッドが初期化処理に成功したかをチェック
	private static boolean m_initFlag;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	/**
	 * すべての背景音楽を非同期再生するための処理。バックでループしてキューの要求を処理する。
	 */
	@Override
	protected Void doInBackground(Void... params) {
		int i;
		try {
			m_BgmPlayers = new AudioTrackEx[MAX_CHANNEL];

			for (i = 0; i < MAX_CHANNEL; i++) {
				m_BgmPlayers[i] = new AudioTrackEx(i);
			}
	        master_volume = 1.0f;
	        SoundParam.init(MAX_QUEUE_SIZE + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }


		// Cleared only after the channels and the pool exist, or after their creation threw.
		// Clearing it releases the spin in init.
		m_initFlag = false;
		
		SoundParam sp = null;
        while (true) {
        	try {
            	// Blocks until a request arrives. On an interrupt, all pending requests are
            	// dropped and this pass does nothing.
            	sp = m_queue.take();
        	} catch (InterruptedException e) {
        		m_queue.clear();
        		sp = null;
        	}
        	if (sp != null) {
            	switch(sp.kind) {
            	case KIND_PLAY_SOUND:
            		m_BgmPlayers[sp.chanNum].play(sp);
            		break;
            	case KIND_SET_VOLUME:
            		m_BgmPlayers[sp.chanNum].set_volume(sp.aVolume);
            		break;
            	case KIND_STOP_SOUND:
            		m_BgmPlayers[sp.chanNum].stop();
            		break;
            	case KIND_SET_SOUND_NEXT:
            		m_BgmPlayers[sp.chanNum].next(sp);
            		break;
            	case KIND_STOP_SOUND_ALL:
                	// Stops every channel, then polls once per millisecond until no channel
                	// reports is_loading. The inner loop breaks at the first channel that is still
                	// loading, which leaves i below 24 and makes the outer loop repeat.
                	for (i = 0; i < MAX_CHANNEL; i++) {
                		m_BgmPlayers[i].stop();
                	}
        			// すべて停止するまで待つ
                	do {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
            			for (i = 0; i < MAX_CHANNEL; i++) {
            				if (m_BgmPlayers[i].is_loading()) {
            					break;
            				}
            			}
                	} while (i < MAX_CHANNEL);
            		break;		
            	}
        	}
            try {
                // Pauses 1 ms after every pass, so a burst of 32 queued requests takes at least 32
                // ms to drain.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 再生タスクを開始し、初期化が終わるまで待つ。
	 */
	public void init() {
		// Set before the task starts (so its reset cannot come first), then spins until the
		// background task resets the flag after creating its channels.
		m_initFlag = true;
		// doInBackground runs on a pool thread and never returns, so onPostExecute is never
		// reached.
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
	    while (m_initFlag) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                
            }
        }
	}

	/**
	 * 指定したチャンネルでBGMを再生する。
	 */
	public void playSound(int chan, int id, float vol, int loop) {
		try {
			// The channel's reserve is set on the caller's thread before the request is queued, so
			// it is already in place when the loop handles the play.
			m_BgmPlayers[chan].reserve = SoundParam.play(chan, id, vol, loop);
			// put blocks while 32 requests are waiting. If the thread is interrupted, the request
			// is silently dropped, although its pool slot was still used.
			m_queue.put(m_BgmPlayers[chan].reserve);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 指定したチャンネルのBGMの音量を変更する。
	 */
	public void setVolume(int chan, float vol) {
		try {
			m_queue.put(SoundParam.volume(chan, vol));
		} catch (InterruptedException e) {
		}
	}

	/**
	 * すべてのBGMの音量を変更する。
	 */
	public void setMasterVolume(float vol) {
    	int i;
		// Takes effect on this thread, not through the queue, so it can apply before earlier
		// queued requests are handled. It needs init to have finished, since the channel array is
		// null until then.
		master_volume = vol;
    	for (i = 0; i < MAX_CHANNEL; i++) {
    		m_BgmPlayers[i].set_volume();
    	}
	}

	/**
	 * 指定したチャンネルのBGMを停止する。
	 */
	public void stopSound(int chan) {
		try {
			// Cleared on the caller's thread before the stop is queued, which undoes the reserve
			// that a pending playSound set.
			m_BgmPlayers[chan].reserve = null;
			m_queue.put(SoundParam.stop(chan));
		} catch (InterruptedException e) {
		}
	}

	/**
	 * すべてのBGMを停止する。
	 */
	public void stopSoundAll() {
		try {
			m_queue.put(SoundParam.stop_all());
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 指定したチャンネルのBGMにつなげる。
	 */
	public void setSoundNext(int chan, int id, float vol, int loop) {
		try {
			m_queue.put(SoundParam.next(chan, id, vol, loop));
		} catch (InterruptedException e) {
		}
	}

	/**
	 * すべての音楽の再生を一時停止する。
	 */
	public void Pause() {
    	int i;
		// 溜まってるキューを全部消化させる
		while (m_queue.size() > 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		// すべて一時停止に移行
    	for (i = 0; i < MAX_CHANNEL; i++) {
    		m_BgmPlayers[i].pause();
    	}
		// すべて一時停止するまで待つ
    	do {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
			for (i = 0; i < MAX_CHANNEL; i++) {
				if (m_BgmPlayers[i].is_loading()) {
					break;
				}
			}
    	} while (i < MAX_CHANNEL);
	}

	/**
	 * 指定した音楽の再生を一時停止する。
	 */
	public void Pause(int chan) {
		// 溜まってるキューを全部消化させる
		while (m_queue.size() > 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		// 一時停止に移行
		m_BgmPlayers[chan].pause();
	}

	/**
	 * すべての音楽の一時停止状態を解除し再生を再開する。
	 */
	public void Resume() {
    	int i;
		// 溜まってるキューを全部消化させる
		while (m_queue.size() > 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		// すべて再開
    	for (i = 0; i < MAX_CHANNEL; i++) {
    		m_BgmPlayers[i].resume();
    	}
	}

	/**
	 * 指定した音楽の一時停止状態を解除し再生を再開する。
	 */
	public void Resume(int chan) {
		// 溜まってるキューを全部消化させる
		while (m_queue.size() > 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		// 再開
		m_BgmPlayers[chan].resume();
	}
}
