/*
 * Reads and updates the UK settings held in playData's int_s_value array and reports them to a
 * listener set by the host. Initialize must run first, since it caches the array most instance
 * methods read. The listener and response objects must be set before UK_setSlotSetting,
 * startingNotify or isUKRateUpCountGame are used. startingNotify works through the static
 * mInstance, so getInstance must have been called.
 */
package lordetro;

import calleren.SnsCalleRen;

import lordetro.enums.GPBonusCut;

/** UK用項目のみロジブンの不定期から操作をとらえる。
 * 状態の保持・台と連携したリスナーを設定する。
 *
 */
public class UK_Controller{

	/**
	 * Creates the shared instance on first call; the constructor also resets all control codes.
	 */
	public static UK_Controller getInstance(){
		if( mInstance == null )
			mInstance = new UK_Controller();
		return mInstance;
	}
	public UK_Controller(){
		UK_ControleCode.UK_initControleCode();
	}

	public void setListenerInstance(GPControllerListenerIF _listener){
		_simListener = _listener;
	}

	public void setResponseInstance(GPControllerResponseIF _respond){
		_simResponse = _respond;
	}

	GPControllerListenerIF _simListener;
	GPControllerResponseIF _simResponse;

	/** SLOT SETTING */
	public void UK_setSlotSetting( int slotSetting ){
	    int[] int_s_value = this.int_s_value;

        int_s_value[playData.INT_SETTING_NUM] = slotSetting;
		/** Setting Range */
		if(int_s_value[playData.INT_SETTING_NUM] > playData.SETTEI_6){
			int_s_value[playData.INT_SETTING_NUM] = playData.SETTEI_6;
		}
		_simListener.onGPChangeSetting(int_s_value[playData.INT_SETTING_NUM]);
	}

	public void UK_extendLimitGame(int extend){
		// Reads playData directly rather than the cached field, so this works even before
		// Initialize. For example, 19,900 plus 250 is clamped to 20,000.
		int[] int_s_value = playData.getInstance().int_s_value;

		int_s_value[playData.INT_MAX_GAMECOUNT] += extend;

		if(int_s_value[playData.INT_MAX_GAMECOUNT] > DfUK.LIMIT_GAME_MAX){
			int_s_value[playData.INT_MAX_GAMECOUNT] = DfUK.LIMIT_GAME_MAX;
		}
	}

	/** Auto ON / OFF
	 *
	 * @return
	 */
	public boolean UK_isAuto()
	{
		if( int_s_value[playData.INT_AUTO_MODE] != 0 )
					return true;
			return false;
	}

	/** Fast Auto ON / OFF
	 *
	 * @return
	 */
	public boolean UK_isFastAuto()
	{
			if( int_s_value[playData.INT_AUTO_MODE] == playData.AUTO_TECNIC_HIGH || int_s_value[playData.INT_AUTO_MODE] == playData.AUTO_TECNIC_SHIGH )
				return true;
		return false;
	}



	/** 自動プレイの場合のスピード変更
	 * @return 変更したスピード
	 * 	 */
	public int UK_GetAutoSpeed()
	{
	    int[] int_s_value = this.int_s_value;

		// Bonus cut gives super-high speed only as a fallback, because the two fast auto modes
		// return their own speed first. Bonus cut with AUTO_TECNIC_HIGH therefore yields
		// AUTO_SPEED_HIGH (2), not 5.
		int aspeed = DfUK.AUTO_SPEED_NML;
		if( int_s_value[playData.INT_BNS_CUT] == 1 )
			aspeed = DfUK.AUTO_SPEED_S_HIGH;

		switch (int_s_value[playData.INT_AUTO_MODE]) {
			case playData.AUTO_TECNIC_HIGH:
				return DfUK.AUTO_SPEED_HIGH;
			case playData.AUTO_TECNIC_SHIGH:
				return DfUK.AUTO_SPEED_S_HIGH;
		}

		return aspeed;
	}

	public int UK_getSlotSetting()
	{
		return int_s_value[playData.INT_SETTING_NUM];
	}

	public int UK_getLimitGame()
	{
	    return int_s_value[playData.INT_MAX_GAMECOUNT];
	}

	public boolean UK_getBonusCut(){
        return int_s_value[playData.INT_ITEM_BONUS_CUT] != 0;
	}

