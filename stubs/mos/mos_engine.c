/*
 * Stand-in for the native engine libmos.so (the real one is not available).
 * This file: the engine state and every non-sound native of
 * com.aldenex.apps.nativemodule.NativeMainModule, lordetro.uk_JniBridge and
 * lordetro.util.uk_JniCustomBtn. It draws nothing and has no reels: a tap
 * (or auto play) plays one "game" whose result is a plain deterministic
 * function of the game number, and the engine reports it to the Java side
 * the way the real engine does (uk_SystemController callbacks).
 *
 * Threads: every native may be called from the UI thread, the GL thread or
 * the sound threads. The state is guarded by one mutex, which is never held
 * while Java code runs (callbacks may re-enter the natives). Every callback
 * uses the JNIEnv of the thread that called the native.
 */
#include <pthread.h>
#include <stdint.h>
#include <string.h>

#include "mos_internal.h"

/* ---- plain rules of the stand-in ------------------------------------- */
#define BET_COINS            3      /* coins in per game */
#define LEND_COINS          50      /* lent when the credit is below the bet */
#define SMALL_PAY_EVERY      7      /* every 7th game pays SMALL_PAY */
#define SMALL_PAY           10
#define REPLAY_PAY_EVERY     4      /* else every 4th game pays the bet back */
#define BONUS_EVERY         64      /* a bonus after 64 normal games (rate 100%) */
#define BIG_GAMES           10      /* bonus games of a BIG, each paying BONUS_GAME_PAY */
#define REG_GAMES            4
#define BONUS_GAME_PAY      15
#define DEFAULT_GAME_MAX 10000      /* DfUK.DEFAULT_GAME_MAX */
#define LIMIT_GAME_MAX   20000      /* DfUK.LIMIT_GAME_MAX */
#define DEBUG_GAME_MAX 99999999     /* DfUK.DEBUG_LIMIT_GAME_MAX */
#define SETTING_MIN          1
#define SETTING_MAX          6
#define TAP_SLOP            86      /* same tolerance as uk_JniCustomBtn */
#define MAX_POINTERS        16
#define AUTO_FRAMES_BASE    60      /* auto play: one game per 60/speed frames */
#define INIT_RETRY_FRAMES   15
#define INIT_FAIL_FRAMES    60

/* control codes (index = DfUk.DebugDispControl index) sent by the engine */
#define CODE_BIG_WIN         1      /* "No.2 ... BB入賞" */
#define CODE_BIG_END         7      /* "No.8 BB最大枚数獲得" */
#define CODE_REG_END         8      /* "No.9 RB最大枚数獲得" */
#define CONTROL_CODE_BITS  192      /* playData.CONTROL_CODE_MAX */

/* evaluation indexes (uk_LibMethodListener.CreateEventItemList, 18 items) */
#define EV_TOTAL_GAMES       0
#define EV_SETTLE_COINS      1
#define EV_BIG               2
#define EV_REG               8
#define EV_IN               15
#define EV_OUT              16
#define EV_DIFF             17

#define PLAY_DATA_LEN       16      /* DfUk.DebugDispPlayData */
#define DEBUG_PARAM_LEN     14

/* screen kinds for Moob.onKeyDown */
#define SCREEN_GAME          0      /* Back is forwarded to the engine */
#define SCREEN_CLOSE         1      /* Back closes the app (not running, or the end screen) */
#define SCREEN_BUSY          3      /* Back ignored (engine still starting) */

/* game states (DfUK.UK_STATE_*) */
#define STATE_NONE           0
#define STATE_NORMAL         1
#define STATE_BONUS          2

#define BONUS_NONE           0
#define BONUS_BIG            1
#define BONUS_REG            2

/* Java-side start-up stages of one session (one SnsCalleRen object) */
#define STAGE_NEW            0      /* nothing done yet */
#define STAGE_LOADED         1      /* item list asked, blob restored and checked */
#define STAGE_RESTORED       2      /* game mode asked (the play session starts) */
#define STAGE_READY          3      /* UK_Controller initialised, menu bar added */

/* ids of uk_MenuBtn */
#define BTN_RES_DATA         2
#define BTN_PLAY_SAVE        3

/* UI sound effect ids */
#define SE_OK                1
#define SE_CANCEL            2

/* blob */
#define BLOB_VERSION         2
#define BLOB_FIELDS         27
#define BLOB_SIZE (12 + 4 * BLOB_FIELDS + 4)

struct touch {
	int down;
	int moved_away;
	int x, y;
};

struct game_state {
	int coins;
	int now_game;
	int count_game;
	int play_in;
	int play_out;
	int setting;
	int panel[3];           /* BIG count, REG count, games since last bonus */
	int max_game;
	int auto_on;
	int auto_kind;          /* 1 normal (MASTER), 2 TECNIC_HIGH, 3 TECNIC_SHIGH */
	int bonus_cut;
	int forced_code;        /* > 0: the next normal game is a forced BIG */
	int bonus_kind;
	int bonus_left;
	int bonus_total;
	int used_item[4];       /* setting, auto play, bonus cut, force / rate-up */
	int lent_total;
	int limit_reached;
	int eng_rate_pct;       /* rate-up given through nscnItem (percent, 0 = none) */
	int eng_rate_games;
	int ps_code;            /* the play session the game was played in (GetPlaySessionCode) */
	int game_mode;          /* its game mode (GetGameMode: 0 free, 1 event) */
};

static struct {
	/* life cycle */
	int initialised;
	int app_paused;         /* nativePause until nativeInit / nativeResize */
	int game_paused;        /* nscnGamePause / nscnGameResume */
	int menu_flag;          /* nscnSetToMenuFlg */
	int menu_open;          /* the settings menu (uk_MenuBtn) is shown */
	int surface_valid;
	int surf_w, surf_h;
	int orientation;
	int skip_draw;
	int message_result;
	int dev_version, density;
	/* Java start-up */
	int stage;
	int java_init_pending;
	unsigned init_retry_at;
	jweak session;          /* the SnsCalleRen seen by the last start-up */
	jint game_mode;         /* uk_SystemController.GetGameMode: 0 free, 1 event, -1 none */
	/* frames and input */
	unsigned frame;
	int auto_frames;
	int pending_tap;
	struct touch touch[MAX_POINTERS];
	int game_in_progress;
	unsigned epoch;         /* bumped by resets, a running game then drops its result */
	int panel_dirty;
	int limit_notified;
	/* the game */
	struct game_state g;
	uint32_t last_codes[CONTROL_CODE_BITS / 32];
	/* records of calls */
	int addon_price[8];
	int menu_clicks, setting_opens, ok_clicks, cancel_clicks, back_presses;
	int seisan_count, custom_clicks, last_custom_btn, fixed_saves, delete_count;
} E;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static void lock(void)
{
	pthread_mutex_lock(&g_lock);
}

static void unlock(void)
{
	pthread_mutex_unlock(&g_lock);
}

static int clamp(int v, int lo, int hi)
{
	return v < lo ? lo : v > hi ? hi : v;
}

static int iabs(int v)
{
	return v < 0 ? -v : v;
}

/* ---- state ----------------------------------------------------------- */

/* Fresh game state; the setting is kept (the result dialog shows it after
 * nscnDeleteData). Caller holds the lock. */
