/*
 * Stand-in for the native engine libmos.so (the real one is not available).
 * This file: the sound natives of NativeMainModule. No file is decoded:
 * each sound id is a short square-wave tone (mono, 22050 Hz, 0.5 s) whose
 * pitch depends on the id. Play commands are handed to the Java SoundPlayer
 * set by nativeSetSoundPlayer; its AudioTrackEx channels then pull the PCM
 * through nativeLoadOggData / nativeGetPcmData.
 *
 * Sound commands (nativeSendSoundCommand "command"):
 *   1 play (id, loop, volume)   -> SoundPlayer.playSound
 *   2 volume                    -> SoundPlayer.setVolume
 *   3 stop                      -> SoundPlayer.stopSound
 *   4 stop all                  -> SoundPlayer.stopSoundAll
 *   5 loop count of the channel (kept here; SoundPlayer has no loop call)
 *   6 next (id, loop, volume)   -> SoundPlayer.setSoundNext
 *   7 pause all                 -> SoundPlayer.Pause
 *   8 resume all                -> SoundPlayer.Resume
 *   9 master volume             -> SoundPlayer.setMasterVolume
 * Loop counts follow SoundPool: < 0 forever, n >= 0 plays 1 + n times.
 */
#include <pthread.h>
#include <string.h>

#include "mos_internal.h"

#define SND_CHANNELS     24     /* SoundPlayer.MAX_CHANNEL */
#define SND_RATE      22050
#define SND_SAMPLES   (SND_RATE / 2)
#define SND_AMPLITUDE  6000
#define SND_FADE        220
#define SND_UI_CHANNEL  (SND_CHANNELS - 1)

enum {
	CMD_PLAY = 1,
	CMD_VOLUME = 2,
	CMD_STOP = 3,
	CMD_STOP_ALL = 4,
	CMD_LOOP = 5,
	CMD_NEXT = 6,
	CMD_PAUSE_ALL = 7,
	CMD_RESUME_ALL = 8,
	CMD_MASTER_VOLUME = 9
};

struct channel {
	int loaded;         /* PCM prepared by nativeLoadOggData */
	int id;             /* tone being played */
	int pos;            /* next sample */
	int loops_left;     /* < 0 forever */
	int next_id;        /* tone to continue with, -1 none */
	int next_loop;
	int req_loop;       /* loop count of the last play / loop command */
	int req_next_loop;
	float volume;
	int last_file_len;  /* size of the file buffer of the last command */
	int completed;      /* nativePlayCompleted count */
	int cancelled;      /* nativePlayCancel count */
};

static struct channel g_ch[SND_CHANNELS];
static jobject g_player;        /* global ref to the SoundPlayer */
static pthread_mutex_t g_snd_lock = PTHREAD_MUTEX_INITIALIZER;

static void slock(void)
{
	pthread_mutex_lock(&g_snd_lock);
}

static void sunlock(void)
{
	pthread_mutex_unlock(&g_snd_lock);
}

static int tone_freq(int id)
{
	if (id < 0)
		id = -id;
	return 220 + (id % 32) * 40;
}

/* One sample of the tone of id at position pos (0 <= pos < SND_SAMPLES). */
static short tone_sample(int id, int pos)
{
	long phase = (long)pos * tone_freq(id) * 2 / SND_RATE;
	int amp = SND_AMPLITUDE;

	if (pos < SND_FADE)
		amp = amp * pos / SND_FADE;
	else if (pos > SND_SAMPLES - SND_FADE)
		amp = amp * (SND_SAMPLES - pos) / SND_FADE;
	return (short)((phase & 1) ? -amp : amp);
}

static int valid_channel(int ch)
{
	return ch >= 0 && ch < SND_CHANNELS;
}

static jobject player_ref(JNIEnv *env)
{
	jobject p = NULL;

	slock();
	if (g_player)
		p = (*env)->NewLocalRef(env, g_player);
	sunlock();
	return p;
}

MOS_HIDDEN void mos_sound_release(JNIEnv *env)
{
	slock();
	if (g_player) {
		(*env)->DeleteGlobalRef(env, g_player);
		g_player = NULL;
	}
	sunlock();
}

