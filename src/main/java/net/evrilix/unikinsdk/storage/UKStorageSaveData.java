/*
 * Converts play save data between a JSON string and fields. load parses a saved string into the
 * session code, event ID, sequence code, setting, game mode and event object. save builds the
 * string from live values in UKGlobal, reusing only the stored event ID. clear produces a string
 * holding only initstart. The addResData helpers append quoted "key":"value" pairs to a buffer,
 * and isEventParticipate reports whether load found an event object.
 */
package net.evrilix.unikinsdk.storage;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * セーブ情報Class
 */
public final class UKStorageSaveData {

    // セッションタグ
    private int playSessionCode;

    // イベント期間でプレイするとき用のタグ
    private int playEventID;

    // シーケンスコード デバッグ用に保存する
    private int seq_code;
    
    // 初期設定値1~
    private int settingN ;

    // イベントデータ
    private JSONObject event;

    // イベント用プレイモード
    private int _gameMode;

    /// <summary>
    /// 初期化
    /// </summary>
    public void initialize() {
        playSessionCode = 0;
        playEventID = 0;
        seq_code = 0;
        settingN = 0;
        event = null;
        _gameMode = 0;
    }

    public int getGameMode() {
        return _gameMode;
    }

    public int getPlayEventID() {
        return playEventID;
    }

    public JSONObject getEventData() {
        return event;
    }

    public int getPlaySessionCode() {
        return playSessionCode;
    }

    /**
     * シーケンスコード
     * デバッグ用表示
     * @return
     */
    public int getSeqCode() {
        return seq_code;
    }

    /**
     * 初期設定値.1～
     * @return 0未設定
     */
    public int getSetting() {
        return settingN;
    }

    /**
     * データロード
     * @param ukPlatform
     * @param global
     * @param loadData
     * @return
     */
    public boolean load(UKPlatform ukPlatform, UKGlobal global, String loadData) {
        // Any JSONException, including a missing system key such as event_id, returns false.
        // Fields read before the failure keep their loaded values, and the rest stay at the zeros
        // set by initialize.
        try {
            // プレイセーブデータ初期化
            initialize();

            JSONObject jsonObj = new JSONObject(loadData);

            UKUtilLog.d("ロード(共通) 開始");
            if (jsonObj.has("initstart")) {
                global.setInitStart(jsonObj.getInt("initstart"));
            }

            // システム情報
            if (jsonObj.has("system")) {
                JSONObject systemData = jsonObj.getJSONObject("system");

                playEventID =  systemData.getInt("event_id");

                // Json Version
                if (UKStorageSys.chkAppDataVer(0, 2, true)) {
                    playSessionCode = systemData.getInt("ps_code");
                } else if (UKStorageSys.chkAppDataVer(0, 1, true)) {
                    playSessionCode = systemData.getInt("pc_code");
                }
                seq_code = systemData.getInt("seq_code");
                settingN = systemData.getInt("setting");
                _gameMode =systemData.getInt("gameMode");

            }

            // イベント
            event = null;
            if (jsonObj.has("event")) {
                UKUtilLog.d("ロード(イベント) 取得");
                event = jsonObj.getJSONObject("event");
            }

            UKUtilLog.d("ロード(フリー) 開始");
            return true;
        }
        catch (JSONException e) {
            UKUtilLog.e(getClass().getSimpleName(), "ロードデータが不正です");
            e.printStackTrace();
            return false;
        }
    }

    public String save(UKPlatform ukPlatform, UKGlobal global) {
        try {
            StringBuffer saveData = new StringBuffer();
            JSONObject jsonObj = new JSONObject();
            // 共通部分
            UKUtilLog.d("セーブ(共通) 開始");

            // 初期開始フラグ
            jsonObj.put("initstart", global.getInitStart());

            // システム情報
            JSONObject systemData = new JSONObject();
            // プレイタグの保存
            systemData.put("ps_code", global.getPlaySessionCode());
            // In game mode 1 the current event ID from UKGlobal is written. Otherwise the ID kept
            // from the last load is written back, which is 0 unless load has run.
            if (global.getGameMode() == 1) {
                systemData.put("event_id", global.getPlayEventID());
            }
            else {
                // 退避していたデータを使用
                systemData.put("event_id", playEventID);
            }
            // シーケンスコードを保存
            systemData.put("seq_code", global.getNetworlManager().getSeq_code());

            // Setting
            systemData.put("setting", global.getSetting() );
            systemData.put("gameMode", global.getGameMode() );
            jsonObj.put("system", systemData);

            // イベント情報
            UKUtilLog.d("セーブ(イベント) 開始");
            // The event entry is whatever saveData2 returns. save writes only ps_code, never
            // pc_code, so data it produces is read back through the 0.2 branch of load.
            jsonObj.put("event", global.getEventManager().saveData2());

            // フリースペース情報
            UKUtilLog.d("セーブ(フリー) 開始");

            saveData.append(jsonObj.toString());
            return saveData.toString();

        } catch (JSONException e) {
            UKUtilLog.e(getClass().getSimpleName(), "セーブデータが不正です");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * セーブデータクリア
     * 初期開始フラグのみを残したセーブデータを作成する
     * @param ukPlatform
     * @param global
     * @return
     */
    public String clear(UKPlatform ukPlatform, UKGlobal global) {

        try {
            // プレイセーブデータ初期化
            initialize();

            StringBuffer saveData = new StringBuffer();
            JSONObject jsonObj = new JSONObject();

            // 共通部分
            UKUtilLog.d("セーブ(共通) 開始");

            // 初期開始フラグ
            jsonObj.put("initstart", global.getInitStart());

            // イベント情報
            UKUtilLog.d("セーブ(イベント) 開始");

            // フリースペース情報
            UKUtilLog.d("セーブ(フリー) 開始");

            saveData.append(jsonObj.toString());
            return saveData.toString();

        } catch (JSONException e) {
            UKUtilLog.e(getClass().getSimpleName(), "リクエストパラメーターが不正です");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * res形式に直すためのヘルパ処理
     * @param resDataStr
     * @param key
     * @param value
     */
    public void addResData(StringBuffer resDataStr, String key, int value) {
        addResData(resDataStr, key, Integer.toString(value));
    }
    public void addResData(StringBuffer resDataStr, String key, String value) {
        // A comma is added only when the buffer already holds text, so the first pair has none.
        // Values are quoted even for ints; for example, ("a",5) then ("b","x") gives
        // "a":"5","b":"x".
        if(!resDataStr.toString().equals("")) {
            resDataStr.append(",");
        }

        resDataStr.append("\"");
        resDataStr.append(key);
        resDataStr.append("\"");
        resDataStr.append(":");

        resDataStr.append("\"");
        resDataStr.append(value);
        resDataStr.append("\"");
    }

    public boolean isEventParticipate() {
        if (event == null) {
            return false;
        }
        return true;
    }
}