static void reset_game_locked(int keep_setting)
{
	int setting = E.g.setting;

	memset(&E.g, 0, sizeof(E.g));
	E.g.setting = keep_setting ? clamp(setting, SETTING_MIN, SETTING_MAX) : SETTING_MIN;
	E.g.max_game = DEFAULT_GAME_MAX;
	E.g.auto_kind = 1;
	memset(E.last_codes, 0, sizeof(E.last_codes));
	E.limit_notified = 0;
	E.pending_tap = 0;
	E.auto_frames = 0;
	E.epoch++;
	E.panel_dirty = 1;
}

static int in_bonus_locked(void)
{
	return E.g.bonus_left > 0;
}

static int running_locked(void)
{
	return E.initialised && !E.app_paused && !E.game_paused && !E.menu_flag;
}

static int ready_locked(void)
{
	return E.initialised && E.stage == STAGE_READY && !E.java_init_pending;
}

/* ---- blob ------------------------------------------------------------ */

static void put32(unsigned char *p, uint32_t v)
{
	p[0] = (unsigned char)(v >> 24);
	p[1] = (unsigned char)(v >> 16);
	p[2] = (unsigned char)(v >> 8);
	p[3] = (unsigned char)v;
}

static uint32_t get32(const unsigned char *p)
{
	return ((uint32_t)p[0] << 24) | ((uint32_t)p[1] << 16) | ((uint32_t)p[2] << 8) | p[3];
}

static uint32_t fnv1a(const unsigned char *p, size_t n)
{
	uint32_t h = 2166136261u;
	size_t i;

	for (i = 0; i < n; i++) {
		h ^= p[i];
		h *= 16777619u;
	}
	return h;
}

static void state_to_fields(const struct game_state *s, int32_t f[BLOB_FIELDS])
{
	f[0] = s->coins;
	f[1] = s->now_game;
	f[2] = s->count_game;
	f[3] = s->play_in;
	f[4] = s->play_out;
	f[5] = s->setting;
	f[6] = s->panel[0];
	f[7] = s->panel[1];
	f[8] = s->panel[2];
	f[9] = s->max_game;
	f[10] = s->auto_on;
	f[11] = s->auto_kind;
	f[12] = s->bonus_cut;
	f[13] = s->forced_code;
	f[14] = s->bonus_kind;
	f[15] = s->bonus_left;
	f[16] = s->bonus_total;
	f[17] = s->used_item[0];
	f[18] = s->used_item[1];
	f[19] = s->used_item[2];
	f[20] = s->used_item[3];
	f[21] = s->lent_total;
	f[22] = s->limit_reached;
	f[23] = s->eng_rate_pct;
	f[24] = s->eng_rate_games;
	f[25] = s->ps_code;
	f[26] = s->game_mode;
}

/* Blob: "MOSB", version, field count, fields (all big-endian int32),
 * FNV-1a 32 of everything before it. Caller holds the lock. */
static void build_blob_locked(unsigned char out[BLOB_SIZE])
{
	int32_t f[BLOB_FIELDS];
	int i;

	state_to_fields(&E.g, f);
	memcpy(out, "MOSB", 4);
	put32(out + 4, BLOB_VERSION);
	put32(out + 8, BLOB_FIELDS);
	for (i = 0; i < BLOB_FIELDS; i++)
		put32(out + 12 + 4 * i, (uint32_t)f[i]);
	put32(out + 12 + 4 * BLOB_FIELDS, fnv1a(out, 12 + 4 * BLOB_FIELDS));
}

/* Returns 1 and fills *s when the bytes are a blob this engine wrote. */
static int parse_blob(const unsigned char *b, int len, struct game_state *s)
{
	int32_t f[BLOB_FIELDS];
	int i;

	if (len != BLOB_SIZE || memcmp(b, "MOSB", 4) != 0)
		return 0;
	if (get32(b + 4) != BLOB_VERSION || get32(b + 8) != BLOB_FIELDS)
		return 0;
	if (get32(b + 12 + 4 * BLOB_FIELDS) != fnv1a(b, 12 + 4 * BLOB_FIELDS))
		return 0;
	for (i = 0; i < BLOB_FIELDS; i++)
		f[i] = (int32_t)get32(b + 12 + 4 * i);
	memset(s, 0, sizeof(*s));
	s->coins = f[0] < 0 ? 0 : f[0];
	s->now_game = f[1] < 0 ? 0 : f[1];
	s->count_game = f[2] < 0 ? 0 : f[2];
	s->play_in = f[3] < 0 ? 0 : f[3];
	s->play_out = f[4] < 0 ? 0 : f[4];
	s->setting = clamp(f[5], SETTING_MIN, SETTING_MAX);
	s->panel[0] = f[6] < 0 ? 0 : f[6];
	s->panel[1] = f[7] < 0 ? 0 : f[7];
	s->panel[2] = f[8] < 0 ? 0 : f[8];
	s->max_game = (f[9] >= 1 && f[9] <= DEBUG_GAME_MAX) ? f[9] : DEFAULT_GAME_MAX;
	s->auto_on = f[10] != 0;
	s->auto_kind = clamp(f[11], 1, 3);
	s->bonus_cut = f[12] != 0;
	s->forced_code = f[13] < 0 ? 0 : f[13];
	s->bonus_kind = clamp(f[14], BONUS_NONE, BONUS_REG);
	s->bonus_left = f[15] < 0 ? 0 : f[15];
	if (s->bonus_kind == BONUS_NONE)
		s->bonus_left = 0;
	s->bonus_total = f[16] < 0 ? 0 : f[16];
	for (i = 0; i < 4; i++)
		s->used_item[i] = f[17 + i];
	s->lent_total = f[21] < 0 ? 0 : f[21];
	s->limit_reached = f[22] != 0;
	s->eng_rate_pct = f[23] < 0 ? 0 : f[23];
	s->eng_rate_games = f[24] < 0 ? 0 : f[24];
	s->ps_code = f[25];
	s->game_mode = f[26] == 1 ? 1 : 0;
	return 1;
}

static jbyteArray new_blob(JNIEnv *env, const unsigned char blob[BLOB_SIZE])
{
	jbyteArray arr = (*env)->NewByteArray(env, BLOB_SIZE);

	if (mos_check(env, "NewByteArray") || !arr)
		return NULL;
	(*env)->SetByteArrayRegion(env, arr, 0, BLOB_SIZE, (const jbyte *)blob);
	if (mos_check(env, "SetByteArrayRegion")) {
		(*env)->DeleteLocalRef(env, arr);
		return NULL;
	}
	return arr;
}

/* uk_SystemController.setAppData(blob), then LordetroDataSave() if asked. */
static void push_blob(JNIEnv *env, const unsigned char blob[BLOB_SIZE], int save_files)
{
	jbyteArray arr = new_blob(env, blob);
	jvalue a[1];

	if (!arr)
		return;
	a[0].l = arr;
	mos_static_void(env, MM_SET_APP_DATA, a);
	(*env)->DeleteLocalRef(env, arr);
	if (save_files)
		mos_static_void(env, MM_DATA_SAVE, NULL);
}

