/*
 * Reads the purchased sound-pack number from a server response and hands it to the global state.
 * The class is response-only: request logs an error and returns null, and setData only zeroes the
 * value. response parses the string under the "sound_pack" key into an int, and setGlobal passes
 * that int to _global. response must therefore run before setGlobal for a parsed value to be
 * applied rather than 0.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 効果音パック リクエスト/レスポンス
 */
class UKSoundPack extends UKNetworkData {

    // TAG
    public static final String TAG		= "sound_pack";

    // 効果音パックの種類
    private int _soundPack;

    /**
     * コンストラクタ
     * @param ukGlobal {@link UKGlobal}
     */
    public UKSoundPack(UKGlobal ukGlobal) {
        initialize(ukGlobal, false, true);
    }

    /**
     * 初期化
     * @param global    {@link UKGlobal}
     * @param isReq     true=リクエスト
     * @param isResp    true=レスポンス
     */
    private void initialize(UKGlobal global, boolean isReq, boolean isResp) {
        super.initialize(global, TAG, isReq, isResp);

        _soundPack = 0;
    }

    /**
     * データをGlobalからセット
     * @param networkListener {@link UKNetworkListener}
     */
    @Override
    public void setData(UKNetworkListener networkListener) {
        _soundPack = 0;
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
     * @param mainJson
     */
    @Override
    public boolean response(JSONObject mainJson) throws JSONException {
        // チェック
        if (isResponse() == true
                && isJsonEnabled(mainJson, getTag()) == true) {
            // 効果音パックの種類を取得
            String soundPack = mainJson.getString(getTag());
            if (soundPack == null) {
                // エラー
                return false;
            }
            // Integer.parseInt throws NumberFormatException for non-numeric text such as an empty
            // string, and this method does not catch it; "3" yields 3.
            _soundPack = Integer.parseInt(soundPack);
        }
        return true;
    }

    /**
     * レスポンスデータを適用
     */
    @Override
    public boolean setGlobal() {
        _global.setSoundPackPurchase(_soundPack);
        return true;
    }
}
