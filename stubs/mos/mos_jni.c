/*
 * Stand-in for the native engine libmos.so (the real one is not available).
 * This file: JNI_OnLoad / JNI_OnUnload, the lazily filled cache of Java
 * classes (global refs), method and field IDs, and the call helpers that
 * check, describe and clear Java exceptions after every callback.
 */
#include <stdio.h>

#include "mos_internal.h"

static JavaVM *g_vm;

struct class_slot {
	const char *name;
	jclass cls;
};

struct method_slot {
	int cls;
	int is_static;
	const char *name;
	const char *sig;
	jmethodID id;
};

struct field_slot {
	int cls;
	int is_static;
	const char *name;
	const char *sig;
	jfieldID id;
};

static struct class_slot g_classes[MC_COUNT] = {
	[MC_SYSCTRL]      = { "lordetro/uk_SystemController", NULL },
	[MC_HIGHPROB]     = { "lordetro/UK_ItemHighProbability", NULL },
	[MC_MOOB]         = { "com/aldenex/apps/activity/Moob", NULL },
	[MC_SYSBASE]      = { "lordetro/base/UK_SystemModuleBase", NULL },
	[MC_SNS]          = { "calleren/SnsCalleRen", NULL },
	[MC_PLAYDATA]     = { "lordetro/playData", NULL },
	[MC_SOUNDPLAYER]  = { "com/aldenex/apps/util/SoundPlayer", NULL },
	[MC_SOUNDMANAGER] = { "com/aldenex/apps/util/SoundManager", NULL },
};

static struct method_slot g_methods[MM_COUNT] = {
	[MM_GET_APP_DATA]        = { MC_SYSCTRL, 1, "getAppData", "()[B", NULL },
	[MM_SET_APP_DATA]        = { MC_SYSCTRL, 1, "setAppData", "([B)V", NULL },
	[MM_CONTROLLER_INIT]     = { MC_SYSCTRL, 1, "UK_Controller_Initialize", "()V", NULL },
	[MM_ADD_MENUBAR]         = { MC_SYSCTRL, 1, "AddMenubar", "()V", NULL },
	[MM_UPDATE_DATA_PANEL]   = { MC_SYSCTRL, 1, "UpdateDataPanel", "()V", NULL },
	[MM_REEL_START]          = { MC_SYSCTRL, 1, "onMachineReelStart", "()V", NULL },
	[MM_REEL_STOP]           = { MC_SYSCTRL, 1, "onMachineReelStop", "()V", NULL },
	[MM_SET_CONTROL_CODE]    = { MC_SYSCTRL, 1, "setContrlCode", "(I)V", NULL },
	[MM_SET_EVALUATION]      = { MC_SYSCTRL, 1, "setEvaluationData", "(II)V", NULL },
	[MM_INC_EVALUATION]      = { MC_SYSCTRL, 1, "incEvaluationData", "(I)V", NULL },
	[MM_REQ_SEND_EVALUATION] = { MC_SYSCTRL, 1, "ReqSendEvaluation", "()V", NULL },
	[MM_DATA_SAVE]           = { MC_SYSCTRL, 1, "LordetroDataSave", "()V", NULL },
	[MM_MAX_GAME_COUNT]      = { MC_SYSCTRL, 1, "MaxGameCount", "()V", NULL },
	[MM_SEND_BACK_PRESSED]   = { MC_SYSCTRL, 1, "SendBackPressed", "()V", NULL },
	[MM_APPEAR_DIALOG_CHK]   = { MC_SYSCTRL, 1, "AppearDialogChk", "()I", NULL },
	[MM_GET_LIMIT_GAME]      = { MC_SYSCTRL, 1, "UK_getLimitGame", "()I", NULL },
	[MM_IS_RATE_UP]          = { MC_SYSCTRL, 1, "UK_isRateUp", "()Z", NULL },
	[MM_GET_PROBABILITY]     = { MC_SYSCTRL, 1, "getProbability", "()I", NULL },
	[MM_RATE_UP_HIT_COUNT]   = { MC_SYSCTRL, 1, "onRateUpHitCount", "(I)V", NULL },
	[MM_DIRECT_HIT]          = { MC_SYSCTRL, 1, "onDirectHit", "()V", NULL },
	[MM_APP_GAME_RESUME]     = { MC_SYSCTRL, 1, "AppGameResume", "()V", NULL },
	[MM_ITEM_TIME_CALC]      = { MC_HIGHPROB, 1, "UK_checkItemTimeCalc", "()V", NULL },
	[MM_GET_ITEM_LIST]       = { MC_MOOB, 1, "callGetItemList", "()V", NULL },
	[MM_GET_GAME_MODE]       = { MC_SYSCTRL, 1, "GetGameMode", "()I", NULL },
	[MM_SNS_ONCE_SETTING]    = { MC_SNS, 0, "GetOnceSettingNum", "()I", NULL },
	[MM_PLAYDATA_INSTANCE]   = { MC_PLAYDATA, 1, "getInstance", "()Llordetro/playData;", NULL },
	[MM_SP_PLAY]             = { MC_SOUNDPLAYER, 0, "playSound", "(IIFI)V", NULL },
	[MM_SP_SET_VOLUME]       = { MC_SOUNDPLAYER, 0, "setVolume", "(IF)V", NULL },
	[MM_SP_STOP]             = { MC_SOUNDPLAYER, 0, "stopSound", "(I)V", NULL },
	[MM_SP_STOP_ALL]         = { MC_SOUNDPLAYER, 0, "stopSoundAll", "()V", NULL },
	[MM_SP_NEXT]             = { MC_SOUNDPLAYER, 0, "setSoundNext", "(IIFI)V", NULL },
	[MM_SP_MASTER_VOLUME]    = { MC_SOUNDPLAYER, 0, "setMasterVolume", "(F)V", NULL },
	[MM_SP_PAUSE]            = { MC_SOUNDPLAYER, 0, "Pause", "()V", NULL },
	[MM_SP_RESUME]           = { MC_SOUNDPLAYER, 0, "Resume", "()V", NULL },
	[MM_SM_SET_COMMAND]      = { MC_SOUNDMANAGER, 1, "SetCommand", "(SS[BIISF)V", NULL },
	[MM_IS_SAVE_DATA]        = { MC_SYSCTRL, 1, "isSaveData", "(Z)V", NULL },
	[MM_CHECK_PS_CODE]       = { MC_SYSCTRL, 1, "CheckPlaySessionCode", "(I)V", NULL },
	[MM_GET_PS_CODE]         = { MC_SYSCTRL, 1, "GetPlaySessionCode", "()I", NULL },
	[MM_IS_CALLED_HOME]      = { MC_SYSCTRL, 1, "isCalledHomeAppli", "()I", NULL },
	[MM_NO_MATCH_SAVE_DATA]  = { MC_SYSCTRL, 1, "NoMatchSaveData", "(I)V", NULL },
	[MM_ADD_DIRECTION]       = { MC_SYSCTRL, 1, "AddDirection", "(I)V", NULL },
	[MM_CHECK_USED_ITEM]     = { MC_SYSCTRL, 1, "CheckUsedItem", "()V", NULL },
	[MM_RES_MOVE_TASK]       = { MC_SYSCTRL, 1, "ResMoveTask", "()V", NULL },
	[MM_DISP_MENU_BTN]       = { MC_SYSCTRL, 1, "DispMenuBtn", "()V", NULL },
	[MM_SET_VISIBLE_MENU_BTN] = { MC_SYSCTRL, 1, "SetVisibleMenuBtn", "(Z)V", NULL },
	[MM_SET_MENU_ENABLE]     = { MC_SYSCTRL, 1, "setMenuEnableFlg", "(Z)V", NULL },
};