static void save_state(JNIEnv *env, int save_files)
{
	unsigned char blob[BLOB_SIZE];
	jint ps_code = 0;
	int got = mos_static_int(env, MM_GET_PS_CODE, NULL, &ps_code);

	lock();
	if (got)
		E.g.ps_code = ps_code;
	build_blob_locked(blob);
	unlock();
	push_blob(env, blob, save_files);
}

/* ---- small Java helpers --------------------------------------------- */

static jobject read_session(JNIEnv *env)
{
	jclass c = mos_class(env, MC_SYSBASE);
	jfieldID f = mos_field(env, MF_SYSBASE_SNS);
	jobject o;

	if (!c || !f)
		return NULL;
	o = (*env)->GetStaticObjectField(env, c, f);
	if (mos_check(env, "mSnsCalleRen"))
		return NULL;
	return o;
}

/*
 * UK_Controller.Initialize asks SnsCalleRen.GetSettingNum() when
 * playData.int_s_value[4] is 0, and that busy-waits until the platform has
 * a setting. The engine therefore waits (frame by frame) until one of the
 * two is known, instead of blocking its thread.
 */
static int setting_known(JNIEnv *env, jobject sns)
{
	jobject pd = NULL;
	jint v = 0;
	int known = 0;

	if (mos_static_obj(env, MM_PLAYDATA_INSTANCE, NULL, &pd) && pd) {
		jfieldID f = mos_field(env, MF_PLAYDATA_S_VALUE);
		if (f) {
			jintArray arr = (jintArray)(*env)->GetObjectField(env, pd, f);
			if (!mos_check(env, "int_s_value") && arr) {
				if ((*env)->GetArrayLength(env, arr) > 4) {
					(*env)->GetIntArrayRegion(env, arr, 4, 1, &v);
					if (!mos_check(env, "int_s_value[4]") && v > 0)
						known = 1;
				}
				(*env)->DeleteLocalRef(env, arr);
			}
		}
		(*env)->DeleteLocalRef(env, pd);
	}
	if (!known && mos_call_int(env, sns, MM_SNS_ONCE_SETTING, NULL, &v) && v != 0)
		known = 1;
	return known;
}

/* Java's game limit (playData.int_s_value[5]) once UK_Controller is set up. */
static void sync_limit(JNIEnv *env)
{
	jint limit = 0;

	if (mos_static_int(env, MM_GET_LIMIT_GAME, NULL, &limit) && limit > 0) {
		lock();
		if (limit != E.g.max_game)
			E.panel_dirty = 1;
		E.g.max_game = limit > DEBUG_GAME_MAX ? DEBUG_GAME_MAX : limit;
		unlock();
	}
}

/* If the count has reached the limit: flag it and call MaxGameCount once. */
static int check_limit(JNIEnv *env)
{
	int reached, notify = 0;

	lock();
	reached = E.g.count_game >= E.g.max_game;
	if (reached != E.g.limit_reached)
		E.panel_dirty = 1;
	E.g.limit_reached = reached;
	if (!reached)
		E.limit_notified = 0;
	else if (!E.limit_notified) {
		E.limit_notified = 1;
		notify = 1;
	}
	unlock();
	if (notify)
		mos_static_void(env, MM_MAX_GAME_COUNT, NULL);
	return reached;
}

/* ---- Java start-up (first frames after nativeInit) ------------------ */

static void call_int1(JNIEnv *env, int m, int a0);
static void call_bool1(JNIEnv *env, int m, int flag);

static void java_init_step(JNIEnv *env)
{
	jobject sns;
	int stage, became_ready = 0, paused;

	lock();
	if ((int)(E.frame - E.init_retry_at) < 0) {
		unlock();
		return;
	}
	unlock();

	sns = read_session(env);
	if (!sns) {
		/* uk_SystemModule.startLordetroSystem has not run yet */
		lock();
		E.init_retry_at = E.frame + INIT_RETRY_FRAMES;
		unlock();
		return;
	}

	lock();
	if (!E.session) {
		E.session = (*env)->NewWeakGlobalRef(env, sns);
	} else if (!(*env)->IsSameObject(env, E.session, sns)) {
		/* another Java session appeared without a new nativeInit */
		(*env)->DeleteWeakGlobalRef(env, E.session);
		E.session = (*env)->NewWeakGlobalRef(env, sns);
		reset_game_locked(0);
		E.stage = STAGE_NEW;
	}
	stage = E.stage;
	unlock();

	if (stage == STAGE_NEW) {
		jobject data = NULL;
		struct game_state restored;
		int ok = 0;
		jint home = -1;

		/* the engine asks the store for its item list when it starts */
		mos_static_void(env, MM_GET_ITEM_LIST, NULL);

		/* restore the engine's own blob */
		if (mos_static_obj(env, MM_GET_APP_DATA, NULL, &data) && data) {
			jsize n = (*env)->GetArrayLength(env, (jarray)data);
			if (n == BLOB_SIZE) {
				unsigned char buf[BLOB_SIZE];
				(*env)->GetByteArrayRegion(env, (jbyteArray)data, 0, n, (jbyte *)buf);
				if (!mos_check(env, "getAppData bytes"))
					ok = parse_blob(buf, n, &restored);
			}
			(*env)->DeleteLocalRef(env, data);
		}
		/* it tells Java whether it has play data to resume; that data must belong to the play
		 * session Java restored (else the data-error dialog ends the app) and is resumed in its
		 * own game mode (NoMatchSaveData's dialog pauses the app until it is confirmed) */
		call_bool1(env, MM_IS_SAVE_DATA, ok);
		if (ok) {
			call_int1(env, MM_CHECK_PS_CODE, restored.ps_code);
			if (mos_static_int(env, MM_IS_CALLED_HOME, NULL, &home) && home >= 0 && home != restored.game_mode)
				call_int1(env, MM_NO_MATCH_SAVE_DATA, restored.game_mode);
		}

		lock();
		if (ok) {
			E.g = restored;
			E.limit_notified = 0;
			E.epoch++;
		}
		E.stage = STAGE_LOADED;
		stage = E.stage;
		unlock();
	}

	if (stage == STAGE_LOADED) {
		lock();
		paused = E.app_paused;
		if (paused)
			E.init_retry_at = E.frame + INIT_RETRY_FRAMES;
		unlock();
		if (paused) {
			(*env)->DeleteLocalRef(env, sns);
			return;
		}
		/* the game mode starts the play session (event or free), which brings the setting */
		mos_static_int(env, MM_GET_GAME_MODE, NULL, &E.game_mode);

		lock();
		if (E.game_mode >= 0)
			E.g.game_mode = E.game_mode;
		E.stage = STAGE_RESTORED;
		E.panel_dirty = 1;
		stage = E.stage;
		unlock();
	}

	if (stage == STAGE_RESTORED) {
		if (!setting_known(env, sns)) {
			lock();
			E.init_retry_at = E.frame + INIT_RETRY_FRAMES;
			unlock();
			(*env)->DeleteLocalRef(env, sns);
			return;
		}
		if (!mos_static_void(env, MM_CONTROLLER_INIT, NULL)) {
			lock();
			E.init_retry_at = E.frame + INIT_FAIL_FRAMES;
			unlock();
			(*env)->DeleteLocalRef(env, sns);
			return;
		}
		mos_static_void(env, MM_ADD_MENUBAR, NULL);
		lock();
		E.stage = STAGE_READY;
		unlock();
		became_ready = 1;
	}
	(*env)->DeleteLocalRef(env, sns);

	lock();
	E.java_init_pending = 0;
	E.panel_dirty = 1;
	unlock();

	if (became_ready) {
		sync_limit(env);
		check_limit(env);
		/* an item use left half-done (reserve/decide files) is sent again */
		mos_static_void(env, MM_CHECK_USED_ITEM, NULL);
	}
}

