package lordetro;

import calleren.SnsCalleRen;

import lordetro.enums.GPAutoPlay;
import lordetro.enums.GPBonusCut;
import lordetro.util.randam;

/**
 * Applies a used item to the shared play state in playData and reports it to the simulator
 * listener. Every method reads and writes playData's arrays directly.
 */
public class UK_ItemControle {
	private int[] int_m_value;
	private int[] int_s_value;
	/* ************************************************************ */
	/* // アイテム設定処理 -UKItem_Set */
	/* // 機 能： */
	/* // 引 数： -item_no アイテムNO -option 未使用 -vValid 有効フラグ */
	/* // -vValue 時間(分)またはゲーム数 -vItemNo 確率アップアイテムNo */
	/* // -vCount 延長ゲーム数 -vTotalcount 保証数 */
	/* // 返り値 */
	/* ************************************************************ */
	public static void UK_setItemUse(int item_no, int option, int vValid, int vValue, int vItemNo, int vCount,
			int vTotalcount) {

		// Dispatches on item_no. Any number not listed, including unknown ones, is handled as a
		// forced item. After any branch int_s_value[INT_ITEM_USE_MISSION] is set to 1, even when a
		// rate-up item has vValid other than 1 or the listener declines the item.
		int[] int_s_value = playData.getInstance().int_s_value;

		switch (item_no) {

		// *******************************************
		// ゲーム延長
		case DfUK.ITEM_EXTEND_250G:
		case DfUK.ITEM_EXTEND_500G:
		case DfUK.ITEM_EXTEND_1000G:
		case DfUK.ITEM_EXTEND_2000G:
			UK_setItemExtendLimitGame(item_no, vCount);
			break;

		// *******************************************
		// オートプレイ
		case DfUK.ITEM_AUTO_PLAY_TECNIC:
		case DfUK.ITEM_AUTO_PLAY_TECNIC_HIGH:
		case DfUK.ITEM_AUTO_PLAY_TECNIC_SHIGH:
			UK_setItemAutoState(item_no);
			break;

		// *******************************************
		// ボーナスカット
		case DfUK.ITEM_BNSCUT:
			UK_setItemAutoState(item_no);
			break;

		/********************************************
		 * 
		 * SNS 設定リーチ目アイテム
		 * 
		 *******************************************/
		case DfUK.ITEM_SETTING_HIGH:
		case DfUK.ITEM_SETTING_5:
		case DfUK.ITEM_SETTING_6:
		case DfUK.ITEM_SETTING_PLUS_1:
		case DfUK.ITEM_SETTING_PLUS_2:
		case DfUK.ITEM_SETTING_PLUS_3:
			UK_setItemSetting(item_no);
			break;

		/********************************************
		 * 
		 * SNS 確率アップアイテム
		 * 
		 *******************************************/
		case DfUK.DYNAMIC_ITEM_GAME_LIMIT:
			UK_setItemRateUpGame(vValid, vValue, vItemNo, vCount, vTotalcount);
			// int_s_value[INT_USED_ITEM_FORCE] is written after the rate-up call whether or not
			// vValid was 1.
			int_s_value[playData.INT_USED_ITEM_FORCE] = item_no;
			break;
		case DfUK.DYNAMIC_ITEM_TIME_LIMIT:
			UK_setItemRateUpTime(vValid, vValue, vItemNo, vCount, vTotalcount);
			int_s_value[playData.INT_USED_ITEM_FORCE] = item_no;
			break;
		case DfUK.DYNAMIC_ITEM_EXTEND_GAME:
			UK_setItemExtendLimitGame(item_no, vCount);
			break;

		/********************************************
		 * 
		 * SNS ダミーアイテム
		 * 
		 *******************************************/
		case DfUK.ITEM_DEBUG_LEFT_50G:
			// -9001 goes through the extend method but does not extend the limit. It only rewrites
			// int_s_value[INT_TOTAL_GAMES] from int_s_value[INT_MAX_GAMECOUNT].
			UK_setItemExtendLimitGame(item_no, vCount);
			break;

		// *******************************************
		// その他は強制アイテム
		default:
			UK_setItemForce(item_no);
			break;
		}

		// プレイ開始
		int_s_value[playData.INT_ITEM_USE_MISSION] = 1;
	}