static struct field_slot g_fields[MF_COUNT] = {
	[MF_SYSBASE_SNS]      = { MC_SYSBASE, 1, "mSnsCalleRen", "Lcalleren/SnsCalleRen;", NULL },
	[MF_PLAYDATA_S_VALUE] = { MC_PLAYDATA, 0, "int_s_value", "[I", NULL },
};

MOS_HIDDEN JavaVM *mos_vm(void)
{
	return g_vm;
}

MOS_HIDDEN int mos_check(JNIEnv *env, const char *what)
{
	if (!(*env)->ExceptionCheck(env))
		return 0;
	fprintf(stderr, "libmos (stand-in): Java exception in %s\n", what ? what : "?");
	fflush(stderr);
	(*env)->ExceptionDescribe(env);
	(*env)->ExceptionClear(env);
	return 1;
}

/*
 * Classes are found from inside a native method, so FindClass uses the
 * loader of the app (also under Robolectric's sandbox loader). A lost race
 * between two threads only drops the extra global ref.
 */
MOS_HIDDEN jclass mos_class(JNIEnv *env, int cls)
{
	jclass c, local, global, expected;

	if (cls < 0 || cls >= MC_COUNT)
		return NULL;
	c = __atomic_load_n(&g_classes[cls].cls, __ATOMIC_ACQUIRE);
	if (c)
		return c;
	local = (*env)->FindClass(env, g_classes[cls].name);
	if (mos_check(env, g_classes[cls].name) || !local)
		return NULL;
	global = (jclass)(*env)->NewGlobalRef(env, local);
	(*env)->DeleteLocalRef(env, local);
	if (!global)
		return NULL;
	expected = NULL;
	if (!__atomic_compare_exchange_n(&g_classes[cls].cls, &expected, global, 0,
			__ATOMIC_ACQ_REL, __ATOMIC_ACQUIRE)) {
		(*env)->DeleteGlobalRef(env, global);
		return expected;
	}
	return global;
}

MOS_HIDDEN jmethodID mos_method(JNIEnv *env, int m)
{
	jmethodID id;
	jclass c;
	struct method_slot *s;

	if (m < 0 || m >= MM_COUNT)
		return NULL;
	s = &g_methods[m];
	id = __atomic_load_n(&s->id, __ATOMIC_ACQUIRE);
	if (id)
		return id;
	c = mos_class(env, s->cls);
	if (!c)
		return NULL;
	if (s->is_static)
		id = (*env)->GetStaticMethodID(env, c, s->name, s->sig);
	else
		id = (*env)->GetMethodID(env, c, s->name, s->sig);
	if (mos_check(env, s->name) || !id)
		return NULL;
	__atomic_store_n(&s->id, id, __ATOMIC_RELEASE);
	return id;
}