	/**
	 * @return 倍率（未設定なら100）
	 */
	public double UK_getProbability( int kind )
	{
		int rate = int_s_value[playData.INT_ITEM_RATEUP_RATE];

		// An unset rate of 0 means 100, so a stored 150 returns 150.0 and nothing stored returns
		// 100.0.
		if ( rate == 0 )
			rate = 100;

		return rate;
	}

	/** 使用されたアイテムの動的更新
	 * @return
	 */
	public int[] GetUsedItem(){

        // Fresh array each call, in order: setting item, auto-play item, bonus-cut item, force
        // item.
        return new int[]{playData.getInstance().int_s_value[playData.INT_USED_ITEM_SETTEI], playData.getInstance().int_s_value[playData.INT_USED_ITEM_AUTOPLAY], playData.getInstance().int_s_value[playData.INT_USED_ITEM_BONUSCUT], playData.getInstance().int_s_value[playData.INT_USED_ITEM_FORCE]};
	}
	/** 直撃が発生したときに予約が発動：する */
	public void onDirectHit(){
		if ( this.int_s_value[playData.INT_USED_ITEM_FORCE] != DfUK.DYNAMIC_ITEM_GAME_LIMIT && this.int_s_value[playData.INT_USED_ITEM_FORCE] != DfUK.DYNAMIC_ITEM_TIME_LIMIT )
			this.int_s_value[playData.INT_USED_ITEM_FORCE] = DfUK.ITEM_NOT_FORCE;
	}

    /**
     * うっかり予約時です。
     * @param type 確率アップアイテムの種別
     * @return
     */
	public boolean isUKRateUpCountGame( int type ){
		return _simResponse.isUKRateUpCountGame(type);
	}

	public static void startingNotify(){

		int[] int_s_value = playData.getInstance().int_s_value;

		// The setting is always reported. Bonus cut is reported only when its slot equals
		// ITEM_BNSCUT, and a force item only when positive, so ITEM_NOT_FORCE and 0 are skipped.
		mInstance._simListener.onGPChangeSetting( int_s_value[playData.INT_SETTING_NUM] );

		/** 0:NoItem 1300:BonusCUT */
		if(int_s_value[playData.INT_USED_ITEM_BONUSCUT] == DfUK.ITEM_BNSCUT){
			mInstance._simListener.onGPBeginBonusCut(GPBonusCut.ON);
		}

		if(int_s_value[playData.INT_USED_ITEM_FORCE] > 0){
			mInstance._simListener.onUKItemForce(int_s_value[playData.INT_USED_ITEM_FORCE]);
		}
	}

	int UK_GetGameState() {
		return 0;
	}

	public static UK_Controller mInstance;   //SimLogic


	private int[] int_s_value;
	private int[] int_m_value;

	/** 初期化 */
	public void Initialize()
	{
		// These are the same array objects playData holds, so writes through them change
		// playData's state.
		int_s_value = playData.getInstance().int_s_value;
		int_m_value = playData.getInstance().int_m_value;

		// Must follow the assignment above, since UK_setLimitGame reads the cached array.
		UK_setLimitGame(); //限定ゲーム数を範囲内へセット
	
		if(int_s_value[playData.INT_SETTING_NUM] <= 0){
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.getInstance().GetSettingNum();
		}

	    // A saved flag of 1 re-marks the force item as used and is then cleared, so it applies
	    // only once.
	    if(int_s_value[playData.INT_UK_ITEM_USED_SAVE] == 1){
	        SnsCalleRen.mInstance.SetForceItemUsed(true);
            int_s_value[playData.INT_UK_ITEM_USED_SAVE] = 0;
        }
	}

	/** 限定残ゲーム セット（範囲外なら10000G） */
	void UK_setLimitGame()
	{
	    int[] int_s_value = this.int_s_value;

		// Out of range in either direction falls back to 10,000, e.g. 5,000 and 25,000 both become
		// 10,000, unlike the clamp in UK_extendLimitGame.
		if( (int_s_value[playData.INT_MAX_GAMECOUNT] < DfUK.DEFAULT_GAME_MAX) ||( int_s_value[playData.INT_MAX_GAMECOUNT] > DfUK.LIMIT_GAME_MAX )) {
			int_s_value[playData.INT_MAX_GAMECOUNT] = DfUK.DEFAULT_GAME_MAX;
		}
	}


	boolean UK_executeItemMode() {
    	return false;
	}

	int UK_executeItemForce() {
		return 0;
	}
}
