package lordetro;

import calleren.SnsCalleRen;

public class UK_ItemHighProbability {
	
	/* ************************************************************ */
	/* // 確率アップ有効判定 */
	/* // 返り値 : 確率アップアイテム有効時 true */
	/* ************************************************************ */
	public static boolean UK_isRateUp() {
		int[] int_s_value = playData.getInstance().int_s_value;
		return int_s_value[playData.INT_ITEM_RATEUP_TYPE] != 0;
	}

	/* ************************************************************ */
	/*
	 * // タイムカウント処理 -UKTime_Calc
	 */
	/* // 機 能 : 毎ゲーム時に、残有効時間を確認する */
	/* // 引 数 : */
	/* // 返り値 : */
	/* ************************************************************ */
	public static void UK_checkItemTimeCalc() {
		// Order matters. Expiry is checked first. Then the previous check time is compared with the
		// clock before it is overwritten, since updating first would compare now with now. While
		// int_m_value[ITEM_RATEUP_HUSEI] is set, the item is cleared on every call.
		int[] int_m_value = playData.getInstance().int_m_value;

		/* アイテム有効時間調査 */
		UK_CheckTimeRateUp(); /* 確率アップ */

		/* 時間の巻き戻しを検出 */
		UK_PlayInjustice.UK_InjusticeItemTimeCheck();
	
		/* 前回確認時間の更新 */
		UK_setRateUpTime();

		if (int_m_value[playData.ITEM_RATEUP_HUSEI] != 0) {
			UK_clearRateUpItem();
		}
	}

	public static void UK_drawHatsudoTelop() {
		int[] int_s_value = playData.getInstance().int_s_value;
		

		/* 発動情報が変わった時だけテロップを更新 */
		if (int_s_value[playData.INT_ITEM_RATEUP_DISP_OLD] != int_s_value[playData.INT_ITEM_RATEUP_DISP]) {
			if ((int_s_value[playData.INT_ITEM_RATEUP_DISP] != 0)) {
				SnsCalleRen.mInstance.usingTelop.SetDrawFlg(true);
				SnsCalleRen.mInstance.UpdateUsingTelop();
			} else {
				SnsCalleRen.mInstance.usingTelop.SetDrawFlg(false);
				SnsCalleRen.mInstance.UpdateUsingTelop();
			}
		}
		int_s_value[playData.INT_ITEM_RATEUP_DISP_OLD] = int_s_value[playData.INT_ITEM_RATEUP_DISP];

	}
	
	public static int UK_isRateUpHosyou() {

		// Returns the carried-over item id only while guaranteed games remain, and 0 otherwise.
		int[] int_s_value = playData.getInstance().int_s_value;
		

		if ((int_s_value[playData.INT_RATEUP_HOSYOU_STOCK] > 0) // 保証残りがあること
				&& (int_s_value[playData.INT_RATEUP_HOSYOU_TYPE] != 0)) { // 保証対象アイテムがあること
			return int_s_value[playData.INT_RATEUP_HOSYOU_TYPE];
		}
		return 0;

	}