/* ---- one game ---------------------------------------------------------- */

struct game_result {
	struct game_state next;
	int big_hit, reg_hit;
	int codes[4];
	int n_codes;
	int rate_hit;           /* a bonus hit while Java's rate-up was on */
	int forced_used;
};

/* Caller holds the lock. java_rate: Java's rate-up percent, 0 = off. */
static void decide_game_locked(int java_rate, struct game_result *r)
{
	struct game_state *n = &r->next;
	int g, pay = 0, lend = 0, hit = BONUS_NONE, rate;

	memset(r, 0, sizeof(*r));
	*n = E.g;
	g = E.g.now_game + 1;

	if (n->coins < BET_COINS)
		lend = LEND_COINS;

	rate = 100;
	if (n->eng_rate_pct > 0)
		rate = n->eng_rate_pct;
	else if (java_rate > 0)
		rate = java_rate;

	if (n->bonus_left > 0) {
		/* a bonus game */
		pay = BONUS_GAME_PAY;
		n->bonus_left--;
		if (n->bonus_left == 0) {
			r->codes[r->n_codes++] = n->bonus_kind == BONUS_BIG ? CODE_BIG_END : CODE_REG_END;
			n->bonus_kind = BONUS_NONE;
		}
	} else {
		int interval = BONUS_EVERY * 100 / (rate > 0 ? rate : 100);

		if (interval < 1)
			interval = 1;
		if (n->forced_code > 0) {
			hit = BONUS_BIG;
			r->forced_used = 1;
			n->forced_code = 0;
			if (n->used_item[3] != 1357001 && n->used_item[3] != 1357002)
				n->used_item[3] = 0;
		} else if (n->panel[2] + 1 >= interval) {
			hit = (n->bonus_total % 2 == 0) ? BONUS_BIG : BONUS_REG;
		}
		if (hit != BONUS_NONE) {
			int games = hit == BONUS_BIG ? BIG_GAMES : REG_GAMES;

			n->bonus_total++;
			if (hit == BONUS_BIG) {
				n->panel[0]++;
				r->big_hit = 1;
				r->codes[r->n_codes++] = CODE_BIG_WIN;
			} else {
				n->panel[1]++;
				r->reg_hit = 1;
			}
			n->panel[2] = 0;
			r->rate_hit = java_rate > 0;
			if (n->bonus_cut) {
				/* bonus cut: the bonus is paid out at once, no bonus games */
				pay = games * BONUS_GAME_PAY;
				r->codes[r->n_codes++] = hit == BONUS_BIG ? CODE_BIG_END : CODE_REG_END;
			} else {
				n->bonus_kind = hit;
				n->bonus_left = games;
			}
		} else {
			n->panel[2]++;
			if (g % SMALL_PAY_EVERY == 0)
				pay = SMALL_PAY;
			else if (g % REPLAY_PAY_EVERY == 0)
				pay = BET_COINS;
		}
		if (n->eng_rate_games > 0 && --n->eng_rate_games == 0)
			n->eng_rate_pct = 0;
	}

	n->coins += lend - BET_COINS + pay;
	n->lent_total += lend;
	n->now_game++;
	n->count_game++;
	n->play_in += BET_COINS;
	n->play_out += pay;
}

static void call_int1(JNIEnv *env, int m, int a0)
{
	jvalue a[1];

	a[0].i = a0;
	mos_static_void(env, m, a);
}

static void call_int2(JNIEnv *env, int m, int a0, int a1)
{
	jvalue a[2];

	a[0].i = a0;
	a[1].i = a1;
	mos_static_void(env, m, a);
}

static void call_bool1(JNIEnv *env, int m, int flag)
{
	jvalue a[1];

	a[0].z = flag ? JNI_TRUE : JNI_FALSE;
	mos_static_void(env, m, a);
}

/* Plays one game if nothing forbids it. Returns 1 when a game was played. */
static int play_game(JNIEnv *env)
{
	struct game_result r;
	unsigned epoch;
	jint dialog = 0, prob = 100;
	jboolean rate_up = JNI_FALSE;
	int java_rate = 0, i, applied, notify = 0, waiting;
	unsigned char blob[BLOB_SIZE];

	lock();
	if (E.game_in_progress || !ready_locked() || !running_locked()) {
		unlock();
		return 0;
	}
	E.game_in_progress = 1;
	unlock();

	/* Java's limit (items extend it), then: no new game at the limit */
	sync_limit(env);
	if (check_limit(env))
		goto skip;
	/* no new game while the network dialog of the SNS library is up */
	if (mos_static_int(env, MM_APPEAR_DIALOG_CHK, NULL, &dialog) && dialog == 2)
		goto skip;
	if (mos_static_bool(env, MM_IS_RATE_UP, NULL, &rate_up) && rate_up) {
		if (mos_static_int(env, MM_GET_PROBABILITY, NULL, &prob) && prob > 0)
			java_rate = prob;
		else
			java_rate = 100;
	}

	lock();
	if (!ready_locked() || !running_locked()) {
		E.game_in_progress = 0;
		unlock();
		return 0;
	}
	decide_game_locked(java_rate, &r);
	epoch = E.epoch;
	unlock();
	mos_static_int(env, MM_GET_PS_CODE, NULL, &r.next.ps_code);

	/* the engine's order of calls for one game: reel start sends the lever-on code; the
	 * game's control codes, hits and evaluation data are set, and its blob handed over;
	 * the reel stop then sends the codes and the evaluation, and saves, once each;
	 * the menu bar is off while the engine holds the game (setMenuEnableFlg) and
	 * comes back when it waits for the player again */
	call_bool1(env, MM_SET_MENU_ENABLE, 0);
	mos_static_void(env, MM_REEL_START, NULL);
	for (i = 0; i < r.n_codes; i++)
		call_int1(env, MM_SET_CONTROL_CODE, r.codes[i]);
	if (r.big_hit || r.reg_hit)
		call_int1(env, MM_ADD_DIRECTION, r.big_hit ? BONUS_BIG : BONUS_REG);
	if (r.rate_hit)
		call_int1(env, MM_RATE_UP_HIT_COUNT, 0);
	if (r.forced_used)
		mos_static_void(env, MM_DIRECT_HIT, NULL);
	call_int1(env, MM_INC_EVALUATION, EV_TOTAL_GAMES);
	if (r.big_hit)
		call_int1(env, MM_INC_EVALUATION, EV_BIG);
	if (r.reg_hit)
		call_int1(env, MM_INC_EVALUATION, EV_REG);
	call_int2(env, MM_SET_EVALUATION, EV_IN, r.next.play_in);
	call_int2(env, MM_SET_EVALUATION, EV_OUT, r.next.play_out);
	call_int2(env, MM_SET_EVALUATION, EV_DIFF, r.next.play_out - r.next.play_in);

	/* coins and counts move */
	lock();
	applied = epoch == E.epoch;
	if (applied) {
		E.g = r.next;
		memset(E.last_codes, 0, sizeof(E.last_codes));
		for (i = 0; i < r.n_codes; i++)
			E.last_codes[r.codes[i] / 32] |= 1u << (r.codes[i] % 32);
		E.g.limit_reached = E.g.count_game >= E.g.max_game;
		if (E.g.limit_reached && !E.limit_notified) {
			E.limit_notified = 1;
			notify = 1;
		}
	}
	build_blob_locked(blob);
	E.panel_dirty = 0;
	E.game_in_progress = 0;
	waiting = !E.menu_open;
	unlock();

	push_blob(env, blob, 0);
	mos_static_void(env, MM_REEL_STOP, NULL);
	mos_static_void(env, MM_UPDATE_DATA_PANEL, NULL);
	if (waiting)
		call_bool1(env, MM_SET_MENU_ENABLE, 1);
	if (notify)
		mos_static_void(env, MM_MAX_GAME_COUNT, NULL);
	return applied;

skip:
	lock();
	E.game_in_progress = 0;
	unlock();
	return 0;
}

