/*
 * Carries the player's session values (coin, rotation, in/out and setting counts plus two int
 * arrays) from the platform into a JSON request fragment. setData copies the current values from
 * _ukPlatform, and request then serializes them under the USR_PLY_* keys as a "session":{...}
 * fragment. The response side accepts any input and applies nothing. Fields are reset by
 * initialize on construction, so calling request before setData sends zero counts, setting 1 and
 * an empty direction array.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * セッション情報 リクエスト/レスポンスクラス
 */
class UKSession extends UKNetworkData {

    // TAG
    public static final String TAG              = "session";

    /**
     * コイン各スロット - リクエスト/レスポンス
     */
    public static final String USR_PLY_COIN 	= "usr_ply_coin";
	/**
	 * 回転中スロットマシン - リクエスト/レスポンス
	 */
    public static final String USR_PLY_ROT 	    = "usr_ply_rot";
	/**
	 * 配当成立時のサプライズPAY - リクエスト/レスポンス
	 */
    public static final String USR_PLY_DATA_SP 	= "usr_ply_data_sp";
    /**
     * Key for usr_direction; unlike the surprise-pay array it is written on every request, as an
     * empty array when unset.
     */
    public static final String USR_PLY_DIRECTION= "usr_ply_direction";
	/**
	 * 前回のINのあった日時 - リクエスト/レスポンス
	 */
    public static final String USR_PLY_IN 	    = "usr_ply_in";
	/**
	 * 前回のOUTのあった日時 - リクエスト/レスポンス
	 */
    public static final String USR_PLY_OUT 	    = "usr_ply_out";
	/**
	 * 基本設定値 - リクエスト/レスポンス
	 */
    public static final String USR_PLY_SETTING_N = "usr_ply_setting_n";

    /**
     * コイン各スロット - リクエスト/レスポンス
     */
	int 	usr_ply_coin        = 0;
	/**
	 * 回転中スロットマシン - リクエスト/レスポンス
	 */
	int 	usr_ply_rot         = 0;
	/**
	 * Surprise-pay values copied from the platform; when null, the USR_PLY_DATA_SP key is left out
	 * of the request entirely.
	 */
	int[]   usr_ply_data_sp     = null;
	/**
	 * Direction values; null is still sent, as an empty array, so the direction key is present in
	 * every request this class builds.
	 */
	int[]   usr_direction  		= null;
	/**
	 * 前回のINのあった日時 - リクエスト/レスポンス
	 */
	int     usr_ply_in        	= 0;
	/**
	 * 前回のOUTのあった日時 - リクエスト/レスポンス
	 */
	int     usr_ply_out       	= 0;
	/**
	 * 基本設定値 - リクエスト/レスポンス
	 */
    int     usr_ply_setting_n   = 1;

    /**
     * constructor
     * @param ukGlobal {@link UKGlobal}
     */
    public UKSession( UKGlobal ukGlobal ) {
        // The single-argument form always builds a request-only instance.
        initialize(ukGlobal, true, false);
	}

    /**
     * コンストラクタ
     * @param ukGlobal {@link UKGlobal}
     * @param isReq    リクエストで使用する場合true 、使用しない場合false
     * @param isResp   レスポンスで使用する場合true 、使用しない場合false
     */
    public UKSession(UKGlobal ukGlobal, boolean isReq, boolean isResp) {
        initialize(ukGlobal, isReq, isResp);
    }

    /**
     * 初期化
     * @param global
     * @param isReq     true=リクエスト
     * @param isResp    true=レスポンス
     */
    private void initialize(UKGlobal global, boolean isReq, boolean isResp) {
        super.initialize(global, TAG, isReq, isResp);

        usr_ply_coin = 0;
        usr_ply_rot = 0;
        usr_ply_data_sp = null;
        usr_direction = null;
        usr_ply_in = 0;
        usr_ply_out = 0;
        usr_ply_setting_n = 1;
    }

	/**
	 * データをGlobalからセット
	 */
	@Override
    public void setData(UKNetworkListener networkListener) {
		// Locks this instance so the seven values are taken together relative to other code
		// synchronizing on it; request itself does not take this lock.
		synchronized(this) {
			usr_ply_coin      = _ukPlatform.getUsrPlyCoin();
			usr_ply_rot       = _ukPlatform.getUsrPlyRot();
			usr_ply_data_sp   = _ukPlatform.getUsrPlyData();
			usr_direction     = _ukPlatform.getUsrDirection();
			usr_ply_in 	      = _ukPlatform.getUsrPlyIn();
			usr_ply_out 	  = _ukPlatform.getUsrPlyOut();
			usr_ply_setting_n = _ukPlatform.getUsrPlySetting();
		}
    }

	/**
	 * リクエストデータをJson形式の文字列に変換
	 * @return リクエスト文字列
	 */
	@Override
	public String request() {
		// The result is a bare "key":{object} fragment with no enclosing braces, meant for
		// splicing into a larger JSON object. On JSONException, whatever was appended so far is
		// returned, for example just "session": if a put fails.
		StringBuffer requestString = new StringBuffer();
		try {
			JSONObject sessionJson = new JSONObject();

			JSONArray dataSpJson = new JSONArray();
			if(usr_ply_data_sp != null) {
				// サプライズPAY
				for(int i = 0; i < usr_ply_data_sp.length; i++){
					dataSpJson.put(usr_ply_data_sp[i]);
				}
			}

			JSONArray dirJson = new JSONArray();
			if(usr_direction != null) {
				for(int i = 0; i < usr_direction.length; i++){
					dirJson.put(usr_direction[i]);
				}
			}

			// 文字列としてセット
			requestString.append("\"");
			requestString.append(TAG);
			requestString.append("\"");
			requestString.append(":");

			// 各種データセット
			sessionJson.put(USR_PLY_COIN, usr_ply_coin);
			sessionJson.put(USR_PLY_ROT, usr_ply_rot);
			sessionJson.put(USR_PLY_IN, usr_ply_in);
			sessionJson.put(USR_PLY_OUT, usr_ply_out);
			sessionJson.put(USR_PLY_SETTING_N, usr_ply_setting_n);

			if (usr_ply_data_sp != null) {
				sessionJson.put(USR_PLY_DATA_SP, dataSpJson);
			}
			// 未設定の場合は空配列を送る
			sessionJson.put(USR_PLY_DIRECTION, dirJson);

			requestString.append(sessionJson.toString());

		} catch(JSONException e) {
			UKUtilLog.e(getClass().getSimpleName(), "リクエストパラメーターが不正です");
			e.printStackTrace();
		}
		return requestString.toString();
	}

	/**
	 * レスポンスデータを書き込み
	 */
	@Override
	public boolean response(JSONObject mainJson) throws JSONException {
		// The result of isResponse is not used and true is returned, so a session response always
		// succeeds and stores nothing.
		isResponse();
		return true;
	}

	@Override
	public boolean setGlobal() {
		return true;
	}
}
