/*
 * Stand-in for the native engine libmos.so (the real one is not available).
 * Shared declarations of the stand-in: cached Java classes and methods, and
 * the helpers that call back into Java. Nothing here draws or decodes.
 */
#ifndef MOS_INTERNAL_H
#define MOS_INTERNAL_H

#include <jni.h>

#define MOS_HIDDEN __attribute__((visibility("hidden")))

/* Java classes the stand-in calls (looked up lazily, kept as global refs). */
enum mos_class {
	MC_SYSCTRL,       /* lordetro.uk_SystemController */
	MC_HIGHPROB,      /* lordetro.UK_ItemHighProbability */
	MC_MOOB,          /* com.aldenex.apps.activity.Moob */
	MC_SYSBASE,       /* lordetro.base.UK_SystemModuleBase */
	MC_SNS,           /* calleren.SnsCalleRen */
	MC_PLAYDATA,      /* lordetro.playData */
	MC_SOUNDPLAYER,   /* com.aldenex.apps.util.SoundPlayer */
	MC_SOUNDMANAGER,  /* com.aldenex.apps.util.SoundManager */
	MC_COUNT
};

/* Java methods the stand-in calls. */
enum mos_method {
	MM_GET_APP_DATA,
	MM_SET_APP_DATA,
	MM_CONTROLLER_INIT,
	MM_ADD_MENUBAR,
	MM_UPDATE_DATA_PANEL,
	MM_REEL_START,
	MM_REEL_STOP,
	MM_SET_CONTROL_CODE,
	MM_SET_EVALUATION,
	MM_INC_EVALUATION,
	MM_REQ_SEND_EVALUATION,
	MM_DATA_SAVE,
	MM_MAX_GAME_COUNT,
	MM_SEND_BACK_PRESSED,
	MM_APPEAR_DIALOG_CHK,
	MM_GET_LIMIT_GAME,
	MM_IS_RATE_UP,
	MM_GET_PROBABILITY,
	MM_RATE_UP_HIT_COUNT,
	MM_DIRECT_HIT,
	MM_APP_GAME_RESUME,
	MM_ITEM_TIME_CALC,
	MM_GET_ITEM_LIST,
	MM_GET_GAME_MODE,
	MM_SNS_ONCE_SETTING,
	MM_PLAYDATA_INSTANCE,
	MM_SP_PLAY,
	MM_SP_SET_VOLUME,
	MM_SP_STOP,
	MM_SP_STOP_ALL,
	MM_SP_NEXT,
	MM_SP_MASTER_VOLUME,
	MM_SP_PAUSE,
	MM_SP_RESUME,
	MM_SM_SET_COMMAND,
	MM_IS_SAVE_DATA,
	MM_CHECK_PS_CODE,
	MM_GET_PS_CODE,
	MM_IS_CALLED_HOME,
	MM_NO_MATCH_SAVE_DATA,
	MM_ADD_DIRECTION,
	MM_CHECK_USED_ITEM,
	MM_RES_MOVE_TASK,
	MM_DISP_MENU_BTN,
	MM_SET_VISIBLE_MENU_BTN,
	MM_SET_MENU_ENABLE,
	MM_COUNT
};

/* Fields the stand-in reads. */
enum mos_field {
	MF_SYSBASE_SNS,       /* static UK_SystemModuleBase.mSnsCalleRen */
	MF_PLAYDATA_S_VALUE,  /* playData.int_s_value */
	MF_COUNT
};

MOS_HIDDEN jclass mos_class(JNIEnv *env, int cls);
MOS_HIDDEN jmethodID mos_method(JNIEnv *env, int m);
MOS_HIDDEN jfieldID mos_field(JNIEnv *env, int f);

/*
 * If a Java exception is pending: print it (ExceptionDescribe), clear it and
 * return 1. Otherwise return 0.
 */
MOS_HIDDEN int mos_check(JNIEnv *env, const char *what);

/*
 * Calls into Java. Each returns 1 when the call was made and returned without
 * an exception, 0 otherwise (the exception is described and cleared).
 * Arguments are passed as jvalue arrays (may be NULL for no arguments).
 * The caller must not hold the engine lock.
 */
MOS_HIDDEN int mos_static_void(JNIEnv *env, int m, const jvalue *args);
MOS_HIDDEN int mos_static_int(JNIEnv *env, int m, const jvalue *args, jint *out);
MOS_HIDDEN int mos_static_bool(JNIEnv *env, int m, const jvalue *args, jboolean *out);
MOS_HIDDEN int mos_static_obj(JNIEnv *env, int m, const jvalue *args, jobject *out);
MOS_HIDDEN int mos_call_void(JNIEnv *env, jobject obj, int m, const jvalue *args);
MOS_HIDDEN int mos_call_int(JNIEnv *env, jobject obj, int m, const jvalue *args, jint *out);

/* The JavaVM saved in JNI_OnLoad. */
MOS_HIDDEN JavaVM *mos_vm(void);

/* Sound part (mos_sound.c): release the global ref on unload. */
MOS_HIDDEN void mos_sound_release(JNIEnv *env);
/* Engine part (mos_engine.c): release the global refs on unload. */
MOS_HIDDEN void mos_engine_release(JNIEnv *env);
/* Engine part: ask the sound thread to play a short UI effect. */
MOS_HIDDEN void mos_sound_play_ui(JNIEnv *env, int sound_id);

#endif