	/* ************************************************************ */
	/* // 設定変更アイテム処理 */
	/* ************************************************************ */
	static void UK_setItemSetting(int item_no) {
		// The listener is asked first for every setting item. The setting is changed here only when
		// it returns false, and 1200 has no fallback at all. Afterwards
		// int_s_value[INT_USED_ITEM_SETTEI] records the item and int_s_value[INT_SETTING_NUM] is
		// re-read from SnsCalleRen, so it reflects whichever path changed the setting.
		int[] int_s_value = playData.getInstance().int_s_value;

		randam.getRandRange(100);

		switch (item_no) {
		case DfUK.ITEM_SETTING_HIGH:
			UK_Controller.mInstance._simListener.onUKItemSetting(item_no);
			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		/* リスナーで処理されなければ設定5にする */
		case DfUK.ITEM_SETTING_5:
			if (UK_Controller.mInstance._simListener.onUKItemSetting(item_no) == false) {
				UK_Controller.mInstance.UK_setSlotSetting(playData.SETTEI_5);
			}
			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		/* リスナーで処理されなければ設定6にする */
		case DfUK.ITEM_SETTING_6:
			if (UK_Controller.mInstance._simListener.onUKItemSetting(item_no) == false) {
				UK_Controller.mInstance.UK_setSlotSetting(playData.SETTEI_6);
			}
			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		/* リスナーで処理されなければ現在の設定+1 */
		case DfUK.ITEM_SETTING_PLUS_1:
			if (UK_Controller.mInstance._simListener.onUKItemSetting(item_no) == false) {
				int old_num = SnsCalleRen.mInstance.GetSetNum();
				// No upper limit is applied here. With setting 5, items 1210, 1211 and 1212
				// request 6, 7 and 8.
				UK_Controller.mInstance.UK_setSlotSetting(old_num + DfUK.SETTEI_PLUS_ONE);
			}

			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		/* リスナーで処理されなければ現在の設定+2 */
		case DfUK.ITEM_SETTING_PLUS_2:
			if (UK_Controller.mInstance._simListener.onUKItemSetting(item_no) == false) {
				int old_num = SnsCalleRen.mInstance.GetSetNum();
				UK_Controller.mInstance.UK_setSlotSetting(old_num + DfUK.SETTEI_PLUS_TWO);
			}

			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		/* リスナーで処理されなければ現在の設定+3 */
		case DfUK.ITEM_SETTING_PLUS_3:
			if (UK_Controller.mInstance._simListener.onUKItemSetting(item_no) == false) {
				int old_num = SnsCalleRen.mInstance.GetSetNum();
				UK_Controller.mInstance.UK_setSlotSetting(old_num + DfUK.SETTEI_PLUS_THREE);
			}

			int_s_value[playData.INT_USED_ITEM_SETTEI] = item_no;
			int_s_value[playData.INT_SETTING_NUM] = SnsCalleRen.mInstance.GetSetNum();
			break;

		// Any other number leaves the setting, int_s_value[INT_SETTING_NUM] and
		// int_s_value[INT_USED_ITEM_SETTEI] unchanged.
		default:

			break;
		}
	}

	static void UK_setItemAutoState(int item_no) {

		// 1001, 1002 and 1003 start auto play with mode 9, 10 and 11 in int_s_value[INT_AUTO_MODE],
		// mirrored into int_m_value[MENU_ID_AUTO_MODE]. 1300 turns bonus cut on. Other numbers
		// change nothing.
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;

		switch (item_no) {
		// オートプレイ開始
		case DfUK.ITEM_AUTO_PLAY_TECNIC:
		case DfUK.ITEM_AUTO_PLAY_TECNIC_HIGH:
		case DfUK.ITEM_AUTO_PLAY_TECNIC_SHIGH:
			switch (item_no) {
			case DfUK.ITEM_AUTO_PLAY_TECNIC:
				int_s_value[playData.INT_AUTO_MODE] = playData.AUTO_TECNIC;
				break;

			case DfUK.ITEM_AUTO_PLAY_TECNIC_HIGH:
				int_s_value[playData.INT_AUTO_MODE] = playData.AUTO_TECNIC_HIGH;
				break;

			case DfUK.ITEM_AUTO_PLAY_TECNIC_SHIGH:
				int_s_value[playData.INT_AUTO_MODE] = playData.AUTO_TECNIC_SHIGH;
				break;
			}
			int_s_value[playData.INT_USED_ITEM_AUTOPLAY] = item_no;

			int_m_value[playData.MENU_ID_AUTO_MODE] = int_s_value[playData.INT_AUTO_MODE];
			if (int_m_value[playData.EASY_UI_MENU_ID_AUTO_END_TYPE] == 0) {
				int_m_value[playData.EASY_UI_MENU_ID_AUTO_END_TYPE] = 0;
			}
			int_m_value[playData.EASY_UI_MENU_ID_AUTO_MODE] = 1;

			switch (item_no) {
			case DfUK.ITEM_AUTO_PLAY_TECNIC:
				UK_Controller.mInstance._simListener.onGPBeginAutoPlay(GPAutoPlay.MASTER);
				break;
			case DfUK.ITEM_AUTO_PLAY_TECNIC_HIGH:
				UK_Controller.mInstance._simListener.onGPBeginAutoPlay(GPAutoPlay.TECNIC_HIGH);
				break;
			case DfUK.ITEM_AUTO_PLAY_TECNIC_SHIGH:
				UK_Controller.mInstance._simListener.onGPBeginAutoPlay(GPAutoPlay.TECNIC_SHIGH);
				break;
			}
			break;

		case DfUK.ITEM_BNSCUT: // ボーナスカット
			int_s_value[playData.INT_USED_ITEM_BONUSCUT] = item_no; // 現状のアイテムNo
			int_s_value[playData.INT_ITEM_BONUS_CUT] = 1; // ボーナスカットを有効にする。
			UK_Controller.mInstance._simListener.onGPBeginBonusCut(GPBonusCut.ON);
			break;
		}
	}

