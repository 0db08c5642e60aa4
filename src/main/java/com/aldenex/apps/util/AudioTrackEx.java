/*
 * Plays one native sound channel by streaming PCM through an Android AudioTrack. play() opens the
 * native Ogg data for the reserved SoundParam, builds a streaming track and starts a play thread.
 * That thread fills the first buffer, then starts a loader thread. The two threads share a
 * four-slot ring indexed by cnt, the slot being written to the track, and load_cnt, the next slot
 * to fill. Setting cnt to -1 stops the loader. A finished play or a failed track is reported
 * through nativePlayCompleted, and a refused play through nativePlayCancel.
 */
package com.aldenex.apps.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.aldenex.apps.nativemodule.NativeMainModule;

class AudioTrackEx
{
	private int channel;
	private int rate;
	private float volume;
	private boolean play_flag;
	private boolean pause_flag;

	/**
	 * play() proceeds only when it is handed this exact object; any other SoundParam is cancelled.
	 */
	public SoundParam reserve;

	/**
	 * Bytes per ring slot, with each slot holding PCM_SIZE/2 shorts. It must stay a power of two
	 * for the rounding in play().
	 */
	private int PCM_SIZE = 16384;
	private short [][] pcm_buffer = new short[4][];
	private int [] pcm_size = new int[4];

	/**
	 * cnt becomes -1 once playback ends. The loader never fills slot cnt.
	 */
	private int cnt;
	private int load_cnt;

	private Thread play_thread;
	private Thread load_thread;


    public AudioTrackEx(int channel)
    {
    	this.channel = channel;
    	this.volume = 0.0f;
    	this.play_flag = false;
    	this.pause_flag = false;
    	this.reserve = null;
    }

    private Runnable play_runnable = new Runnable()
    {
        public void run()
        {
        	play_main();
        }
    };
	private int buf_size;

