package lordetro;

/**
 * Static bridge to native code. Each native method binds by package, class and method name, so
 * moving or renaming this class also breaks the binding, not only changing a function.
 */
public class uk_JniBridge {
    /**
     * Any call throws UnsatisfiedLinkError if the native library has not been loaded yet or lacks
     * the matching symbol.
     */
    public static native int nscnGetNowGame();

	//以下の関数はJNI前提
	//関数名および引数列を変えるときはネイティブ側も合わせて変えること。
    public static native void nscnMenuBtnClick();
    
    public static native void nscnSetting();

    //ネイティブ呼び出し
    public static native void nscnSeisanSend();            //***精算を送信する
    public static native void onGPChangeSettingPlus(int add);       //***設定の変更する…足し算する
    public static native void onGPChangeSetting(int setSet);        //***設定値の変更(設定番号指定)
    public static native void nscnSetToMenuFlg(boolean Flag);      //***フラグ変更
    public static native void nscnCancelButton();                  //***キャンセルボタン
    public static native void nscnOKButton();                      //***OKボタン
    public static native void nscnDeleteData();                    //***データを消去する

    // コイン・払い出し
    public static native void nscnItemUseFixedSave();    //***アイテム使用を確定保存する
    public static native int nscnGetCoinNum();
    public static native int nscnGetPlayOut();          //***払い出しを取得
    public static native int nscnGetPlayIn();           //***BETを取得

    //データーを取得する関数///////////////////////////////////////////
    public static native int[] nscnGetPanelNum();
    public static native int nscnGetMaxGame();
    public static native int nscnGetGameState();
    public static native int nscnGetAutoMode();
    public static native int[] nscnGetUsedItem();              //***使用済みアイテム情報を取得する
    public static native int nscnGetCntGame();                 //***現在のGを取得する
    public static native int[] nscnGetPlayData();
    public static native int[] nscnGetDebugParameter();
    public static native int nscnGetSetNum();
    public static native boolean IsBonus();

    //アイテムを使う////////////////////////////////////////////////////
    public static native void onGPBeginAutoPlay(int in_plus);   //***オートプレイの開始設定
    public static native void onGPBeginBonusCut(boolean flag);  //***ボーナスカットの開始設定
    public static native void onUKItemForce(int item_id);       //***アイテム強制使用

    //アイテムの設定///////////////////////////////////////////////////
    /*
        param  [in]  int in_item_id        アイテムID
        param  [in]  int in_item_param1    パラメータ1
        param  [in]  int in_item_param2    パラメータ2
        param  [in]  int in_item_param3    パラメータ3
        param  [in]  int in_item_param4    パラメータ4
        param  [in]  int in_item_param5    パラメータ5
        param  [in]  int in_item_param6    パラメータ6
        param  [in]  int in_item_param7    パラメータ7
        param  [in]  int in_item_param8    パラメータ8
        param  [in]  int in_item_param9    パラメータ9
        return void
        汎用アイテムを設定する。
    */
    public static native void nscnItem(int in_item_id, int in_item_param1, int in_item_param2, int in_item_param3,
                                int in_item_param4, int in_item_param5, int in_item_param6, int in_item_param7,
                                int in_item_param8, int in_item_param9);
    /*
       param  in_item_id   アイテムID
    */
    public static native boolean nscnItemUsedGameState(int in_item_id);

    public static native void nscnAuto();
    /**
     * Takes and returns Java int arrays. The parameter list is part of the native binding, so
     * changing the array types or the order of the arguments needs the same change on the native
     * side.
     */
    public static native int[] ControlCodeGet( int[] codeNum, int cutNum);

    public static native void nscnGamePause();
    public static native void nscnGameResume();

}