/* ---- releasing ---------------------------------------------------------- */

MOS_HIDDEN void mos_engine_release(JNIEnv *env)
{
	lock();
	if (E.session) {
		(*env)->DeleteWeakGlobalRef(env, E.session);
		E.session = NULL;
	}
	unlock();
}

/* ==== com.aldenex.apps.nativemodule.NativeMainModule ==================== */

#define NMM(name) Java_com_aldenex_apps_nativemodule_NativeMainModule_##name

/*
 * Called by Moob.init_native on the GL thread (renderer's onSurfaceChanged),
 * again after every resume. The Java start-up calls are made on the
 * following nativeRender calls (same GL thread): at this point
 * uk_SystemModule may not have created SnsCalleRen yet (Moob checks
 * startflg only in onDrawFrame), and UK_Controller_Initialize may have to
 * wait for the setting. Only the static field mSnsCalleRen is read here to
 * tell a new Java session (fresh engine state) from a resume.
 */
JNIEXPORT void JNICALL NMM(nativeInit)(JNIEnv *env, jclass cls, jstring dataDir,
		jstring dllDir, jint deviceVersion, jstring model, jstring country,
		jstring language, jstring registrationId, jint displayDensityDpi,
		jstring appVersion)
{
	jobject sns;

	(void)cls; (void)dataDir; (void)dllDir; (void)model; (void)country;
	(void)language; (void)registrationId; (void)appVersion;
	sns = read_session(env);
	lock();
	if (!sns || !E.session || !(*env)->IsSameObject(env, E.session, sns)) {
		if (E.session) {
			(*env)->DeleteWeakGlobalRef(env, E.session);
			E.session = NULL;
		}
		if (sns)
			E.session = (*env)->NewWeakGlobalRef(env, sns);
		reset_game_locked(0);
		E.stage = STAGE_NEW;
	}
	E.initialised = 1;
	E.app_paused = 0;
	E.java_init_pending = 1;
	E.init_retry_at = E.frame;
	E.dev_version = deviceVersion;
	E.density = displayDensityDpi;
	E.pending_tap = 0;
	memset(E.touch, 0, sizeof(E.touch));
	unlock();
	if (sns)
		(*env)->DeleteLocalRef(env, sns);
}

JNIEXPORT void JNICALL NMM(nativeExit)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.initialised = 0;
	E.surface_valid = 0;
	E.pending_tap = 0;
	E.auto_frames = 0;
	memset(E.touch, 0, sizeof(E.touch));
	unlock();
}

JNIEXPORT void JNICALL NMM(nativePauseForGL)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.surface_valid = 0;
	unlock();
}

JNIEXPORT void JNICALL NMM(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height)
{
	(void)env; (void)cls;
	lock();
	E.surf_w = width > 0 ? width : 0;
	E.surf_h = height > 0 ? height : 0;
	E.surface_valid = E.surf_w > 0 && E.surf_h > 0;
	E.app_paused = 0;
	unlock();
}

/*
 * One frame (GL thread). Draws nothing. Runs the Java start-up steps, the
 * per-frame rate-up time count, one game for a pending tap or for auto
 * play, and refreshes the data panel when the numbers changed.
 */
JNIEXPORT void JNICALL NMM(nativeRender)(JNIEnv *env, jclass cls)
{
	int init_pending, running, want = 0, dirty;

	(void)cls;
	lock();
	if (!E.initialised) {
		unlock();
		return;
	}
	E.frame++;
	init_pending = E.java_init_pending;
	unlock();

	if (init_pending)
		java_init_step(env);

	lock();
	running = ready_locked() && running_locked();
	if (running) {
		if (E.pending_tap)
			want = 1;
		if (E.g.auto_on) {
			int speed = E.g.auto_kind == 3 ? 5 : E.g.auto_kind == 2 ? 2 : 1;
			if (++E.auto_frames >= AUTO_FRAMES_BASE / speed)
				want = 1;
		}
		if (want)
			E.auto_frames = 0;
	}
	E.pending_tap = 0;
	unlock();

	if (running) {
		mos_static_void(env, MM_ITEM_TIME_CALC, NULL);
		if (want)
			play_game(env);
	}

	lock();
	dirty = E.panel_dirty && ready_locked();
	if (dirty)
		E.panel_dirty = 0;
	unlock();
	if (dirty)
		mos_static_void(env, MM_UPDATE_DATA_PANEL, NULL);
}

JNIEXPORT void JNICALL NMM(nativePause)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.app_paused = 1;
	E.pending_tap = 0;
	memset(E.touch, 0, sizeof(E.touch));
	unlock();
}

