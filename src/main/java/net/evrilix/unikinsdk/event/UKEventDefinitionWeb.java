/*
 * Turns the "eventdefinition" part of an event JSON into typed objects and hands them to the
 * global event manager. parse reads the "info" section first and, only if "info" is present, lets
 * one inner parser each read works, achieves, measures and apps. Each inner parser keeps its
 * result in its own field. setGlobal must run after parse: it copies those fields into the
 * UKEventManager from UKGlobal, stores the event id and JSON version, and asks the platform to
 * load event data. The apps section reads only the entry keyed by the current UKStorageInfo.appID.
 */
package net.evrilix.unikinsdk.event;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベント(スコア）
 * 
 */
public final class UKEventDefinitionWeb {

	/**
	 * Keys of the objects in the "achieves" array; UKEventAchievesWeb reads name, target, limit
	 * and message with them.
	 */
	public static final String EVENT_ACHIEVES_NAME = "name";
	public static final String EVENT_ACHIEVES_TARGET = "target";
	public static final String EVENT_ACHIEVES_LIMIT = "limit";
	public static final String EVENT_ACHIEVES_DEFAULT = "defa";
	public static final String EVENT_ACHIEVES_VAL = "val";
	public static final String EVENT_ACHIEVES_MESSAGE = "message";

	/**
	 * Both references are set once in the constructor and used by setGlobal.
	 */
	protected UKPlatform _ukPlatform = null;
	protected UKGlobal _global = null;

	/**
	 * Parser instances live as long as this object, so their result fields keep the values from
	 * the last parse that filled them.
	 */
	private UKEventInfoWeb _info;
	private UKEventWorksWeb _eventWorks;
	private UKEventAchievesWeb _eventAchieves;
	private UKEventMeasuresWeb _eventMeasures;
	private UKEventAppsWeb _eventApps;

	public static final String TAG = "eventdefinition";

	/**
	 * global must be non-null. The platform reference is taken from it here, once, and setGlobal
	 * later calls loadEventData on that same reference.
	 */
	public UKEventDefinitionWeb(UKGlobal global) {

		this._global = global;
		this._ukPlatform = global.getPlatForm();
		_info = new UKEventInfoWeb();
		_eventWorks = new UKEventWorksWeb();
		_eventAchieves = new UKEventAchievesWeb();
		_eventMeasures = new UKEventMeasuresWeb();
		_eventApps = new UKEventAppsWeb();

	}

	/**
	 * Checks only that the key exists. With org.json a key holding JSON null still counts as
	 * present, and the getJSONObject or getJSONArray call that follows then throws JSONException.
	 * A null json throws NullPointerException.
	 */
	public boolean isJsonEnabled(JSONObject json, String name) {
		if (json.has(name)) {
			return true;
		}
		return false;
	}

	/**
	 * イベント定義JSONを解析する
	 * 
	 * @param json
	 * @return 解析に失敗した場合は false
	 */
	public boolean parse(JSONObject json) throws JSONException {

		// eventdefinition が存在するか

		if (isJsonEnabled(json, TAG)) {

			// A missing "eventdefinition" key is not an error: parse returns true and nothing is
			// parsed.
			JSONObject js_eventdefinition = json.getJSONObject(TAG);

			// infoが存在するか
			if (isJsonEnabled(js_eventdefinition, _info.TAG)) {
				// Works, achieves, measures and apps are parsed only when "info" is present.
				// Without it, every section is skipped and parse still returns true.
				if (_info.response(js_eventdefinition)== false){

					// Only a failure of the info section is logged, with the simple class name as
					// tag. The later sections return false without logging.
					UKUtilLog.e(this.getClass().getSimpleName(), "解析エラー:"+_info.TAG); 
					return false;
				}

				// Sections are parsed in this order. A JSONException from any of them propagates
				// out of parse, and sections parsed earlier keep their new values.
				if (_eventWorks.response(js_eventdefinition)== false){
					// A false result stops parsing here; sections after this one keep whatever
					// they held before this call.
					return false;
				}

				if (_eventAchieves.response(js_eventdefinition)== false){
					return false;
				}

				if (_eventMeasures.response(js_eventdefinition)== false){
					return false;
				}

				if (_eventApps.response(js_eventdefinition)== false){
					return false;
				}
			}

		}

		// Also reached when "eventdefinition" or "info" is absent, so true does not mean anything
		// was parsed.
		return true;
	}

	/**
	 * Does nothing and still returns true when no "info" section has been parsed, because info
	 * stays null. Sections that were absent in the JSON pass null (or an array from an earlier
	 * parse) to the manager.
	 */
	public boolean setGlobal() {

		UKEventManager _event = _global.getEventManager();

		if (_info.info != null) {
			_event.setEventInfo(_info.info);
			_event.setEventWorks(_eventWorks.works);

			_event.setEventAchieves(_eventAchieves.achieves);

			_event.setEventMeasures(_eventMeasures.eventMeasures);

			_event.setEventApps(_eventApps.eventApps);

			// The play event id is stored before loadEventData runs, so a read of it during that
			// load sees this event's id.
			_global.setPlayEventID(_info.info.id);
			_ukPlatform.loadEventData();

			_global.setJsonVer(_info.info.json_ver);
		}

		return true;
	}

	/**
	 * Reads the "info" object into a fresh UKEventInfo. It is an inner class, so it uses the outer
	 * isJsonEnabled.
	 */
	class UKEventInfoWeb {
		/*******************************
		 * 
		 * イベント情報
		 * 
		 *******************************/
		public static final String TAG = "info";
		public static final String EVENT_ID = "id";
		public static final String EVENT_NAME = "name";
		public static final String EVENT_NORMAL_PLAY = "normal_play";
		public static final String EVENT_UPDATA_DIRECTION = "update_direction";
		public static final String EVENT_UPDATA_SCORE = "update_score";
		public static final String EVENT_MESSAGE = "message";
		public static final String EVENT_BEGIN_DATA = "begin_date";
		public static final String EVENT_END_DATA = "end_date";
		public static final String EVENT_BOOT_MODE = "boot_mode";
		public static final String EVENT_JSON_VER = "json_ver";

		/**
		 * Stays null until a JSON with an "info" key is parsed. setGlobal tests this field to
		 * decide whether to publish anything.
		 */
		UKEventInfo info;

		/**
		 * Each call that finds "info" replaces info with a new object. If the key is missing, the
		 * previous value is kept.
		 */
		public boolean response(JSONObject json) throws JSONException {

			if (isJsonEnabled(json, TAG)) {
				JSONObject js_info = json.getJSONObject(TAG);
				info = new UKEventInfo();
				info.initialize();
				// Every key except json_ver is required; a missing one throws JSONException out of
				// parse.
				info.id = js_info.getInt(EVENT_ID);
				info.name = js_info.getString(EVENT_NAME);
				info.normal_play = js_info.getBoolean(EVENT_NORMAL_PLAY);
				info.updata_direction = js_info
						.getBoolean(EVENT_UPDATA_DIRECTION);
				info.updata_score = js_info.getBoolean(EVENT_UPDATA_SCORE);
				info.message = js_info.getString(EVENT_MESSAGE);
				info.begin_date = js_info.getString(EVENT_BEGIN_DATA);
				info.end_date = js_info.getString(EVENT_END_DATA);
				info.bootmode = js_info.getInt(EVENT_BOOT_MODE);

				// json_ver is the only optional key; for example, a missing json_ver gives 0, and
				// setGlobal passes that 0 to setJsonVer.
				if (isJsonEnabled(js_info, EVENT_JSON_VER)) {
					info.json_ver = js_info.getInt(EVENT_JSON_VER);
				} else {
					info.json_ver = 0;
				}
			}

			// Always true; errors surface only as JSONException.
			return true;
		}
	}

	/**
	 * Builds one UKEventWorks per element of the "works" array, each starting with value 0.
	 */
	class UKEventWorksWeb {
		/*******************************
		 * 
		 * イベント作業
		 * 
		 *******************************/
		public static final String TAG = "works";
		public static final String EVENT_NAME = "name";
		public static final String EVENT_DEFAULT = "default";
		public static final String EVENT_STEP = "step";

		UKEventWorks[] works;

		public boolean response(JSONObject json) throws JSONException {
			if (isJsonEnabled(json, TAG)) {
				JSONArray js_works = json.getJSONArray(TAG);

				int wsize = js_works.length();
				JSONObject work;
				// An empty array leaves works unchanged, so it stays null or keeps an array from
				// an earlier parse.
				if (wsize > 0) {

					works = new UKEventWorks[wsize];

					for (int i = 0; i < wsize; i++) {

						work = js_works.getJSONObject(i);

						// Each element must be an object with a "name" string, or JSONException is
						// thrown.
						works[i] = new UKEventWorks(work.getString(EVENT_NAME));

					}
				}
			}
			return true;
		}
	}

	/**
	 * Builds one UKEventAchieves per element of the "achieves" array.
	 */
	class UKEventAchievesWeb {
		/*******************************
		 * 
		 * イベント達成項目
		 * 
		 *******************************/
		public static final String TAG = "achieves";

		UKEventAchieves[] achieves;

		public boolean response(JSONObject json) throws JSONException {
			if (isJsonEnabled(json, TAG)) {
				JSONArray js_achieves = json.getJSONArray(TAG);

				int asize = js_achieves.length();
				JSONObject achieve;
				if (asize > 0) {

					achieves = new UKEventAchieves[asize];

					for (int i = 0; i < asize; i++) {

						achieve = js_achieves.getJSONObject(i);

						// All four keys are required. For example,
						// {"name":"goal","target":100,"limit":3,"message":"m"} becomes new
						// UKEventAchieves("goal", 100, 3, "m").
						achieves[i] = new UKEventAchieves(
								achieve.getString(EVENT_ACHIEVES_NAME)
								, achieve.getInt(EVENT_ACHIEVES_TARGET)
								, achieve.getInt(EVENT_ACHIEVES_LIMIT)
								, achieve.getString(EVENT_ACHIEVES_MESSAGE));
					}
				}
			}
			return true;
		}

	}

	/**
	 * Builds one UKEventMeasures per element of "measures". Each one has a type_id, a name and
	 * optional integer id lists.
	 */
	class UKEventMeasuresWeb {
		/*******************************
		 * 
		 * イベント成果計
		 * 
		 *******************************/
		public static final String TAG = "measures";
		public static final String EVENT_NAME = "name";
		public static final String EVENT_TYPE_ID = "type_id";
		public static final String EVENT_WORKS = "works";
		public static final String EVENT_ACHIEVES = "achieves";

		UKEventMeasures[] eventMeasures;

		public boolean response(JSONObject json) throws JSONException {
			if (isJsonEnabled(json, TAG)) {
				JSONArray js_eventmeasures = json.getJSONArray(TAG);

				int msize = js_eventmeasures.length();
				JSONObject measure;
				if (msize > 0) {
					eventMeasures = new UKEventMeasures[msize];

					for (int i = 0; i < msize; i++) {

						measure = js_eventmeasures.getJSONObject(i);

						if (measure != null) {
							eventMeasures[i] = new UKEventMeasures();
							eventMeasures[i].type_id = measure
									.getInt(EVENT_TYPE_ID);

							eventMeasures[i].name = measure
									.getString(EVENT_NAME);

							// The lists are reset to null, so a missing or empty "works" or
							// "achieves" array gives null, not an empty array. For example,
							// "works":[2,5] gives {2,5} and "works":[] gives null.
							eventMeasures[i].workIdList = null;
							eventMeasures[i].achieveIdList = null;

							if (isJsonEnabled(measure, EVENT_WORKS)) {
								JSONArray js_works = measure
										.getJSONArray(EVENT_WORKS);
								int wsize = js_works.length();
								if (wsize > 0) {
									eventMeasures[i].workIdList = new int[wsize];
									for (int j = 0; j < wsize; j++) {
										eventMeasures[i].workIdList[j] = js_works
												.getInt(j);
									}
								}
							}

							if (isJsonEnabled(measure, EVENT_ACHIEVES)) {
								JSONArray js_achieves = measure
										.getJSONArray(EVENT_ACHIEVES);
								int asize = js_achieves.length();
								if (asize > 0) {
									eventMeasures[i].achieveIdList = new int[asize];
									for (int j = 0; j < asize; j++) {
										eventMeasures[i].achieveIdList[j] = js_achieves
												.getInt(j);
									}
								}
							}

						}
					}
				}
			}
			return true;
		}

	}

	/**
	 * Reads the block of "apps" keyed by this app's id. It collects lots and mains directly and
	 * uses three nested parsers for calculates, programs and app_measures.
	 */
	class UKEventAppsWeb {
		/*******************************
		 * 
		 * イベント連携
		 * 
		 *******************************/
		public static final String TAG = "apps";
		private static final String EVENT_UKLOTS = "lots";
		private static final String EVENT_UKMAINS = "mains";

		UKEventApps eventApps;

		/**
		 * Nested parsers are created once per UKEventAppsWeb, so their arrays persist across calls
		 * in the same way as the outer sections.
		 */
		private UKEventCalculatesWeb _eventCalculates = new UKEventCalculatesWeb();
		private UKEventProgramsWeb _eventPrograms = new UKEventProgramsWeb();
		private UKEventAppMeasuresWeb eventAppMeasures = new UKEventAppMeasuresWeb();

		public boolean response(JSONObject json) throws JSONException {
			if (isJsonEnabled(json, TAG)) {
				JSONObject js_apps = json.getJSONObject(TAG);

				JSONObject app;

				// Locals start at null, so lots or mains absent from the JSON are passed as null
				// to the setters below.
				int lots[][] = null;

				int mains[] = null;

				// The key is the decimal string of the app id: appID 12 looks up "12". If no entry
				// matches, eventApps is not replaced.
				if (isJsonEnabled(js_apps, Integer.toString(UKStorageInfo.appID))) {
					app = js_apps.getJSONObject(Integer
							.toString(UKStorageInfo.appID));

					eventApps = new UKEventApps();

					// ロット
					if (isJsonEnabled(app, EVENT_UKLOTS)) {
						JSONArray js_lots = app.getJSONArray(EVENT_UKLOTS);

						int lsize = js_lots.length();
						JSONArray lot;
						if (lsize > 0) {

							// A jagged array: an empty inner array leaves its row null. For
							// example, [[1,2],[],[3]] gives {{1,2}, null, {3}}.
							lots = new int[lsize][];
							for (int j = 0; j < lsize; j++) {
								lot = js_lots.getJSONArray(j);

								int psize = lot.length();
								if (psize > 0) {
									lots[j] = new int[psize];
									for (int k = 0; k < psize; k++) {
										lots[j][k] = lot.getInt(k);
									}
								}
							}
						}
					}

					// Nested parsers read from the app object, not from the top-level event
					// definition.
					if (!_eventCalculates.response(app)) {
						return false;
					}

					if (!_eventPrograms.response(app)) {
						return false;
					}

					// メイン
					if (isJsonEnabled(app, EVENT_UKMAINS)) {
						JSONArray js_mains = app.getJSONArray(EVENT_UKMAINS);
						int msize = js_mains.length();
						if (msize > 0) {
							mains = new int[msize];
							for (int i = 0; i < msize; i++) {
								mains[i] = js_mains.getInt(i);
							}
						}
					}

					if (!eventAppMeasures.response(app)) {
						return false;
					}

					// The setters run only after every nested parser has returned true. An earlier
					// false return leaves the newly created eventApps without any of these values.
					eventApps.setLots(lots);
					eventApps.setMains(mains);

					eventApps.setCalcs(_eventCalculates.calculates);
					eventApps.setPrograms(_eventPrograms.programs);
					eventApps.setAppMeasures(eventAppMeasures.eventAppMeasures);
				}

			}
			return true;
		}

		/**
		 * Builds one UKEventCalculates per element of "calculates". Each element requires the
		 * integer keys no, step and point.
		 */
		class UKEventCalculatesWeb {
			/*******************************
			 * 
			 * イベント計算機
			 * 
			 *******************************/
			public static final String TAG = "calculates";
			public static final String EVENT_NO = "no";
			public static final String EVENT_STEP = "step";
			public static final String EVENT_POINT = "point";

			UKEventCalculates[] calculates;

			public boolean response(JSONObject json) throws JSONException {
				if (isJsonEnabled(json, TAG)) {
					JSONArray js_calculates = json.getJSONArray(TAG);

					int csize = js_calculates.length();
					JSONObject calculate;
					if (csize > 0) {
						calculates = new UKEventCalculates[csize];

						for (int i = 0; i < csize; i++) {

							calculate = js_calculates.getJSONObject(i);

							calculates[i] = new UKEventCalculates(
									calculate.getInt(EVENT_NO)
									, calculate.getInt(EVENT_STEP)
									, calculate.getInt(EVENT_POINT));

						}
					}
				}

				return true;
			}

		}

		/**
		 * Builds one UKEventPrograms per element of "programs". All eight integer keys and the
		 * message string are required, or JSONException is thrown.
		 */
		class UKEventProgramsWeb {
			/*******************************
			 * 
			 * イベントプログラム
			 * 
			 *******************************/
			public static final String TAG = "programs";
			public static final String EVENT_COMMAND = "command";
			public static final String EVENT_A = "a";
			public static final String EVENT_B = "b";
			public static final String EVENT_CONDITION = "condition";
			public static final String EVENT_X = "x";
			public static final String EVENT_Y = "y";
			public static final String EVENT_THEN = "then";
			public static final String EVENT_TLSE = "tlse";
			public static final String EVENT_MESSAGE = "message";

			UKEventPrograms[] programs;

			public boolean response(JSONObject json) throws JSONException {
				if (isJsonEnabled(json, TAG)) {
					JSONArray js_programs = json.getJSONArray(TAG);

					int psize = js_programs.length();
					JSONObject program;
					if (psize > 0) {
						programs = new UKEventPrograms[psize];

						for (int i = 0; i < psize; i++) {
							program = js_programs.getJSONObject(i);

							if (program != null) {
								programs[i] = new UKEventPrograms();
								programs[i].command = program
										.getInt(EVENT_COMMAND);
								programs[i].a = program.getInt(EVENT_A);
								programs[i].b = program.getInt(EVENT_B);
								programs[i].condition = program
										.getInt(EVENT_CONDITION);
								programs[i].x = program.getInt(EVENT_X);
								programs[i].y = program.getInt(EVENT_Y);
								programs[i].then = program.getInt(EVENT_THEN);
								programs[i].tlse = program.getInt(EVENT_TLSE);
								programs[i].message = program
										.getString(EVENT_MESSAGE);

							}

						}
					}

				}
				return true;
			}

		}

		/**
		 * Builds one UKEventAppMeasures per element of "app_measures", with optional program and
		 * calc id lists.
		 */
		class UKEventAppMeasuresWeb {

			/*******************************
			 * 
			 * イベント採点基準
			 * 
			 *******************************/
			public static final String TAG = "app_measures";

			private static final String EVENT_PROGRAMS = "programs";
			private static final String EVENT_CALCS = "calcs";

			UKEventAppMeasures eventAppMeasures[];

			public boolean response(JSONObject json) throws JSONException {
				if (isJsonEnabled(json, TAG)) {
					JSONArray js_appmeasures = json.getJSONArray(TAG);

					int msize = js_appmeasures.length();

					// Both are declared outside the loop but given a new array for each element,
					// so no two measures share a list.
					int progids[];
					int calcids[];

					JSONObject js_appmeasure;

					if (msize > 0) {
						eventAppMeasures = new UKEventAppMeasures[msize];
						for (int i = 0; i < msize; i++) {

							js_appmeasure = js_appmeasures.getJSONObject(i);
							// An object is created for every element, even one that has neither
							// list.
							eventAppMeasures[i] = new UKEventAppMeasures();

							if (isJsonEnabled(js_appmeasure, EVENT_PROGRAMS)) {
								JSONArray js_programs = js_appmeasure
										.getJSONArray(EVENT_PROGRAMS);
								int psize = js_programs.length();
								// The setters are called only for non-empty arrays, so an empty or
								// missing list leaves the object's own default.
								if (psize > 0) {
									progids = new int[psize];
									for (int j = 0; j < psize; j++) {
										progids[j] = js_programs.getInt(j);
									}

									eventAppMeasures[i]
											.setProgramIdList(progids);
								}
							}

							if (isJsonEnabled(js_appmeasure, EVENT_CALCS)) {
								JSONArray js_calcs = js_appmeasure
										.getJSONArray(EVENT_CALCS);

								int csize = js_calcs.length();
								if (csize > 0) {
									calcids = new int[csize];
									for (int j = 0; j < csize; j++) {
										calcids[j] = js_calcs.getInt(j);
									}
									eventAppMeasures[i].setCalcuIdList(calcids);

								}

							}

						}
					}

				}
				return true;
			}
		}
	}


}