/*
 * Queue a UI sound through com.aldenex.apps.util.SoundManager (its thread
 * hands it back to nativeSendSoundCommand). Does nothing once SoundManager
 * has quit.
 */
MOS_HIDDEN void mos_sound_play_ui(JNIEnv *env, int sound_id)
{
	jbyteArray empty = (*env)->NewByteArray(env, 0);
	jvalue a[7];

	if (mos_check(env, "NewByteArray") || !empty)
		return;
	a[0].s = (jshort)SND_UI_CHANNEL;
	a[1].s = (jshort)CMD_PLAY;
	a[2].l = empty;
	a[3].i = sound_id;      /* size: arrives as the id */
	a[4].i = 0;             /* memory: arrives as sec */
	a[5].s = 0;             /* loop: once */
	a[6].f = 1.0f;
	mos_static_void(env, MM_SM_SET_COMMAND, a);
	(*env)->DeleteLocalRef(env, empty);
}

#define NMM(name) Java_com_aldenex_apps_nativemodule_NativeMainModule_##name

JNIEXPORT void JNICALL NMM(nativeSetSoundPlayer)(JNIEnv *env, jclass cls, jobject sound_player)
{
	jobject old, ref = NULL;

	(void)cls;
	if (sound_player)
		ref = (*env)->NewGlobalRef(env, sound_player);
	slock();
	old = g_player;
	g_player = ref;
	sunlock();
	if (old)
		(*env)->DeleteGlobalRef(env, old);
}

/*
 * A sound command (SoundManager's thread). Returns 1 when it was handled,
 * 0 when not (bad channel, no SoundPlayer, unknown command or a Java
 * exception), which makes SoundManager retry it up to 3 times.
 */
JNIEXPORT jint JNICALL NMM(nativeSendSoundCommand)(JNIEnv *env, jclass cls, jshort channel,
		jshort command, jbyteArray file_buf, jint id, jshort loop, jfloat volume, jint sec)
{
	int ch = channel, ok = 0, per_channel;
	jobject player;
	jvalue a[4];

	(void)cls; (void)sec;
	per_channel = command != CMD_STOP_ALL && command != CMD_PAUSE_ALL
		&& command != CMD_RESUME_ALL && command != CMD_MASTER_VOLUME;
	if (per_channel && !valid_channel(ch))
		return 0;
	if (command < CMD_PLAY || command > CMD_MASTER_VOLUME)
		return 0;

	if (per_channel) {
		int flen = file_buf ? (int)(*env)->GetArrayLength(env, file_buf) : 0;

		slock();
		g_ch[ch].last_file_len = flen;
		if (command == CMD_PLAY || command == CMD_LOOP)
			g_ch[ch].req_loop = loop;
		if (command == CMD_NEXT)
			g_ch[ch].req_next_loop = loop;
		if (command == CMD_PLAY || command == CMD_VOLUME || command == CMD_NEXT)
			g_ch[ch].volume = volume;
		sunlock();
	}
	if (command == CMD_LOOP) {
		/* applies to the playing tone as well */
		slock();
		if (g_ch[ch].loaded)
			g_ch[ch].loops_left = loop;
		sunlock();
		return 1;
	}

	player = player_ref(env);
	if (!player)
		return 0;
	switch (command) {
	case CMD_PLAY:
		a[0].i = ch; a[1].i = id; a[2].f = volume; a[3].i = loop;
		ok = mos_call_void(env, player, MM_SP_PLAY, a);
		break;
	case CMD_VOLUME:
		a[0].i = ch; a[1].f = volume;
		ok = mos_call_void(env, player, MM_SP_SET_VOLUME, a);
		break;
	case CMD_STOP:
		a[0].i = ch;
		ok = mos_call_void(env, player, MM_SP_STOP, a);
		break;
	case CMD_STOP_ALL:
		ok = mos_call_void(env, player, MM_SP_STOP_ALL, NULL);
		break;
	case CMD_NEXT:
		a[0].i = ch; a[1].i = id; a[2].f = volume; a[3].i = loop;
		ok = mos_call_void(env, player, MM_SP_NEXT, a);
		break;
	case CMD_PAUSE_ALL:
		ok = mos_call_void(env, player, MM_SP_PAUSE, NULL);
		break;
	case CMD_RESUME_ALL:
		ok = mos_call_void(env, player, MM_SP_RESUME, NULL);
		break;
	case CMD_MASTER_VOLUME:
		a[0].f = volume;
		ok = mos_call_void(env, player, MM_SP_MASTER_VOLUME, a);
		break;
	}
	(*env)->DeleteLocalRef(env, player);
	return ok ? 1 : 0;
}