JNIEXPORT jboolean JNICALL NMM(nativeIsSurfaceValid)(JNIEnv *env, jclass cls)
{
	int v;

	(void)env; (void)cls;
	lock();
	v = E.surface_valid;
	unlock();
	return v ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL NMM(nativeOnChangeOrientation)(JNIEnv *env, jclass cls, jint land)
{
	(void)env; (void)cls;
	lock();
	E.orientation = land;
	unlock();
}

static int in_surface_locked(int x, int y)
{
	return E.surface_valid && x >= 0 && y >= 0 && x < E.surf_w && y < E.surf_h;
}

JNIEXPORT void JNICALL NMM(nativeTouchDown)(JNIEnv *env, jclass cls, jint x, jint y, jint id)
{
	(void)env; (void)cls;
	if (id < 0 || id >= MAX_POINTERS)
		return;
	lock();
	E.touch[id].down = 1;
	E.touch[id].moved_away = 0;
	E.touch[id].x = x;
	E.touch[id].y = y;
	unlock();
}

JNIEXPORT void JNICALL NMM(nativeTouchMoved)(JNIEnv *env, jclass cls, jint x, jint y, jint id)
{
	(void)env; (void)cls;
	if (id < 0 || id >= MAX_POINTERS)
		return;
	lock();
	if (E.touch[id].down && (iabs(x - E.touch[id].x) >= TAP_SLOP || iabs(y - E.touch[id].y) >= TAP_SLOP))
		E.touch[id].moved_away = 1;
	unlock();
}

/* Down and up at about the same place inside the surface = a tap = one game
 * on the next frame (ignored while paused or before the engine is ready). */
JNIEXPORT void JNICALL NMM(nativeTouchUp)(JNIEnv *env, jclass cls, jint x, jint y, jint id)
{
	struct touch *t;

	(void)env; (void)cls;
	if (id < 0 || id >= MAX_POINTERS)
		return;
	lock();
	t = &E.touch[id];
	if (t->down && !t->moved_away
			&& iabs(x - t->x) < TAP_SLOP && iabs(y - t->y) < TAP_SLOP
			&& in_surface_locked(t->x, t->y) && in_surface_locked(x, y)
			&& ready_locked() && running_locked())
		E.pending_tap = 1;
	t->down = 0;
	t->moved_away = 0;
	unlock();
}

JNIEXPORT void JNICALL NMM(nativeSetMessageResult)(JNIEnv *env, jclass cls, jint result)
{
	(void)env; (void)cls;
	lock();
	E.message_result = result;
	unlock();
}

/* Moob forwards Back here when the screen kind is neither 1 nor 3. */
JNIEXPORT void JNICALL NMM(nativeNotifyBackButtonPressed)(JNIEnv *env, jclass cls)
{
	int menu;

	(void)cls;
	lock();
	E.back_presses++;
	menu = E.menu_open;
	E.menu_open = 0;
	unlock();
	if (menu) {
		/* Back closes the engine's settings menu and gives the game back */
		call_bool1(env, MM_SET_VISIBLE_MENU_BTN, 0);
		mos_static_void(env, MM_APP_GAME_RESUME, NULL);
		call_bool1(env, MM_SET_MENU_ENABLE, 1);
		return;
	}
	mos_static_void(env, MM_SEND_BACK_PRESSED, NULL);
}

/* 1 = Back closes the app (engine not running, or the end screen once the
 * game limit is reached), 3 = Back ignored (engine still starting up),
 * 0 = the game screen (Back goes to the engine). */
JNIEXPORT jint JNICALL NMM(nativeGetCurrentScreenKind)(JNIEnv *env, jclass cls)
{
	int kind;

	(void)env; (void)cls;
	lock();
	if (!E.initialised || E.g.limit_reached)
		kind = SCREEN_CLOSE;
	else if (!ready_locked())
		kind = SCREEN_BUSY;
	else
		kind = SCREEN_GAME;
	unlock();
	return kind;
}

JNIEXPORT void JNICALL NMM(setAddonPrice)(JNIEnv *env, jclass cls, jint addon_id, jint price)
{
	(void)env; (void)cls;
	if (addon_id < 0 || addon_id >= (jint)(sizeof(E.addon_price) / sizeof(E.addon_price[0])))
		return;
	lock();
	E.addon_price[addon_id] = price;
	unlock();
}

JNIEXPORT void JNICALL NMM(nativeSetSkipDraw)(JNIEnv *env, jclass cls, jboolean value)
{
	(void)env; (void)cls;
	lock();
	E.skip_draw = value ? 1 : 0;
	unlock();
}

/* ==== lordetro.uk_JniBridge ============================================ */

#define JB(name) Java_lordetro_uk_1JniBridge_##name

static jint get_int_field(const int *p)
{
	jint v;

	lock();
	v = *p;
	unlock();
	return v;
}

static jintArray new_int_array(JNIEnv *env, const jint *v, jsize n)
{
	jintArray arr = (*env)->NewIntArray(env, n);

	if (mos_check(env, "NewIntArray") || !arr)
		return NULL;
	(*env)->SetIntArrayRegion(env, arr, 0, n, v);
	if (mos_check(env, "SetIntArrayRegion")) {
		(*env)->DeleteLocalRef(env, arr);
		return NULL;
	}
	return arr;
}

JNIEXPORT jint JNICALL JB(nscnGetNowGame)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.now_game);
}

/* uk_LibMethodListener.MenuBtnClick: a menu button of the SNS menu bar was
 * pressed. The engine only records it. */
JNIEXPORT void JNICALL JB(nscnMenuBtnClick)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.menu_clicks++;
	unlock();
}

/* Settings button (MenuBarView pauses the game first): the engine shows its
 * settings menu, the Java buttons of uk_MenuBtn (DispMenuBtn). Back closes it
 * (SetVisibleMenuBtn(false)) and gives the game back (AppGameResume). */
JNIEXPORT void JNICALL JB(nscnSetting)(JNIEnv *env, jclass cls)
{
	(void)cls;
	lock();
	E.setting_opens++;
	E.menu_open = 1;
	unlock();
	/* the settings menu: the engine's buttons (uk_MenuBtn); the game stays paused until Back */
	call_bool1(env, MM_SET_MENU_ENABLE, 0);
	mos_static_void(env, MM_DISP_MENU_BTN, NULL);
}

/* Settlement send: the coins won at settlement (evaluation item 1, out - in)
 * are set and the evaluation is sent. */
JNIEXPORT void JNICALL JB(nscnSeisanSend)(JNIEnv *env, jclass cls)
{
	int net;

	(void)cls;
	lock();
	E.seisan_count++;
	net = E.g.play_out - E.g.play_in;
	unlock();
	call_int2(env, MM_SET_EVALUATION, EV_SETTLE_COINS, net);
	mos_static_void(env, MM_REQ_SEND_EVALUATION, NULL);
}

JNIEXPORT void JNICALL JB(onGPChangeSettingPlus)(JNIEnv *env, jclass cls, jint add)
{
	(void)env; (void)cls;
	lock();
	E.g.setting = clamp(E.g.setting + add, SETTING_MIN, SETTING_MAX);
	E.panel_dirty = 1;
	unlock();
}

JNIEXPORT void JNICALL JB(onGPChangeSetting)(JNIEnv *env, jclass cls, jint setSet)
{
	(void)env; (void)cls;
	lock();
	E.g.setting = setSet;   /* kept as given: a debug build reports one outside 1..6 */
	E.panel_dirty = 1;
	unlock();
}

/* "Set to menu" flag: while set, the engine starts no game. */
JNIEXPORT void JNICALL JB(nscnSetToMenuFlg)(JNIEnv *env, jclass cls, jboolean flag)
{
	(void)env; (void)cls;
	lock();
	E.menu_flag = flag ? 1 : 0;
	if (E.menu_flag)
		E.pending_tap = 0;
	unlock();
}

/* PlayCancelButtonSE / PlayOKButtonSE: the engine plays a button sound. */
JNIEXPORT void JNICALL JB(nscnCancelButton)(JNIEnv *env, jclass cls)
{
	(void)cls;
	lock();
	E.cancel_clicks++;
	unlock();
	mos_sound_play_ui(env, SE_CANCEL);
}

JNIEXPORT void JNICALL JB(nscnOKButton)(JNIEnv *env, jclass cls)
{
	(void)cls;
	lock();
	E.ok_clicks++;
	unlock();
	mos_sound_play_ui(env, SE_OK);
}

/* uk_LibMethodListener.ResultEnd: the session is over. Coins, games, play
 * data, panel and items are reset (the setting stays: the result dialog shows
 * it next), and the saved blob is replaced by the fresh state. */
JNIEXPORT void JNICALL JB(nscnDeleteData)(JNIEnv *env, jclass cls)
{
	(void)cls;
	lock();
	reset_game_locked(1);
	E.delete_count++;
	unlock();
	save_state(env, 0);
}

