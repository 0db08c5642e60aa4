package net.evrilix.unikinsdk.controller;

import net.evrilix.unikinsdk.event.UKEventItem;
import net.evrilix.unikinsdk.network.UKResponseData;

/**
 * ユーザ処理定義インターフェース
 *
 */
public interface UKControllerListenerIF {

    /**
     * アプリケーション開始時の処理
     */
    public void initAppInfo();

    /**
     * フラグ含むファイル読み込み
     * @return 処理結果
     */
    public String loadFile();

    /**
     * アプリケーション終了時の処理
     */
    public void onApplicationStop();

    /**
     * ＳＩＭ起動時画面表示
     */
    public void startHome(int type);

    /**
     * ネットワーク開始時処理
     */
    public void onNetworkStart();

    /**
     * ネットワーク終了時処理
     */
    public void onNetworkEnd();

    /**
     * 経費表示
     */
    public void onExpenses();

    /**
     * ネットワーク用レスポンス処理
     *
     * @param data レスポンスデータ
     */
    public void onNetworkResponse(UKResponseData data);

    /**
     * 現在のコイン数を返却する
     *
     * @return コイン数
     */
    public int getUsrPlyCoin();

    /**
     * プログラムとフラグを返す
     *
     * @return フラグ
     */
    public int getUsrPlyIn();

    /**
     * 回転数を返す
     *
     * @return 回転数
     */
    public int getUsrPlyOut();

    /**
     * 設定を返す
     *
     * @return 設定
     */
    public int getUsrPlySetting();

    /**
     * 回転数の変更を返す
     *
     * @return 変更値
     */
    public int getUsrPlyRot();

    /**
     * 方向を返す
     *
     * @return [0]：1～4方向の入力が行われたフレーム数の合計、[1]：2方向の入力が行われたか若しくは入力を行いつづけているか、[2]：最初に入力されたボタン、[3]：直前に入力されたボタン
     */
    public int[] getUsrDirection();

    /**
     * プレイデータを返す
     *
     * @return プレイデータ
     */
    public int[] getUsrPlyData();

    /**
     * アイテム使用データを返す
     *
     * @return 使用アイテムデータ
     */
    public int[] getUseItem();

    /**
     * イベントアイテムデータを返す
     *
     * @return イベントアイテムデータ
     */
    public UKEventItem[] initEventItem();

    /**
     * ポップアップ表示
     */
    public void onMachinePouup();

    /**
     * ダイアログ表示
     */
    public void onMachineDialog();
}