	static void UK_setItemForce(int item_no) {

		// int_s_value[INT_USED_ITEM_FORCE] is recorded even when the listener declines the item. In
		// that case the used flags keep their previous values.
		int[] int_s_value = playData.getInstance().int_s_value;

		int_s_value[playData.INT_USED_ITEM_FORCE] = item_no;

		// リスナーで強制アイテムが処理された場合のみ使用済みにする
		if (UK_Controller.mInstance._simListener.onUKItemForce(item_no)) {
			int_s_value[playData.INT_UK_ITEM_USED_SAVE] = 1;
			SnsCalleRen.mInstance.SetForceItemUsed(true);
		}
	}

	/* ************************************************************ */
	/* // ゲーム延長処理 -KItem_ExtendLimit */
	/* // 機 能： */
	/* // 引 数： -item_no アイテムNO -vGameNum 延長ゲーム数 */
	/* // 返り値 */
	/* ************************************************************ */
	static void UK_setItemExtendLimitGame(int item_no, int vGameNum) {

		int[] int_s_value = playData.getInstance().int_s_value;

		// 1100 to 1103 extend by fixed amounts of 250, 500, 1000 and 2000 games. vGameNum is used
		// only by 1357003. Other numbers do nothing.
		switch (item_no) {
		case DfUK.ITEM_EXTEND_250G:
			UK_Controller.mInstance.UK_extendLimitGame(DfUK.EXTEND_LIMIT_250G);
			break;

		case DfUK.ITEM_EXTEND_500G:
			UK_Controller.mInstance.UK_extendLimitGame(DfUK.EXTEND_LIMIT_500G);
			break;

		case DfUK.ITEM_EXTEND_1000G:
			UK_Controller.mInstance.UK_extendLimitGame(DfUK.EXTEND_LIMIT_1000G);
			break;

		case DfUK.ITEM_EXTEND_2000G:
			UK_Controller.mInstance.UK_extendLimitGame(DfUK.EXTEND_LIMIT_2000G);
			break;

		case DfUK.DYNAMIC_ITEM_EXTEND_GAME:
			UK_Controller.mInstance.UK_extendLimitGame(vGameNum);
			break;

		case DfUK.ITEM_DEBUG_LEFT_50G:
			// Example: with int_s_value[INT_MAX_GAMECOUNT] = 300 this stores 250.
			int_s_value[playData.INT_TOTAL_GAMES] = int_s_value[playData.INT_MAX_GAMECOUNT] - 50;
			break;
		}
	}

