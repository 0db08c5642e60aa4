/*
 * Opens a play session for interface 6001. It sends the boot mode from the platform's event info,
 * the current play event ID and the force flag given to the constructor. It then reads a play
 * session code and a setting number and writes both into the global state. The event info object
 * is fetched once at construction, while its bootmode and the event ID are read each time setData
 * runs.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.event.UKEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *６００１面専用
 *
 */
class UKNetworkEventSessionData extends UKNetworkData
{
	public static final String		TAG							= "";

	//----------------------------------------------------------------
	// H->Sのキー
	public static final String		BOOT_MODE					= "boot_mode";
	public static final String 		EVENT_ID					= "event_id";
	public static final String 		FORCE_FLAG					= "force_f";

	//----------------------------------------------------------------
	// S->Hのキー
	public static final String		PLAY_SESSION_CODE			= "play_session_code";
	public static final String		SETTING_N					= "setting_n";

	//----------------------------------------------------------------
	// データ
	private UKEventInfo				_event_info					= null;
	private int						_boot_mode;
	private int						_event_id;
	private int						_force_f;

	private int						_play_session_code;
	private int						_setting_n;

	//================================================================
	/**
	 *
	 * コンストラクタ
	 *
	 * @param global
	 * @param force_f
	 */
	public UKNetworkEventSessionData(UKGlobal global, int force_f) {
		initialize(global, true, true);
		// Set after initialize, which does not touch it; only request reads it.
		_force_f = force_f;
	}

	//================================================================
	/**
	 *
	 * 初期化
	 *
	 * @param global
	 */
	private void initialize(UKGlobal global, boolean request, boolean response) {
		super.initialize(global, TAG, request, response);

		// setData reads bootmode from this object, so getEventinfo must return a non-null object
		// at construction time.
		_event_info = _ukPlatform.getEventinfo();
		_play_session_code = 0;
		// Used only if setGlobal runs without a parsed reply; the only constructor turns the
		// response flag on, so response normally overwrites it.
		_setting_n = 1;
	}

	//================================================================
	/**
	 *
	 * 通信用データ設定
	 *
	 */
	@Override
	public void setData(UKNetworkListener listener) {
		// H->S
		_boot_mode				= _event_info.bootmode;
		_event_id				= _global.getPlayEventID();
	}

	//================================================================
	/**
	 *
	 * リクエストデータ取得
	 *
	 * @return
	 */
	@Override
	public String request() {
		StringBuffer reqData= new StringBuffer();
		// boot_mode
		addResData(reqData, BOOT_MODE, _boot_mode);
		// event_id
		addResData(reqData, EVENT_ID, _event_id);

		// Example: bootmode 1, event 42 and force 0 give
		// "boot_mode":"1","event_id":"42","force_f":"0".
		addResData(reqData, FORCE_FLAG, _force_f);

		return reqData.toString();
	}

	//================================================================
	/**
	 *
	 * レスポンスデータ取得
	 *
	 * @param jobj
	 */
	@Override
	public boolean response(JSONObject jobj) throws JSONException {
		if(isResponse()==true) {
			// getInt accepts a JSON number or a numeric string. It throws JSONException when the
			// key is missing or the value is not numeric.
			_play_session_code		= jobj.getInt(PLAY_SESSION_CODE);
			_setting_n				= jobj.getInt(SETTING_N);
		}
		return true;
	}

	//================================================================
	/**
	 *
	 * レスポンスデータを各種クラスに設定
	 *
	 */
	@Override
	public boolean setGlobal() {
		_global.setSetting(_setting_n);
		_global.setPlaySessionCode(_play_session_code);

		return true;
	}
}