/* The item use is fixed: the engine hands its current blob to Java (Java
 * writes the files itself right after, in SnsCalleRen.ItemUseFix). */
JNIEXPORT void JNICALL JB(nscnItemUseFixedSave)(JNIEnv *env, jclass cls)
{
	(void)cls;
	lock();
	E.fixed_saves++;
	unlock();
	save_state(env, 0);
}

JNIEXPORT jint JNICALL JB(nscnGetCoinNum)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.coins);
}

JNIEXPORT jint JNICALL JB(nscnGetPlayOut)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.play_out);
}

JNIEXPORT jint JNICALL JB(nscnGetPlayIn)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.play_in);
}

/* Right data panel, 3 rows: BIG count, REG count, games since last bonus. */
JNIEXPORT jintArray JNICALL JB(nscnGetPanelNum)(JNIEnv *env, jclass cls)
{
	jint v[3];

	(void)cls;
	lock();
	v[0] = E.g.panel[0];
	v[1] = E.g.panel[1];
	v[2] = E.g.panel[2];
	unlock();
	return new_int_array(env, v, 3);
}

JNIEXPORT jint JNICALL JB(nscnGetMaxGame)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.max_game);
}

/* DfUK.UK_STATE_*: 1 normal play, 2 bonus, 0 before the engine runs. */
JNIEXPORT jint JNICALL JB(nscnGetGameState)(JNIEnv *env, jclass cls)
{
	int s;

	(void)env; (void)cls;
	lock();
	s = !E.initialised ? STATE_NONE : in_bonus_locked() ? STATE_BONUS : STATE_NORMAL;
	unlock();
	return s;
}

/* 0 = auto off, else the auto kind (1 normal, 2 high speed, 3 super high). */
JNIEXPORT jint JNICALL JB(nscnGetAutoMode)(JNIEnv *env, jclass cls)
{
	int v;

	(void)env; (void)cls;
	lock();
	v = E.g.auto_on ? E.g.auto_kind : 0;
	unlock();
	return v;
}

/* Same layout as UK_Controller.GetUsedItem: {setting item, auto play item,
 * bonus cut item, force / rate-up item}, 0 = none. */
JNIEXPORT jintArray JNICALL JB(nscnGetUsedItem)(JNIEnv *env, jclass cls)
{
	jint v[4];
	int i;

	(void)cls;
	lock();
	for (i = 0; i < 4; i++)
		v[i] = E.g.used_item[i];
	unlock();
	return new_int_array(env, v, 4);
}

JNIEXPORT jint JNICALL JB(nscnGetCntGame)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.count_game);
}

/* 16 values labelled by DfUk.DebugDispPlayData (evaluation items 3..18).
 * The stand-in fills BB count [0], RB count [6], in [13], out [14] and
 * out - in [15]; the kinds it does not model stay 0. */
JNIEXPORT jintArray JNICALL JB(nscnGetPlayData)(JNIEnv *env, jclass cls)
{
	jint v[PLAY_DATA_LEN];

	(void)cls;
	memset(v, 0, sizeof(v));
	lock();
	v[0] = E.g.panel[0];
	v[6] = E.g.panel[1];
	v[13] = E.g.play_in;
	v[14] = E.g.play_out;
	v[15] = E.g.play_out - E.g.play_in;
	unlock();
	return new_int_array(env, v, PLAY_DATA_LEN);
}

/* {setting, now game, count game, coins, in, out, auto mode, bonus kind,
 *  bonus games left, forced code, max game, bonus cut, engine rate %, lent} */
JNIEXPORT jintArray JNICALL JB(nscnGetDebugParameter)(JNIEnv *env, jclass cls)
{
	jint v[DEBUG_PARAM_LEN];

	(void)cls;
	lock();
	v[0] = E.g.setting;
	v[1] = E.g.now_game;
	v[2] = E.g.count_game;
	v[3] = E.g.coins;
	v[4] = E.g.play_in;
	v[5] = E.g.play_out;
	v[6] = E.g.auto_on ? E.g.auto_kind : 0;
	v[7] = E.g.bonus_kind;
	v[8] = E.g.bonus_left;
	v[9] = E.g.forced_code;
	v[10] = E.g.max_game;
	v[11] = E.g.bonus_cut;
	v[12] = E.g.eng_rate_pct;
	v[13] = E.g.lent_total;
	unlock();
	return new_int_array(env, v, DEBUG_PARAM_LEN);
}

JNIEXPORT jint JNICALL JB(nscnGetSetNum)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.g.setting);
}

JNIEXPORT jboolean JNICALL JB(IsBonus)(JNIEnv *env, jclass cls)
{
	int v;

	(void)env; (void)cls;
	lock();
	v = in_bonus_locked();
	unlock();
	return v ? JNI_TRUE : JNI_FALSE;
}

/* uk_LibMethodListener.onGPBeginAutoPlay: 1 MASTER, 2 TECNIC_HIGH,
 * 3 TECNIC_SHIGH start auto play of that kind; 0 (any other mode) stops it. */
JNIEXPORT void JNICALL JB(onGPBeginAutoPlay)(JNIEnv *env, jclass cls, jint in_plus)
{
	(void)env; (void)cls;
	lock();
	if (in_plus > 0) {
		E.g.auto_kind = clamp(in_plus, 1, 3);
		E.g.auto_on = 1;
	} else {
		E.g.auto_on = 0;
	}
	E.auto_frames = 0;
	E.panel_dirty = 1;
	unlock();
}

JNIEXPORT void JNICALL JB(onGPBeginBonusCut)(JNIEnv *env, jclass cls, jboolean flag)
{
	(void)env; (void)cls;
	lock();
	E.g.bonus_cut = flag ? 1 : 0;
	E.panel_dirty = 1;
	unlock();
}

/* A forced outcome (code chosen in uk_LibMethodListener.onUKItemForce): the
 * next normal game is a BIG. 0 or less clears it. */
JNIEXPORT void JNICALL JB(onUKItemForce)(JNIEnv *env, jclass cls, jint item_id)
{
	(void)env; (void)cls;
	lock();
	if (item_id > 0) {
		E.g.forced_code = item_id;
		E.g.used_item[3] = item_id;
	} else {
		E.g.forced_code = 0;
	}
	unlock();
}

/*
 * A general item, with the parameters in the order of
 * UK_ItemControle.UK_setItemUse: p1 option, p2 valid, p3 value (games or
 * minutes), p4 rate (%), p5 count (extension games), p6 guarantee; p7..p9
 * unused. Ids as in UK_ItemControle / DfUK.
 */