	/* 確率アップ(時間指定) */
	static void UK_setItemRateUpTime(int vValid, int vTime, int itemNo, int vLev, int totalcount) {
		// Does nothing unless vValid is 1. int_s_value[INT_ITEM_RATEUP_LEFT_G] = 0 marks the item
		// as time based. The duration stays in int_s_value[INT_ITEM_RATEUP_TIME] until
		// UK_setRateUpStartTime turns it into an end time. For example, vTime 3 stores 180000.
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;

		// パラメータセット
		if (vValid == 1) {

			// Resetting int_m_value[ITEM_RATEUP_HUSEI] below is what stops UK_checkItemTimeCalc
			// from clearing the item on every game after a clock rollback.
			int_s_value[playData.INT_ITEM_RATEUP_TYPE] = vValid; // 有効無効(1or0)
			int_s_value[playData.INT_ITEM_RATEUP_TYPE_OLD] = vValid; // 有効無効

			int_s_value[playData.INT_ITEM_RATEUP_RATE] = itemNo; // Itemno
			// Minutes単位からmSec単位へ
			int_s_value[playData.INT_ITEM_RATEUP_TIME] = vTime * 60 * 1000; // 有効時間

			// 全体保証期間
			int_s_value[playData.INT_ITEM_RATEUP_HOSYOU_NUM] = totalcount;

			// 連チャン保証期間
			int_s_value[playData.INT_RATEUP_HOSYOU_TYPE] = 0;
			// With int_s_value[INT_RATEUP_HOSYOU_TYPE] at 0, UK_isRateUpHosyou reports no carried
			// item even though int_s_value[INT_RATEUP_HOSYOU_STOCK] holds the new guarantee.
			int_s_value[playData.INT_RATEUP_HOSYOU_STOCK] = totalcount;
			int_s_value[playData.INT_RATEUP_HOSYOU_PRE_ACTIVE] = 0;

			// 1つ前の保証期間
			int_s_value[playData.INT_RATEUP_BONUS_CNT] = 0;
			int_s_value[playData.INT_RATEUP_TOTAL_BONUS_CNT] = 0;

			// ゲーム数は使用しない
			int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] = 0;

			// 不正検出フラグのクリア
			int_m_value[playData.ITEM_RATEUP_HUSEI] = 0;

			// 強制アイテム使用済み
			int_s_value[playData.INT_UK_ITEM_USED_SAVE] = 1;
			// A rate-up item always counts as the forced item used, with no listener check.
			SnsCalleRen.mInstance.SetForceItemUsed(true);

		}

		return;
	}

	/* 確率アップ(ゲーム数指定) */
	static void UK_setItemRateUpGame(int vValid, int vGameNum, int itemNo, int vLev, int totalcount) {
		// Does nothing unless vValid is 1. vGameNum is counted down by UK_CheckGameNumRateUp, so
		// 100 means 100 counted games.
		int[] int_s_value = playData.getInstance().int_s_value;
		int[] int_m_value = playData.getInstance().int_m_value;

		// パラメータセット
		if (vValid == 1) { // 1:有効 0:無効

			int_s_value[playData.INT_ITEM_RATEUP_TYPE] = vValid; // 有効無効アイテム
			int_s_value[playData.INT_ITEM_RATEUP_TYPE_OLD] = vValid; // 有効無効アイテム
			int_s_value[playData.INT_ITEM_RATEUP_RATE] = itemNo; // Itemno
			int_s_value[playData.INT_ITEM_RATEUP_LEFT_G] = vGameNum; // 有効ゲーム数

			// 全体保証期間
			int_s_value[playData.INT_ITEM_RATEUP_HOSYOU_NUM] = totalcount;

			// 連チャン保証期間
			int_s_value[playData.INT_RATEUP_HOSYOU_TYPE] = 0;
			int_s_value[playData.INT_RATEUP_HOSYOU_STOCK] = totalcount;
			int_s_value[playData.INT_RATEUP_HOSYOU_PRE_ACTIVE] = 0;

			// 1つ前の保証期間
			int_s_value[playData.INT_RATEUP_BONUS_CNT] = 0;
			int_s_value[playData.INT_RATEUP_TOTAL_BONUS_CNT] = 0;

			// 時間関係のクリア
			int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_HIGH] = 0;
			// Zeroing the time fields keeps UK_CheckTimeRateUp, UK_setRateUpStartTime and the
			// rollback check from acting on a leftover time item.
			int_s_value[playData.INT_ITEM_RATEUP_LIMTIME_LOW] = 0;
			int_s_value[playData.INT_ITEM_RATEUP_TIME] = 0;
			int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_HIGH] = 0;
			int_s_value[playData.INT_ITEM_RATEUP_USEDTIME_LOW] = 0;
			int_m_value[playData.ITEM_RATEUP_SAVETIME_HIGH] = 0;
			int_m_value[playData.ITEM_RATEUP_SAVETIME_LOW] = 0;

			// 不正検出フラグのクリア
			int_m_value[playData.ITEM_RATEUP_HUSEI] = 0;

			// 強制アイテム使用済み
			int_s_value[playData.INT_UK_ITEM_USED_SAVE] = 1;

			SnsCalleRen.mInstance.SetForceItemUsed(true);

		}
		return;

	}

}
