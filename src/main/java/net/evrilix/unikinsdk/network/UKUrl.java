/*
 * Receives the server's URL set from the "url" object of a response and stores it in UKGlobal.
 * response reads four string fields with getString, which throws JSONException if any key is
 * missing. It immediately pushes the sound-pack URL to the home controller. setGlobal later copies
 * all four URLs to _global. request is not used and returns null.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL情報 リクエスト/レスポンス
 */
class UKUrl extends UKNetworkData {

    // TAG
    public static final String TAG = "url";
    /**
     * PARAMETER
     */
    public static final String SYS_URL 			= "sys_url";
    public static final String HALL_APPLI_URL   = "hall_appli_url";
    public static final String RES_LIST_URL     = "resource_list_url";
    public static final String SOUND_PACK_URL   = "sound_pack_url";

    String sys_url;
    String hall_appli_url;
    String resource_list_url;
    String sound_pack_url;

    /**
     * コンストラクタ
     * @param ukGlobal コモン
     */
    public UKUrl(UKGlobal ukGlobal){
        initialize(ukGlobal, false, true);
    }

    /**
     * 初期化
     * @param global コモン
     * @param isReq  リクエストで使用するか
     * @param isResp レスポンスで使用するか
     */
    private void initialize(UKGlobal global, boolean isReq, boolean isResp) {
        super.initialize(global, TAG, isReq, isResp);

        sys_url 			= "";
        hall_appli_url 		= "";
        sound_pack_url      = "";
    }

    /**
     * データをGlobalからセット
     */
    @Override
    public void setData(UKNetworkListener networkListener) {
        // Clears three of the URLs under this object's lock; resource_list_url keeps its previous
        // value until the next response overwrites it.
        synchronized(this) {
            // URLリストのクリア
            sys_url 			= "";
            hall_appli_url 		= "";
            sound_pack_url      = "";
        }
    }

    /**
     * リクエストデータをJson形式の文字列に変換
     * @return リクエスト文字列
     */
    @Override
    public String request() {
        UKUtilLog.e(getClass().getSimpleName(), "★★★使用されないはず");
        return null;
    }

    /**
     * レスポンスデータを書き込み
     */
    @Override
    public boolean response(JSONObject mainJson) throws JSONException {

        if(isResponse() == true) {
            // With org.json, getJSONObject throws JSONException when the "url" key is absent or
            // not an object, so an incomplete response propagates an exception to the caller
            // rather than returning false.
            JSONObject urlJson = mainJson.getJSONObject(getTag());
            if(urlJson == null) {
                // エラー
                return false;
            }
            // システム系URL
            sys_url 			= urlJson.getString(SYS_URL);
            // ホール連携アプリURL
            hall_appli_url 		= urlJson.getString(HALL_APPLI_URL);
            // リソースリストURL
            resource_list_url   = urlJson.getString(RES_LIST_URL);
            // 効果音パックURL
            sound_pack_url      = urlJson.getString(SOUND_PACK_URL);
            // 効果音パックURLを設定
            _global.getPlatForm().getControllerHome().setSoundPackUrl(sound_pack_url);
        }
        return true;
    }

    /**
     * レスポンスデータを適用
     */
    @Override
    public boolean setGlobal() {
        // システム系URL
        _global.setSysUrl(sys_url);
        // ホール連携アプリURL
        _global.setHallAppliUrl(hall_appli_url);
        // リソースリストURL
        _global.setResListUrl(resource_list_url);
        // 効果音パックURL
        _global.setSoundPackUrl(sound_pack_url);
        return true;
    }
}