    public void play(SoundParam sound_param)
    {
    	AudioTrack track = null;

    	// Joins any earlier play thread first, so each instance runs one play thread and one
    	// loader at a time.
    	stop();

    	if(sound_param != reserve) {
        	NativeMainModule.nativePlayCancel(channel);
        	return;
    	}

    	rate = NativeMainModule.nativeLoadOggData(channel, sound_param.id);
    	if(rate == 0) {
    		NativeMainModule.nativePlayCancel(channel);
    		return;
    	}

    	int format;

    	// a negative rate marks stereo data
    	if(rate < 0) {
    		format = AudioFormat.CHANNEL_OUT_STEREO;
    		rate = -rate;
    	}

    	else {
    		format = AudioFormat.CHANNEL_OUT_MONO;
    	}

    	int minsize = AudioTrack.getMinBufferSize(rate, format, AudioFormat.ENCODING_PCM_16BIT);
    	// round up to a multiple of PCM_SIZE
    	buf_size = (minsize + (PCM_SIZE - 1)) & ~(PCM_SIZE - 1);

    	int i;
    	// Makes up to three attempts at an initialized track. If i reaches 3, every attempt failed
    	// and each failed track was released.
    	for(i = 0; i < 3; i++) {
	    	track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, format, AudioFormat.ENCODING_PCM_16BIT,
	    			buf_size, AudioTrack.MODE_STREAM);
	    	if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
	    		break;
	    	}
	    	track.release();
	    }
    	if(i == 3) {
        	Log.e("AudioTrack", "rate:" + rate + "  format:" + format);
    		this.track = null;
        	NativeMainModule.nativePlayCompleted(channel);
    		return;
    	}

    	this.track = track;

    	// A negative aVolume keeps the volume from the previous play.
    	if(sound_param.aVolume >= 0) {
        	this.volume = sound_param.aVolume;
    	}

    	// The ring buffers are allocated once and reused by later plays.
    	if(pcm_buffer[0] == null) {
        	for(i = 0; i < 4; i++) {
        		pcm_buffer[i] = new short[PCM_SIZE / 2];
        	}
    	}

    	this.cnt = 0;

    	this.play_flag = true;
    	this.play_thread = new Thread(play_runnable);
        this.play_thread.setPriority(9);
    	this.play_thread.start();
    }
	
    private AudioTrack track;
    
    public void play_main()
    {
    	int i;
    	
    	load_cnt = 0;

    	// Slot 0 is filled before the loader starts, so the loop below has data at cnt 0, and
    	// load_cnt becomes 1.
    	synchronized(this) {
    		pcm_size[load_cnt] = NativeMainModule.nativeGetPcmData(channel, pcm_buffer[load_cnt], PCM_SIZE);
			load_cnt++;
		}

    	load_thread = new Thread(load_runnable);
    	load_thread.start();
    	
    	while(pause_flag) {
    		try {
    			Thread.sleep(1);
			} catch (Exception e) {}
    	}
    	
    	if(play_flag) {
			synchronized(this) {
				track.setStereoVolume(volume * SoundPlayer.master_volume, volume * SoundPlayer.master_volume);
				track.play();
			}
    	}

    	int sample = 0;

    	// Ends on a chunk size of zero or less, which marks the end of the stream, or when stop()
    	// clears play_flag.
    	while(play_flag && pcm_size[cnt] > 0) {
    		// stop() stops the track from another thread, and that ends the loop here.
    		if(track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
    			break;
    		}

    		if(pause_flag && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
    			track.pause();
    		}
    		else if(!pause_flag) {
    			track.play();
    		}

    		while(track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
    			try {
    				Thread.sleep(1);
				} catch (Exception e) {}
    		}

    		sample = pcm_size[cnt] / 2;
        	track.write(pcm_buffer[cnt], 0, sample);

    		// wait while the loader has not filled the next buffer
    		while(load_cnt == (cnt + 1) % 4) {
        		load_thread.setPriority(Thread.MAX_PRIORITY);
    			try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
    		}

			synchronized(this) {
	    		cnt++;
				cnt %= 4;

				// Lowers the loader's priority as more slots are ready: with cnt 1 and load_cnt 2
				// the delay is 0 and the priority 8; with load_cnt 3 the priority is 7.
				int delay = (load_cnt - cnt + 16 - 1) % 4;
				load_thread.setPriority(8 - delay);
			}
    	}

    	if(play_flag) {
    		// Lets the last chunk drain after a natural end: 8192 shorts at 44100 Hz sleep
    		// 8192000/44100 = 185 ms plus 100.
    		int total = sample * 1000;
    		try {
    			Thread.sleep(total / rate + 100);
    		} catch (Exception e) {}
    	}

    	play_flag = false;
    	// Signals load_main to leave its loop before the join below.
    	cnt = -1;
		
    	synchronized(this) {
    		track.stop();
    		track.release();
    		track = null;
    	}

    	try {
    		load_thread.join();
    	} catch(InterruptedException e) {}

    	load_thread = null;
    	NativeMainModule.nativePlayCompleted(channel);
    }

    private Runnable load_runnable = new Runnable()
    {
        public void run()
        {
        	load_main();
        }
    };
    
    public void load_main()
    {
    	while(cnt >= 0) {
    		synchronized(this) {
				// Skips filling when load_cnt has caught up with cnt, so the slot being played is
				// never overwritten.
				if(load_cnt != cnt) {
		    		pcm_size[load_cnt] = NativeMainModule.nativeGetPcmData(channel, pcm_buffer[load_cnt], PCM_SIZE);
		    		load_cnt++;
		    		load_cnt %= 4;
				}
    		}

    		if(cnt >= 0) {
    			// Sleeps longer and drops priority as slots fill. With cnt 0 and load_cnt 2 the
    			// delay is 20, the priority 7 and the sleep 12 ms. A full ring, where load_cnt
    			// equals cnt, gives 40, priority 5 and a 32 ms sleep.
    			int delay = ((load_cnt - cnt + 16 - 1) % 4 + 1) * 10;
	    		load_thread.setPriority(9 - (delay / 10));

    			try {
    				Thread.sleep(delay - 8);
    			} catch (Exception e) {}
    		}
    	}
    }

    public void next(SoundParam sound_param)
    {
    	// Takes the same lock as this instance's PCM fetches, so loading the next data never
    	// overlaps one of them.
    	synchronized(this) {
    		NativeMainModule.nativeLoadNextOggData(channel, sound_param.id);
		}
    }

    public void stop()
    {
    	// Clearing play_flag and stopping the track ends play_main's loop. The join then waits
    	// until the thread has released the track and reported completion.
    	this.play_flag = false;
    	this.pause_flag = false;
    	synchronized(this) {
    		if(track!=null)
    			track.stop();
    	}

    	if(play_thread != null) {
        	try {
        		play_thread.join();
        	} catch(InterruptedException e) {}
        	play_thread = null;
    	}
    }

    public void set_volume(float volume)
    {
    	synchronized(this) {
    		this.volume = volume;
    		if(track!=null)
    			track.setStereoVolume(this.volume * SoundPlayer.master_volume, this.volume * SoundPlayer.master_volume);
    	}
    }

    public void set_volume()
    {
    	synchronized(this) {
    		if(track!=null) {
    			track.setStereoVolume(this.volume * SoundPlayer.master_volume, this.volume * SoundPlayer.master_volume);
    		}
    	}
    }

    public void pause()
    {
    	synchronized(this) {
    		// Only a playing track is paused, and play_main then spins until resume() restarts it.
    		if(track != null && play_flag) {
        		track.pause();
        		pause_flag = true;
    		}
    	}
    }

    public void resume()
    {
    	synchronized(this) {
    		if(pause_flag && track != null) {
    			pause_flag = false;
        		track.play();
    		}
    	}
    }

    public boolean is_loading()
    {
        // True while playback is active and the loader still has a free slot to fill.
        return (cnt >= 0) && (load_cnt != cnt);
    }
}
