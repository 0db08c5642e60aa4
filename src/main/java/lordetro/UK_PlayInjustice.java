package lordetro;

public class UK_PlayInjustice {
	
	public static void UK_InjusticeItemTimeCheck() {

		// Both times must be set. If either lies in the future, the clock is treated as rolled
		// back: the item is cleared and int_m_value[ITEM_RATEUP_HUSEI] is set.
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;
		long Time = 0;
		long BeforeTime = 0;
		
		/* アイテム有効開始時間 */
		Time = (int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_LOW] & 0x7FFFFFFFL) + ((long) int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_HIGH] << 31);
		/* 前回確認時間 */
		BeforeTime = (int_m_value[playData.ITEM_RATEUP_SAVETIME_LOW] & 0x7FFFFFFFL) + ((long) int_m_value[playData.ITEM_RATEUP_SAVETIME_HIGH] << 31);

		if ((Time <= 0) || (BeforeTime <= 0)) {
			/* 時間が未設定の時は何もしない */
			return;
		}
		else {

			long NowTime = System.currentTimeMillis();

			if (Time > NowTime) // 開始時間が現在より未来なら時間が巻き戻されている
			{
				// データクリア;
				UK_ItemHighProbability.UK_clearRateUpItem();
				int_m_value[playData.ITEM_RATEUP_HUSEI] = 1;
			}

			if (BeforeTime > NowTime) // 前回確認時間が現在より未来なら時間が巻き戻されている
			{
				// データクリア;
				UK_ItemHighProbability.UK_clearRateUpItem();
				int_m_value[playData.ITEM_RATEUP_HUSEI] = 1;

			}
		}

	}

}