JNIEXPORT void JNICALL NMM(nativePlayCompleted)(JNIEnv *env, jclass cls, jint channel)
{
	(void)env; (void)cls;
	if (!valid_channel(channel))
		return;
	slock();
	g_ch[channel].loaded = 0;
	g_ch[channel].next_id = -1;
	g_ch[channel].completed++;
	sunlock();
}

JNIEXPORT void JNICALL NMM(nativePlayCancel)(JNIEnv *env, jclass cls, jint channel)
{
	(void)env; (void)cls;
	if (!valid_channel(channel))
		return;
	slock();
	g_ch[channel].loaded = 0;
	g_ch[channel].next_id = -1;
	g_ch[channel].cancelled++;
	sunlock();
}

/*
 * buffer_size is in bytes (AudioTrackEx passes PCM_SIZE = 16384 for a
 * short[8192]); at most min(buffer_size / 2, array length) samples are
 * written. Returns the number of BYTES written, 0 at the end of the sound.
 */
JNIEXPORT jint JNICALL NMM(nativeGetPcmData)(JNIEnv *env, jclass cls, jint channel,
		jshortArray pcm_buffer, jint buffer_size)
{
	short chunk[512];
	jsize max, done = 0, len;
	struct channel *c;

	(void)cls;
	if (!valid_channel(channel) || !pcm_buffer || buffer_size < 2)
		return 0;
	len = (*env)->GetArrayLength(env, pcm_buffer);
	max = buffer_size / 2;
	if (max > len)
		max = len;

	slock();
	c = &g_ch[channel];
	while (c->loaded && done < max) {
		jsize n = 0;

		while (n < (jsize)(sizeof(chunk) / sizeof(chunk[0])) && done + n < max) {
			if (c->pos >= SND_SAMPLES) {
				if (c->loops_left != 0) {
					if (c->loops_left > 0)
						c->loops_left--;
					c->pos = 0;
				} else if (c->next_id >= 0) {
					c->id = c->next_id;
					c->loops_left = c->next_loop;
					c->next_id = -1;
					c->pos = 0;
				} else {
					c->loaded = 0;   /* end: the Java side reports completion */
					break;
				}
			}
			chunk[n++] = tone_sample(c->id, c->pos++);
		}
		if (n > 0) {
			(*env)->SetShortArrayRegion(env, pcm_buffer, done, n, chunk);
			if ((*env)->ExceptionCheck(env))
				break;
			done += n;
		}
	}
	sunlock();
	if (mos_check(env, "nativeGetPcmData"))
		return 0;
	return (jint)done * 2;
}

/* Prepares the tone of id for the channel. Returns the sample rate as
 * AudioTrackEx expects it: positive = mono at that rate (0 = failure). */
JNIEXPORT jint JNICALL NMM(nativeLoadOggData)(JNIEnv *env, jclass cls, jint channel, jint id)
{
	(void)env; (void)cls;
	if (!valid_channel(channel) || id < 0)
		return 0;
	slock();
	g_ch[channel].loaded = 1;
	g_ch[channel].id = id;
	g_ch[channel].pos = 0;
	g_ch[channel].loops_left = g_ch[channel].req_loop;
	g_ch[channel].next_id = -1;
	sunlock();
	return SND_RATE;
}

/* The channel continues with the tone of id when the current one ends. */
JNIEXPORT void JNICALL NMM(nativeLoadNextOggData)(JNIEnv *env, jclass cls, jint channel, jint id)
{
	(void)env; (void)cls;
	if (!valid_channel(channel) || id < 0)
		return;
	slock();
	g_ch[channel].next_id = id;
	g_ch[channel].next_loop = g_ch[channel].req_next_loop;
	sunlock();
}