	public static void UK_setRateUpStartTime() {

		// Turns the stored duration into an end time once, then zeroes
		// int_s_value[INT_ITEM_RATEUP_TIME] so a second call does nothing.
		int[] int_s_value = playData.getInstance().int_s_value;

		/* アイテム有効時間がセットされていなければ何もしない */
		if (int_s_value[playData.INT_ITEM_RATEUP_TIME] == 0)
		{
			return;
		}

		/* 現在の時間の取得 */
		long nowTime = System.currentTimeMillis();

		/* 開始時間を格納 */
		int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_LOW] = (int) nowTime;
		// Times are split across two ints. The int cast keeps the low 31 bits, which are read back
		// with & 0x7FFFFFFF, and the shift keeps the rest. Example: 2^31 + 5 stores -2147483643
		// and 1, read back as 5 + (1 << 31).
		int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_HIGH] = (int) (nowTime >> 31);

		/* 有効時間を現在の時間と足して、終了時間に格納 */
		long tmpTime = nowTime + int_s_value[playData.INT_ITEM_RATEUP_TIME];
		int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] = (int) tmpTime;
		int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] = (int) (tmpTime >> 31);
		int_s_value[playData.INT_ITEM_RATEUP_TIME] = 0; /* 有効開始時に有効時間は0にする */
	}
	
	static void UK_setRateUpTime() {

		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;
		
		/* ゲーム数アイテム使用時は、時間設定不要 */
		if (int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] != 0)
		{
			return;
		}

		/* 現在の時間の取得 */
		long nowTime = System.currentTimeMillis();

		/* 毎回変数に格納 */
		int_m_value[playData.ITEM_RATEUP_SAVETIME_LOW] = (int) nowTime;
		int_m_value[playData.ITEM_RATEUP_SAVETIME_HIGH] = (int) (nowTime >> 31);
	}

	/* ************************************************************ */
	/* // 未消化保証数の持ち越し設定 */
	/* ************************************************************ */
	static void UK_setRateUpHosyouCount() {
		
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;
		
		int used;
		// This is indexed by int_s_value[INT_ITEM_RATEUP_TYPE], which the item setters only set to
		// 1, so the used count comes from int_s_value[INT_RATEUP_BONUS_CNT]. Index 0 is never read
		// because of the > 0 test.
		int usedCountSlot[] = { -1, playData.INT_RATEUP_BONUS_CNT }; // アイテム種別ごとの保証消化数の格納位置

		if (int_s_value[playData.INT_ITEM_RATEUP_TYPE] > 0) {
			used = int_s_value[usedCountSlot[int_s_value[playData.INT_ITEM_RATEUP_TYPE]]];
		} else {
			used = 0;
		}

		// 保証Max数
		int total = int_s_value[playData.INT_ITEM_RATEUP_HOSYOU_NUM];

		// Example: total 100 with 30 used carries 70 into int_s_value[INT_RATEUP_HOSYOU_STOCK].
		// This is skipped after a detected rollback.
		if (used < total) // 保証Max数未満
		{
			/* 未消化保証数の持ち越し */
			if (int_m_value[playData.ITEM_RATEUP_HUSEI] == 0) {
				int_s_value[playData.INT_RATEUP_HOSYOU_TYPE] = int_s_value[playData.INT_ITEM_RATEUP_TYPE]; // 有効無効アイテム
				int_s_value[playData.INT_RATEUP_HOSYOU_STOCK] = total - used;
			}
		}
	}

	public static void UK_clearRateUpItem() {
		
		// The carry-over must run before int_s_value[INT_ITEM_RATEUP_TYPE] is zeroed, because it
		// reads that value.
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;

		/* 持ち越し保証のセット */
		UK_setRateUpHosyouCount();

		/* for internal use */
		int_s_value[playData.INT_USED_ITEM_FORCE] = -1; // 出現アイテムNo
		int_s_value[playData.INT_ITEM_RATEUP_TYPE] = 0; // 有効無効アイテム
		int_s_value[playData.INT_ITEM_RATEUP_RATE] = 0; // アイテムNo
		int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] = 0; // 発動ゲームカウンタ
		int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] = 0; // アイテム有効時間
		int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] = 0; // アイテム有効時間
		int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_LOW] = 0; // アイテム有効時間
		int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_HIGH] = 0; // アイテム有効時間
		int_m_value[playData.ITEM_RATEUP_SAVETIME_LOW] = 0; // 2回目以降のゲーム用の現状時間
		int_m_value[playData.ITEM_RATEUP_SAVETIME_HIGH] = 0; // 2回目以降のゲーム用の現状時間
		
		int_s_value[playData.INT_ITEM_RATEUP_DISP] = 0; // 発動情報
		int_s_value[playData.INT_ITEM_HOSYOU_NO_COUNT] = 0;
		int_s_value[playData.INT_RATEUP_HOSYOU_PRE_ACTIVE] = 0;

	}

	static void UK_CheckTimeRateUp() {

		// Only started time items reach the clock comparison. If the duration and the end time are
		// both 0, the rebuilt end time is 0 and the item clears at once.
		int[] int_s_value = playData.getInstance().int_s_value;
		

		/* 時間アイテム使用時 */
		if (int_s_value[playData.INT_ITEM_RATEUP_TYPE] == 0)
		{
			return; /* 確率アップ有効でない時は何もせずメインループに戻る */
		}

		else if ((int_s_value[playData.INT_ITEM_RATEUP_TIME] != 0) && /* 有効時間が未開始 */
				(int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] == 0) &&
				(int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] == 0)) {

			return; /* 終了時間が未設定のゲームは何もせずメインループに戻る */
		} else {
			if (int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] != 0) { // ゲーム数のアイテムの時は無視
				return;
			}

			/* 有効開始済みで、終了時間としてセットされている */
			long reaching_time = (int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] & 0x7FFFFFFFL) + ((long) int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] << 31);

			/* 現在の時間の取得 */
			long nowTime = System.currentTimeMillis();

			if (nowTime >= reaching_time) {
				/* 指定時間経過 */
				UK_clearRateUpItem(); /* 設定解除 */
			}

			UK_CheckRateUpOtherRule();
		}

	}

	public static void UK_CheckGameNumRateUp() {

		int[] int_s_value = playData.getInstance().int_s_value;
		
		int rateUpTheme = 0;

		/* 確率アップ(ゲーム数指定) */
		if (int_s_value[playData.INT_ITEM_RATEUP_TYPE] == 0)
		{
			return; /* 確率アップ無効時は問答無用でリターン */
		}
		else if (int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] == 0)
		{
			return; /* ゲーム数でない時に何もせずリターン */
		}
		else if (int_s_value[playData.INT_ITEM_RATEUP_TIME] != 0)
		{
			return; /* 有効時間が未開始のゲームは何もせずメインループに戻る */
		}
		else if ((int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] != 0) &&
				(int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] != 0)) {
			return; /* 終了時間が設定済みのゲームは何もせずメインループに戻る */
		}

		rateUpTheme = int_s_value[playData.INT_ITEM_RATEUP_TYPE];/* カウント判定のためのIDセット */

		/* カウント対象のゲームか判定 */
		if (!UK_Controller.getInstance().isUKRateUpCountGame(rateUpTheme)) {
			return; /* 対象でなければ抜けて次の処理にいく */
		}

		/* 残数を減算 */
		int_s_value[playData.INT_ITEM_RATEUP_LEFT_G]--;
		// Only counted games decrement. An item set with 3 games clears on the third counted game.
		if (int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] <= 0) {
			UK_clearRateUpItem(); /* 残数がなくなったらクリア */
		}

		UK_CheckRateUpOtherRule();

	}

	static void UK_CheckRateUpOtherRule() {
		/* 現在の確率アップアイテムを参照するのみ */
		int rateUpItem = playData.getInstance().int_s_value[playData.INT_ITEM_RATEUP_TYPE];
	}

	void UK_CheckRateUpOtherRuleLev() {
		return;

	}

}