JNIEXPORT void JNICALL JB(nscnItem)(JNIEnv *env, jclass cls, jint id, jint p1, jint p2,
		jint p3, jint p4, jint p5, jint p6, jint p7, jint p8, jint p9)
{
	(void)env; (void)cls; (void)p1; (void)p6; (void)p7; (void)p8; (void)p9;
	lock();
	switch (id) {
	case 1100: case 1101: case 1102: case 1103: case 1357003: {
		int ext = id == 1100 ? 250 : id == 1101 ? 500 : id == 1102 ? 1000
			: id == 1103 ? 2000 : (p5 > 0 ? p5 : 0);
		long m = (long)E.g.max_game + ext;
		E.g.max_game = m > LIMIT_GAME_MAX ? LIMIT_GAME_MAX : (int)m;
		if (E.g.count_game < E.g.max_game) {
			E.g.limit_reached = 0;
			E.limit_notified = 0;
		}
		break;
	}
	case -9001:        /* debug: 50 games left */
		E.g.count_game = E.g.max_game > 50 ? E.g.max_game - 50 : 0;
		break;
	case 1001: case 1002: case 1003:
		E.g.auto_kind = id - 1000;
		E.g.auto_on = 1;
		E.auto_frames = 0;
		E.g.used_item[1] = id;
		break;
	case 1300:
		E.g.bonus_cut = 1;
		E.g.used_item[2] = id;
		break;
	case 1200:         /* full / half: 6 or 5, from the game number */
		E.g.setting = (E.g.now_game % 2 == 0) ? 6 : 5;
		E.g.used_item[0] = id;
		break;
	case 1201: case 1202:
		E.g.setting = id == 1201 ? 5 : 6;
		E.g.used_item[0] = id;
		break;
	case 1210: case 1211: case 1212:
		E.g.setting = clamp(E.g.setting + (id - 1209), SETTING_MIN, SETTING_MAX);
		E.g.used_item[0] = id;
		break;
	case 1357001: case 1357002:
		if (p2 == 1) {
			E.g.eng_rate_pct = p4 > 0 ? p4 : 100;
			/* game-count rate-up counts its games; the time one is timed by
			 * the Java side (UK_checkItemTimeCalc) and lasts until cleared */
			E.g.eng_rate_games = id == 1357001 ? (p3 > 0 ? p3 : 1) : 0;
		}
		E.g.used_item[3] = id;
		break;
	default:           /* anything else is a forced item */
		if (id > 0) {
			E.g.forced_code = id;
			E.g.used_item[3] = id;
		}
		break;
	}
	E.panel_dirty = 1;
	unlock();
}

/* Whether the item can be used in the current state of the game. */
JNIEXPORT jboolean JNICALL JB(nscnItemUsedGameState)(JNIEnv *env, jclass cls, jint id)
{
	int ok;

	(void)env; (void)cls;
	lock();
	switch (id) {
	case 1100: case 1101: case 1102: case 1103: {
		int ext = id == 1100 ? 250 : id == 1101 ? 500 : id == 1102 ? 1000 : 2000;
		ok = E.g.max_game + ext <= LIMIT_GAME_MAX;
		break;
	}
	case 1357003:
		ok = E.g.max_game < LIMIT_GAME_MAX;
		break;
	case 1001: case 1002: case 1003:
	case 1200: case 1201: case 1202: case 1210: case 1211: case 1212:
		ok = !E.g.limit_reached;
		break;
	case 1300:
		ok = !E.g.limit_reached && !E.g.bonus_cut;
		break;
	default:           /* forced and rate-up items: normal play only */
		ok = !E.g.limit_reached && !in_bonus_locked() && E.g.forced_code == 0;
		break;
	}
	unlock();
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* Auto button: toggles auto play (kind kept, normal auto by default). The
 * menu bar paused the game (easy item UI) and SnsCalleRen.AutoClick locked
 * the item icons; the engine gives the game back as after its settings:
 * AppGameResume() (GameResume clears the lock and shows the auto icon). When
 * auto play stops and no game is running, the game waits for the player: the
 * menu may be used again (a running game does this when it ends). */
JNIEXPORT void JNICALL JB(nscnAuto)(JNIEnv *env, jclass cls)
{
	int stopped;

	(void)cls;
	lock();
	E.g.auto_on = !E.g.auto_on;
	if (E.g.auto_kind < 1 || E.g.auto_kind > 3)
		E.g.auto_kind = 1;
	E.auto_frames = 0;
	E.panel_dirty = 1;
	stopped = !E.g.auto_on && !E.game_in_progress;
	unlock();
	mos_static_void(env, MM_APP_GAME_RESUME, NULL);
	if (stopped)
		call_bool1(env, MM_SET_MENU_ENABLE, 1);
}

/*
 * The control codes the engine raised in the last game, in the form of
 * UK_ControleCode.UK_getControleCode: entry i is 1 when code i was raised.
 * codeNum is filled (at most cutNum entries, at most 192) and returned;
 * with codeNum null a new array of cutNum entries is returned.
 */
JNIEXPORT jintArray JNICALL JB(ControlCodeGet)(JNIEnv *env, jclass cls, jintArray codeNum, jint cutNum)
{
	jint v[CONTROL_CODE_BITS];
	jsize n = cutNum < 0 ? 0 : cutNum > CONTROL_CODE_BITS ? CONTROL_CODE_BITS : cutNum;
	jsize i;
	jintArray out;

	(void)cls;
	if (codeNum) {
		jsize len = (*env)->GetArrayLength(env, codeNum);
		if (len < n)
			n = len;
	}
	lock();
	for (i = 0; i < n; i++)
		v[i] = (E.last_codes[i / 32] >> (i % 32)) & 1u;
	unlock();
	if (!codeNum)
		return new_int_array(env, v, n);
	out = codeNum;
	if (n > 0) {
		(*env)->SetIntArrayRegion(env, out, 0, n, v);
		mos_check(env, "ControlCodeGet");
	}
	return out;
}

JNIEXPORT void JNICALL JB(nscnGamePause)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.game_paused = 1;
	E.pending_tap = 0;
	unlock();
}

JNIEXPORT void JNICALL JB(nscnGameResume)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	lock();
	E.game_paused = 0;
	unlock();
}

/* ==== lordetro.util.uk_JniCustomBtn ===================================== */

/* uk_MenuBtn ids: 0 data view, 1 how to play, 2 resource data, 3 save.
 * 2 asks Java to move the resource file (uk_SystemController.ResMoveTask);
 * 3 saves (blob + LordetroDataSave); the screens of 0 and 1 are not drawn by
 * the stand-in, so those clicks are only recorded. */
JNIEXPORT void JNICALL Java_lordetro_util_uk_1JniCustomBtn_dispatchClick(JNIEnv *env, jobject self, jint btnId)
{
	(void)self;
	lock();
	E.custom_clicks++;
	E.last_custom_btn = btnId;
	unlock();
	if (btnId == BTN_RES_DATA)
		mos_static_void(env, MM_RES_MOVE_TASK, NULL);
	if (btnId == BTN_PLAY_SAVE) {
		int ready;

		lock();
		ready = ready_locked();
		unlock();
		if (ready)
			save_state(env, 1);
	}
}

/* ==== read-back for the tests (src/test: nativemodule.EngineProbe) ====== */

/* What the Java side handed the engine: an add-on's price (setAddonPrice)
 * and the last message dialog's answer (nativeSetMessageResult). */
JNIEXPORT jint JNICALL Java_com_aldenex_apps_nativemodule_EngineProbe_addonPrice(JNIEnv *env, jclass cls, jint addon_id)
{
	(void)env; (void)cls;
	if (addon_id < 0 || addon_id >= (jint)(sizeof(E.addon_price) / sizeof(E.addon_price[0])))
		return -1;
	return get_int_field(&E.addon_price[addon_id]);
}

JNIEXPORT jint JNICALL Java_com_aldenex_apps_nativemodule_EngineProbe_messageResult(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return get_int_field(&E.message_result);
}