MOS_HIDDEN jfieldID mos_field(JNIEnv *env, int f)
{
	jfieldID id;
	jclass c;
	struct field_slot *s;

	if (f < 0 || f >= MF_COUNT)
		return NULL;
	s = &g_fields[f];
	id = __atomic_load_n(&s->id, __ATOMIC_ACQUIRE);
	if (id)
		return id;
	c = mos_class(env, s->cls);
	if (!c)
		return NULL;
	if (s->is_static)
		id = (*env)->GetStaticFieldID(env, c, s->name, s->sig);
	else
		id = (*env)->GetFieldID(env, c, s->name, s->sig);
	if (mos_check(env, s->name) || !id)
		return NULL;
	__atomic_store_n(&s->id, id, __ATOMIC_RELEASE);
	return id;
}

static int static_target(JNIEnv *env, int m, jclass *c, jmethodID *id)
{
	if (m < 0 || m >= MM_COUNT || !g_methods[m].is_static)
		return 0;
	*id = mos_method(env, m);
	if (!*id)
		return 0;
	*c = mos_class(env, g_methods[m].cls);
	return *c != NULL;
}

MOS_HIDDEN int mos_static_void(JNIEnv *env, int m, const jvalue *args)
{
	jclass c;
	jmethodID id;

	if (!static_target(env, m, &c, &id))
		return 0;
	(*env)->CallStaticVoidMethodA(env, c, id, args);
	return !mos_check(env, g_methods[m].name);
}

MOS_HIDDEN int mos_static_int(JNIEnv *env, int m, const jvalue *args, jint *out)
{
	jclass c;
	jmethodID id;
	jint v;

	if (!static_target(env, m, &c, &id))
		return 0;
	v = (*env)->CallStaticIntMethodA(env, c, id, args);
	if (mos_check(env, g_methods[m].name))
		return 0;
	if (out)
		*out = v;
	return 1;
}

MOS_HIDDEN int mos_static_bool(JNIEnv *env, int m, const jvalue *args, jboolean *out)
{
	jclass c;
	jmethodID id;
	jboolean v;

	if (!static_target(env, m, &c, &id))
		return 0;
	v = (*env)->CallStaticBooleanMethodA(env, c, id, args);
	if (mos_check(env, g_methods[m].name))
		return 0;
	if (out)
		*out = v;
	return 1;
}

MOS_HIDDEN int mos_static_obj(JNIEnv *env, int m, const jvalue *args, jobject *out)
{
	jclass c;
	jmethodID id;
	jobject v;

	if (out)
		*out = NULL;
	if (!static_target(env, m, &c, &id))
		return 0;
	v = (*env)->CallStaticObjectMethodA(env, c, id, args);
	if (mos_check(env, g_methods[m].name)) {
		if (v)
			(*env)->DeleteLocalRef(env, v);
		return 0;
	}
	if (out)
		*out = v;
	else if (v)
		(*env)->DeleteLocalRef(env, v);
	return 1;
}

MOS_HIDDEN int mos_call_void(JNIEnv *env, jobject obj, int m, const jvalue *args)
{
	jmethodID id;

	if (!obj || m < 0 || m >= MM_COUNT || g_methods[m].is_static)
		return 0;
	id = mos_method(env, m);
	if (!id)
		return 0;
	(*env)->CallVoidMethodA(env, obj, id, args);
	return !mos_check(env, g_methods[m].name);
}

MOS_HIDDEN int mos_call_int(JNIEnv *env, jobject obj, int m, const jvalue *args, jint *out)
{
	jmethodID id;
	jint v;

	if (!obj || m < 0 || m >= MM_COUNT || g_methods[m].is_static)
		return 0;
	id = mos_method(env, m);
	if (!id)
		return 0;
	v = (*env)->CallIntMethodA(env, obj, id, args);
	if (mos_check(env, g_methods[m].name))
		return 0;
	if (out)
		*out = v;
	return 1;
}

/*
 * No class is looked up here: FindClass would run static initialisers of
 * app classes while Moob's own static initialiser is loading this library.
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env = NULL;

	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	g_vm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL JNI_OnUnload(JavaVM *vm, void *reserved)
{
	JNIEnv *env = NULL;
	int i;

	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK || !env)
		return;
	mos_sound_release(env);
	mos_engine_release(env);
	for (i = 0; i < MC_COUNT; i++) {
		jclass c = __atomic_exchange_n(&g_classes[i].cls, NULL, __ATOMIC_ACQ_REL);
		if (c)
			(*env)->DeleteGlobalRef(env, c);
	}
	for (i = 0; i < MM_COUNT; i++)
		__atomic_store_n(&g_methods[i].id, NULL, __ATOMIC_RELEASE);
	for (i = 0; i < MF_COUNT; i++)
		__atomic_store_n(&g_fields[i].id, NULL, __ATOMIC_RELEASE);
	g_vm = NULL;
}
