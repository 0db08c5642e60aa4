/*
 * Runs a small event script for the current game and keeps the state it works on. The script runs
 * only when the platform reports event mode. proc first runs the main program ids, then, for each
 * measure, that measure's program ids, its calculation refreshes and a popup check. A program node
 * is tested by ctrlFulfill; if true, its action runs in ctrlProcess and its then link is followed,
 * otherwise its tlse link, with ctrlProgram recursing. Actions and conditions share the 1-based
 * evaluation items, the works and achieves arrays, the calculation records in _apps, the running
 * point and the received event codes. beginMachineTally, setDefault, saveData2 and loadData2 copy
 * that state to or from a UKEventData or JSON.
 */
package net.evrilix.unikinsdk.event;

import java.util.ArrayList;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.controller.UKControllerListenerIF;
import net.evrilix.unikinsdk.controller.UKControllerPopup;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one event session's script data and counters. The setters must be called before proc,
 * because the script paths index these arrays and records directly.
 */
public final class UKEventManager {

	/**
	 * Created on the first beginMachineTally call and reused after that, so getEventData returns
	 * null until a tally has run.
	 */
	private UKEventData		  _eventData;
	/**
	 * Copied into the tally object by beginMachineTally; nothing else in this class reads it.
	 */
	public int userEventId;
	/**
	 * Measure type ids, compared with each measure's type_id in getEventAchievesMax and chkPopup
	 * and passed to setPopUp as the popup kind; the numbering skips 2, 4 and 5.
	 */
	public static final int TYPE_ID_BLANK				=  0;	// なし
	public static final int TYPE_ID_POINT_TOTAL			=  1;	// ポイント穫得量ランキング（合計）
	public static final int TYPE_ID_POINT_MAX			=  3;	// ポイント穫得量ランキング（最高）
	public static final int TYPE_ID_ITEM_MAX			=  6;	// 各数値の計測（最高）
	public static final int TYPE_ID_MISSION_SEQUENTIAL	=  7;	// ミッション達成順ランキング（順次）
	public static final int TYPE_ID_MISSION_RANDOM		=  8;	// ミッション達成順ランキング（ランダム）
	public static final int TYPE_ID_ITEM_TOTAL			=  9;	// 各数値の計測（合計）
	public static final int TYPE_ID_WORK_TOTAL			= 10;	// ワーク値の計測（合計）
	public static final int TYPE_ID_WORK_MAX			= 11;	// ワーク値の計測（最高)

	/**
	 * Compared with the platform's getGameMode; isEventPlay checks only GAME_MODE_EVENT.
	 */
	public static final int GAME_MODE_NONE				   = 0;
	public static final int GAME_MODE_EVENT				   = 1;
	public static final int GAME_MODE_FREE				   = 2;

	// ポップアップ種別
	private static final int TYPE_POPUP_NOTICE			= 1;
	/**
	 * setPopUp pushes an achieve popup for kind 2 and a notice for kind 1; kind 0 (its default
	 * case) pushes nothing.
	 */
	private static final int TYPE_POPUP_ACHIEVE			= 2;

	private UKPlatform			_ukPlatform			= null;
	private UKGlobal			_global				= null;
    /**
     * Changed only by script commands 71 to 99 and by loadData2. getTotalPoint adds it to the
     * calculations' total, and it is saved under "point".
     */
    private int					_point				= 0;			// ゲーム内でのポイント
	/**
	 * The script never changes this start point. The point-total popup adds it to getTotalPoint,
	 * and it is saved under "start_point".
	 */
	private int					_pointTotal			= 0;			// 開始時のポイント
    /**
     * Raised by the point-max branch of chkPopup whenever the summed calculation values exceed it;
     * saved under "start_point_max".
     */
    private int					_pointMax			= 0;			// 獲得最大ポイント
	/**
	 * True from construction and cleared after the first point-max popup, so at most one such
	 * popup appears per manager instance.
	 */
	private boolean				_pointMaxFlag		= true;			// 最大ポイント更新ポップアップ未表示
	private UKEventInfo			_info				= null;			// 単一デ－タ
	/**
	 * Indexed from 0 by script operands, unlike the evaluation items, which use 1-based ids.
	 */
	private UKEventWorks		_works[]			= null;			// 数値一覧
	/**
	 * Indexed from 0 by script operands and by each measure's achieveIdList; every such index must
	 * be below the array length.
	 */
	private UKEventAchieves		_achieves[]			= null;			// 達成条件一覧
	private UKEventMeasures		_measures[]			= null;			// 測定一覧
	/**
	 * Codes added by setEventCode, kept with duplicates and in arrival order until
	 * clrAllEventCode; read by condition 2 in ctrlFulfill.
	 */
	private ArrayList<Integer>	_eventCodeList		= null;			// イベントコード
	private UKEventApps			_apps				= null;			// バイナリ
	/**
	 * Evaluation items addressed by 1-based id through getEventItemData; script operands that name
	 * an item use the same numbering.
	 */
	private UKEventItem[]		_eventItemList		= null;			// 評価項目の値配列

	/**
	 * Caches the platform once and starts with an empty event-code list and the point-max popup
	 * still allowed.
	 */
	public UKEventManager(final UKGlobal global, final UKControllerListenerIF listener) {
		_global				= global;
		// Game mode, the popup manager and requestExpenses are all reached through this cached
		// platform.
		_ukPlatform			= global.getPlatForm();
		_eventCodeList		= new ArrayList<Integer>();
		_pointMaxFlag		= true;
	}

	public void setEventInfo(final UKEventInfo info) {
		_info = info;
	}
	public UKEventInfo getEventInfo() {
		return _info;
	}

	public void setEventWorks(final UKEventWorks[] works) {
		_works = works;
	}
	public UKEventWorks[] getEventWorks() {
		return _works;
	}

	public void setEventAchieves(final UKEventAchieves[] achieves) {
		_achieves = achieves;
	}
	public UKEventAchieves[] getEventAchieves() {
		return _achieves;
	}

	public void setEventMeasures(final UKEventMeasures[] measures) {
		_measures = measures;
	}
	public UKEventMeasures[] getEventMeasures() {
		return _measures;
	}

	public void setEventApps(final UKEventApps apps) {
		_apps = apps;
	}
	public UKEventApps getEventApps() {
		return _apps;
	}

	public UKEventData getEventData() {
		return _eventData;
	}

	/**
	 * The mode is read on every call, so a mode change takes effect at the next proc, setEventCode
	 * or setEventItemVal.
	 */
	public boolean isEventPlay() {
		return (_ukPlatform.getGameMode() == GAME_MODE_EVENT) ? true : false;
	}

	/**
	 * Requires setEventInfo to have been called first.
	 */
	public int getBootMode() {
		return _info.bootmode;
	}

	//評価項目の値をセット
	public void setEventItemList(final UKEventItem[] eventItemList) {
		_eventItemList = eventItemList;
	}
	/**
	 * Valid ids run from 1 to the array length, so id 1 maps to index 0. An id of 0 or one past
	 * the end throws ArrayIndexOutOfBoundsException. Because the element object itself is
	 * returned, callers such as ctrlProcess change the stored item in place through .val.
	 */
	public UKEventItem getEventItemData(final int id) {
		//IDが１始まりなので、配列として使う時はマイナス１する
		return _eventItemList[id-1];
	}

	//評価項目を指定して値セット
	public void setEventItemVal(final int id, final int val){
		//イベントモードじゃない時はセットさせない
		if(!isEventPlay())return;
		UKUtilLog.d("評価項目のセット:"+id+" val:"+val);
		// The item receives the id again as well as the value; this method only checks event mode
		// and looks the item up.
		UKEventItem item = getEventItemData(id);
		item.setEventItemVal(id,val);
	}

	/**
	 * 抽選パラメータ
	 */
	public int[][] getLotParam(){
		// Returns null when no apps data is set; isLotParam also checks that the lot table itself
		// is present.
		int[][] ret = null;
		if(_apps != null){
			ret = _apps.getLots();
		}
		return ret;
	}
	/**
	 * 抽選パラメータが取得出来たかどうか
	 */
	public boolean isLotParam(){
		// True only when both the apps data and its lot table are present.
		if(_apps != null && _apps.getLots() != null){
			return true;
		}else{
			return false;
		}

	}
	/**
	 * 現在のポイント数
	 */
	public int getPoint(){
		return _point;
	}
	//当機器始動時のポイント
	public int getStartPoint(){
		return _pointTotal;
	}
	//当機器始動時のポイント
	public void setStartPoint(final int point){
		_pointTotal = point;
	}
	/**
	 * 獲得最大ポイント数
	 */
	public int getPointMax(){
		return _pointMax;
	}
	/**
	 * 獲得最大ポイント数
	 */
	public void setPointMax(final int point){
		_pointMax = point;
	}
	/**
	 * 現在の合計ポイント数
	 */
	public int getTotalPoint(){
		// With apps data, the calculations' total plus the running point, for example 120 + 30 =
		// 150; without apps data, just the running point.
		int ret = 0;
		if(_apps != null){
			ret = _apps.getCalcsTotalPoint();
			ret += _point;
		}else{
			ret = _point;
		}
		return ret;
	}
	/**
	 * 制御有効
	 */
	public boolean getEnabled(){
		// Enabled means apps data has been set; nothing else is checked.
		boolean ret = false;
		if(_apps != null){
			ret = true;
		}
		return ret;
	}

	/**
	 * イベント達成条件があるか
	 */
	public boolean isEventAchieves(){
		// Needs the achieve list loaded and at least one mission-type measure slot that targets
		// this app, as counted by getEventAchievesMax.
		if(_achieves != null){
			if(getEventAchievesMax() > 0){
				return true;
			}
		}
		return false;
	}
	/**
	 * 現在のイベント達成数
	 */
	public int getEventAchievesNow(){
		// Counts the achieves aimed at this app (UKStorageInfo.appID) whose val is above 0. For
		// example, targets app, app, other with vals 1, 0, 5 give 1.
		int cnt = 0;
		int i	= 0;
		if(_achieves != null){
			while(i < _achieves.length){
				if(_achieves[i].getTarget() == UKStorageInfo.appID){
					if(_achieves[i].getVal() > 0){
						cnt++;
					}
				}
				i++;
			}
		}
		return cnt;
	}
	/**
	 * 現在のイベント達成数(全て)
	 */
	public int getEventAchievesTotalNow(){
		// Same walk as getEventAchievesNow, but tests getTotalVal instead of getVal.
		int cnt = 0;
		int i	= 0;
		if(_achieves != null){
			while(i < _achieves.length){
				if(_achieves[i].getTarget() == UKStorageInfo.appID){
					if(_achieves[i].getTotalVal() > 0){
						cnt++;
					}
				}
				i++;
			}
		}
		return cnt;
	}
	/**
	 * イベント達成最大数
	 */
	public int getEventAchievesMax(){
		// Only measures of the two mission types contribute. When an achieveIdList is set,
		// _achieves must be non-null and hold every id in that list.
		int cnt = 0;
		int i	= 0;
		if(_measures != null){
			while(i < _measures.length){
				// Only the two mission types count; other measure types are skipped even if they
				// list achieve ids.
				if(_measures[i].type_id == TYPE_ID_MISSION_SEQUENTIAL || _measures[i].type_id == TYPE_ID_MISSION_RANDOM){
		            if(_measures[i].achieveIdList != null){
		                for(int x = 0; x < _measures[i].achieveIdList.length; x++){
		                	// Each listed id whose achieve targets this app adds one, so an id
		                	// listed by two measures is counted twice.
		                	if(_achieves[_measures[i].achieveIdList[x]].getTarget() == UKStorageInfo.appID){
		                		cnt++;
		                	}
		                }
		            }
				}
				i++;
			}
		}
		return cnt;
	}
	/***********************************************
	* イベント制御
	***********************************************/
    public void proc(final int id) {
		//イベントモードじゃない時は処理させない
		if(!isEventPlay())return;
		// デ－タがあるかないか判断
		if(_apps != null){
			// Main programs run first and in array order, before any measure processing, so
			// measure programs see the state they leave behind.
			final int[] mains = _apps.getMains();
			if(mains != null){
				for(int i = 0; i < mains.length; i++){
					// 制御開始
					ctrlProgram(mains[i]);
				}
			}

				// 計測の元情報があるかどうか
				if(_measures != null){
					// For each measure, in this order: its programs update items and works, its
					// calculations copy the updated item values, and chkPopup then judges those
					// fresh values. Reordering these steps would make popups use stale values.
					for(int i = 0; i < _measures.length; i++){
						// 測定IDと紐づいた制御リスト
						final int[] cProgList = _apps.getMeasuresProgramIdList(i);
						// 測定IDと紐づいた評価計算リスト
						final int[] cCalcList = _apps.getMeasuresCalcuIdList(i);
						// 数値計算
						if(cProgList != null){
							// The logged ids are program ids handed to ctrlProgram, which follows
							// each chain to its end before the next id runs.
							for(int x = 0; x < cProgList.length; x++){
								UKUtilLog.d("Script処理開始["+cProgList[x]+"]");
								ctrlProgram(cProgList[x]);
							}
						}
						// 評価計算
						if(cCalcList != null){
							for(int x = 0; x < cCalcList.length; x++){
								// The list holds calculation ids for _apps.getCalcs; a missing
								// record is skipped.
								final int dataID = cCalcList[x];
								final UKEventCalculates dataCalc = _apps.getCalcs(dataID);
								if(dataCalc != null){
									// A calculation's getID is a 1-based item id, so each
									// calculation takes the current value of the item it tracks.
									dataCalc.setVal(getEventItemData(dataCalc.getID()).val);
								}
							}
						}
						// 評価ポップアップ制御
						chkPopup(i);
					}
				}
		} else {
			// Without apps data the event script is not run at all.
			UKUtilLog.d("イベント対象のアプリではない");
		}
	}

	/***********************************************
	* イベントコード制御
	***********************************************/
    public void setEventCode(final int code) {
		//イベントモードじゃない時はセットさせない
		if(!isEventPlay())return;
        // Received codes are only recorded; condition 2 tests them later.
        UKUtilLog.d("制御コードのセット:"+code);
        // The list is never checked for duplicates, so sending the same code twice stores it
        // twice.
        _eventCodeList.add(code);
        return;
    }
    /**
     * Clearing the list makes every later condition 2 false until codes arrive again.
     */
    public void clrAllEventCode() {
        _eventCodeList.clear();
        return;
    }
    public boolean isEventCodeFill(final int code) {
        // The int is boxed, and indexOf compares with Integer.equals, so equal values match; the
        // search is a linear scan.
        int index = _eventCodeList.indexOf( code );
        if( index != -1 ){ //ArrayList.indexOf メソッドは、該当データが無い場合 -1 を返す。
            return true;
        }
        return false;
    }
	/***********************************************
	* 制御プログラム
	***********************************************/
    // 処理制御
	public void ctrlProcess(final UKEventPrograms pProcess){
		// command picks the action; a is the target index and b is either a literal or a source
		// index. Commands 13–41 change item a (1-based), 42–70 and 100–117 change works[a], and
		// 71–99 change the running point. Within each block of nine the operations are add,
		// subtract, multiply, divide, assign, and, or, not, xor. Sources: literal b, item b,
		// works[b], or, for 100–117, calculation b's total or max.
		final int id = pProcess.command;
		final int a  = pProcess.x;
		final int b  = pProcess.y;
		// Builds one log line: the command and operands here, details from dbgEventPrint, and the
		// line is written at the end of the method.
		final StringBuffer sb = new StringBuffer();
		sb.append("イベント処理 (");
		sb.append(id);
		sb.append(")(");
		sb.append(a);
		sb.append(",");
		sb.append(b);
		sb.append(")");

		// Holds the target's value before the operation so the log can show before, operand and
		// after.
		int iResA = 0;

		switch( id ){
		case 0:
			// 開始
			dbgEventPrint(sb, null, null);
			break;
		case 1:
			// 再開
			dbgEventPrint(sb, null, null);
			break;
		case 2:
			// 終了
			dbgEventPrint(sb, null, null);
			break;
		case 3:
			// BGM指定
			UKUtilLog.d("イベント処理 使用不可("+id+")");
			break;
		case 4:
			// BGM停止
			UKUtilLog.d("イベント処理 使用不可("+id+")");
			break;
		// Command 5 falls through to 6, and both do nothing, not even a detail entry.
		case 5:
			// Eventコード描写
		case 6:
			// Eventコード描写
			break;
		case 7:
			// 達成判定
		{
			// The achieve index a is 0-based. While isAttain stays true, each run adds 1 again and
			// sets the draw flag again, so chkPopup can show one popup per run.
			final UKEventAchieves pAchieve = _achieves[a];
			dbgEventPrint(sb, Boolean.toString(pAchieve.isAttain()), null);
			// 達成されていれば
			if(pAchieve.isAttain() == true){
				// 描写フラグON
				pAchieve.setDrawFg(true);
				// 達成数に1加算する
				pAchieve.addVal(1);
			}
		}
			break;
		case 8:
			{
			// メッセージ表示
			final UKControllerPopup popup = new UKControllerPopup();
			// 置換
			final String rStr = repMessage(pProcess.message, a, b);
			dbgEventPrint(sb, rStr, null);
			// メッセージ設定
			popup.setNotice(rStr);
			// プッシュ
			_ukPlatform.getManagerPopup().pushPupupData(popup);
			}
			break;
		case 9:
			// Command 9 only logs; command 10 asks the platform for settlement.
			dbgEventPrint(sb, "精算処理→タイトルに遷移", null);
			UKUtilLog.d("イベント処理 使用不可("+id+")");
			break;
		case 10:
			dbgEventPrint(sb, "精算処理→起動アプリに遷移", null);
			_ukPlatform.requestExpenses();
			break;
		case 11:
			dbgEventPrint(sb, "エラー終了（データクリア）", null);
			// ゲーム終了
			{
			final String eMes = "データが不正です。データをクリアします。";
			final String sCode = "202";
			// Commands 11 and 12 both open an error dialog through the network manager; they
			// differ in title, message, code string and the trailing argument that only 11 passes.
			_global.getNetworlManager().errorDialog("エラー", eMes, 6, sCode, 7);
			}
			break;
		case 12:
			dbgEventPrint(sb, "エラー終了（強制精算）", null);
			// ゲーム終了
			{
			final String eMes = "エラーの為精算を行ないます。";
			final String sCode = "900";
			_global.getNetworlManager().errorDialog("強制清算", eMes, 6, sCode);
			}
			break;
		case 13:
			// 加算
			iResA = getEventItemData(a).val;
			// Changes the item in place through the element object returned by getEventItemData.
			++getEventItemData(a).val;
			dbgEventPrint(sb, iResA, 1, getEventItemData(a).val);
			break;
		case 14:
			// 減算
			iResA = getEventItemData(a).val;
			--getEventItemData(a).val;
			dbgEventPrint(sb, iResA, 1, getEventItemData(a).val);
			break;
		case 15:
			// 加算
			iResA = getEventItemData(a).val;
			// For example, item a at 7 with b = 3 becomes 10, and the log reads 【7】【3】=10.
			getEventItemData(a).val += b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 16:
			// 減算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val -= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 17:
			// 乗算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val *= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 18:
			// 除算
			iResA = getEventItemData(a).val;
			// Integer division truncates toward zero, for example 7 / 2 = 3 and -7 / 2 = -3; b = 0
			// throws ArithmeticException.
			getEventItemData(a).val /= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 19:
			// 代入
			iResA = getEventItemData(a).val;
			getEventItemData(a).val = b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 20:
			// and
			iResA = getEventItemData(a).val;
			getEventItemData(a).val &= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 21:
			// or
			iResA = getEventItemData(a).val;
			getEventItemData(a).val |= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 22:
			// not
			iResA = getEventItemData(a).val;
			// Not ignores the current value and stores ~b, so b = 5 stores -6.
			getEventItemData(a).val = ~b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 23:
			// xor
			iResA = getEventItemData(a).val;
			getEventItemData(a).val ^= b;
			dbgEventPrint(sb, iResA, b, getEventItemData(a).val);
			break;
		case 24:
			// 加算
			iResA = getEventItemData(a).val;
			// Commands 24–32 use item b's value as the source, again with 1-based ids.
			getEventItemData(a).val += getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 25:
			// 減算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val -= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 26:
			// 乗算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val *= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 27:
			// 除算
			iResA = getEventItemData(a).val;
			// Division by an item whose value is 0 throws ArithmeticException.
			getEventItemData(a).val /= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 28:
			// 代入
			iResA = getEventItemData(a).val;
			getEventItemData(a).val = getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 29:
			// and
			iResA = getEventItemData(a).val;
			getEventItemData(a).val &= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 30:
			// or
			iResA = getEventItemData(a).val;
			getEventItemData(a).val |= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 31:
			// not
			iResA = getEventItemData(a).val;
			getEventItemData(a).val = ~getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 32:
			// xor
			iResA = getEventItemData(a).val;
			getEventItemData(a).val ^= getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, getEventItemData(a).val);
			break;
		case 33:
			// 加算
			iResA = getEventItemData(a).val;
			// Commands 33–41 take the source from works[b], which is 0-based.
			getEventItemData(a).val += _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 34:
			// 減算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val -= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 35:
			// 乗算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val *= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 36:
			// 除算
			iResA = getEventItemData(a).val;
			getEventItemData(a).val /= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 37:
			// 代入
			iResA = getEventItemData(a).val;
			getEventItemData(a).val = _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 38:
			// and
			iResA = getEventItemData(a).val;
			getEventItemData(a).val &= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 39:
			// or
			iResA = getEventItemData(a).val;
			getEventItemData(a).val |= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 40:
			// not
			iResA = getEventItemData(a).val;
			getEventItemData(a).val = ~_works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 41:
			// xor
			iResA = getEventItemData(a).val;
			getEventItemData(a).val ^= _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), getEventItemData(a).val);
			break;
		case 42:
			// 加算
			iResA = _works[a].getVal();
			// Works values are read and written through getVal/setVal, unlike items, whose val
			// field is changed directly.
			_works[a].setVal(_works[a].getVal() + 1);
			dbgEventPrint(sb, iResA, 1, _works[a].getVal());
			break;
		case 43:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal( _works[a].getVal() - 1);
			dbgEventPrint(sb, iResA, 1, _works[a].getVal());
			break;
		case 44:
			// 加算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() + b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 45:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() - b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 46:
			// 乗算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() * b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 47:
			// 除算
			iResA = _works[a].getVal();
			// A literal divisor of 0 throws ArithmeticException here too.
			_works[a].setVal(_works[a].getVal() / b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 48:
			// 代入
			iResA = _works[a].getVal();
			_works[a].setVal(b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 49:
			// and
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() & b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 50:
			// or
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() | b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 51:
			// not
			iResA = _works[a].getVal();
			// As with items, not stores ~b and drops the old works value.
			_works[a].setVal(~b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 52:
			// xor
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() ^ b);
			dbgEventPrint(sb, iResA, b, _works[a].getVal());
			break;
		case 53:
			// 加算
			iResA = _works[a].getVal();
			// Commands 53–61 feed item b's value into works[a].
			_works[a].setVal(_works[a].getVal() + getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 54:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() - getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 55:
			// 乗算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() * getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 56:
			// 除算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() / getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 57:
			// 代入
			iResA = _works[a].getVal();
			_works[a].setVal(getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 58:
			// and
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() & getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 59:
			// or
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() | getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 60:
			// not
			iResA = _works[a].getVal();
			_works[a].setVal(~getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 61:
			// xor
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() ^ getEventItemData(b).val);
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _works[a].getVal());
			break;
		case 62:
			// 加算
			iResA = _works[a].getVal();
			// Commands 62–70 combine two works entries; a and b may be equal, so 62 with a = b
			// doubles the entry.
			_works[a].setVal(_works[a].getVal() + _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 63:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() - _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 64:
			// 乗算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() * _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 65:
			// 除算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() / _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 66:
			// 代入
			iResA = _works[a].getVal();
			_works[a].setVal(_works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 67:
			// and
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() & _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 68:
			// or
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() | _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 69:
			// not
			iResA = _works[a].getVal();
			_works[a].setVal(~_works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 70:
			// xor
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() ^ _works[b].getVal());
			dbgEventPrint(sb, iResA, _works[b].getVal(), _works[a].getVal());
			break;
		case 71:
			// 累計ポイント加算
			iResA = _point;
			// Commands 71–81 apply a literal to the running point, which getTotalPoint and the
			// point conditions 36–53 then see.
			_point += 1;
			dbgEventPrint(sb, iResA, 1, _point);
			break;
		case 72:
			// 累計ポイント減算
			iResA = _point;
			_point -= 1;
			dbgEventPrint(sb, iResA, 1, _point);
			break;
		case 73:
			// 累計ポイント加算
			iResA = _point;
			_point += b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 74:
			// 累計ポイント減算
			iResA = _point;
			_point -= b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 75:
			// 累計ポイント乗算
			iResA = _point;
			_point *= b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 76:
			// 累計ポイント除算
			iResA = _point;
			_point /= b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 77:
			// 累計ポイント代入
			iResA = _point;
			_point = b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 78:
			// 累計ポイントand
			iResA = _point;
			// Uses the saved pre-value, which equals the current point at this moment.
			_point = iResA & b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 79:
			// 累計ポイントor
			iResA = _point;
			_point = iResA | b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 80:
			// 累計ポイントnot
			iResA = _point;
			_point = ~b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 81:
			// 累計ポイントxor
			iResA = _point;
			_point = iResA ^ b;
			dbgEventPrint(sb, iResA, b, _point);
			break;
		case 82:
			// 累計ポイント加算
			iResA = _point;
			// Commands 82–90 use item b's value as the operand for the running point.
			_point = iResA + getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 83:
			// 累計ポイント減算
			iResA = _point;
			_point = iResA - getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 84:
			// 累計ポイント乗算
			iResA = _point;
			_point = iResA * getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 85:
			// 累計ポイント除算
			iResA = _point;
			// Division by an item whose value is 0 throws ArithmeticException.
			_point = iResA / getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 86:
			// 累計ポイント代入
			iResA = _point;
			_point = getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 87:
			// 累計ポイントand
			iResA = _point;
			_point = getEventItemData(b).val & iResA;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 88:
			// 累計ポイントor
			iResA = _point;
			_point = getEventItemData(b).val | iResA;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 89:
			// 累計ポイントnot
			iResA = _point;
			_point = ~getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 90:
			// 累計ポイントxor
			iResA = _point;
			_point = iResA ^ getEventItemData(b).val;
			dbgEventPrint(sb, iResA, getEventItemData(b).val, _point);
			break;
		case 91:
			// 累計ポイント加算
			iResA = _point;
			// Commands 91–99 use works[b]'s value as the operand for the running point.
			_point = iResA + _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 92:
			// 累計ポイント減算
			iResA = _point;
			_point = iResA - _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 93:
			// 累計ポイント乗算
			iResA = _point;
			_point = iResA * _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 94:
			// 累計ポイント除算
			iResA = _point;
			_point = iResA / _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 95:
			// 累計ポイント代入
			iResA = _point;
			_point = _works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 96:
			// 累計ポイントand
			iResA = _point;
			_point = _works[b].getVal() & iResA;
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 97:
			// 累計ポイントor
			iResA = _point;
			_point = _works[b].getVal() | iResA;
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 98:
			// 累計ポイントnot
			iResA = _point;
			_point = ~_works[b].getVal();
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 99:
			// 累計ポイントxor
			iResA = _point;
			_point = _works[b].getVal() ^ iResA;
			dbgEventPrint(sb, iResA, _works[b].getVal(), _point);
			break;
		case 100:
			// 加算
			iResA = _works[a].getVal();
			// Commands 100–108 read calculation b's getTotalVal from the apps data, so apps data
			// must be set and b must name an existing record.
			_works[a].setVal(_works[a].getVal() + _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 101:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal( _works[a].getVal() - _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 102:
			// 乗算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() * _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 103:
			// 除算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() / _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 104:
			// 代入
			iResA = _works[a].getVal();
			_works[a].setVal(_apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 105:
			// and
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() & _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 106:
			// or
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() | _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 107:
			// not
			iResA = _works[a].getVal();
			_works[a].setVal(~_apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 108:
			// xor
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() ^ _apps.getCalcs(b).getTotalVal());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalVal(), _works[a].getVal());
			break;
		case 109:
			// 加算
			iResA = _works[a].getVal();
			// Commands 109–117 use calculation b's getTotalMax instead of its total.
			_works[a].setVal(_works[a].getVal() + _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 110:
			// 減算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() - _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 111:
			// 乗算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() * _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 112:
			// 除算
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() / _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 113:
			// 代入
			iResA = _works[a].getVal();
			_works[a].setVal(_apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 114:
			// and
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() & _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 115:
			// or
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() | _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 116:
			// not
			iResA = _works[a].getVal();
			_works[a].setVal(~_apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		case 117:
			// xor
			iResA = _works[a].getVal();
			_works[a].setVal(_works[a].getVal() ^ _apps.getCalcs(b).getTotalMax());
			dbgEventPrint(sb, iResA, _apps.getCalcs(b).getTotalMax(), _works[a].getVal());
			break;
		// An unknown command only logs; no state changes.
		default:
			UKUtilLog.d("★★★★★★★★★★★★★★★");
			UKUtilLog.d("★★★想定外のイベント処理IDです。(id)");
			UKUtilLog.d("★★★★★★★★★★★★★★★");
			break;
		}
		// The log line is written for every command, including unknown ones.
		UKUtilLog.d(sb.toString());
    }
	/***********************************************
	* 条件制御
	***********************************************/
    // 条件処理制御
	public boolean ctrlFulfill(final UKEventPrograms pProgram){
		// condition picks the test; a and b are operands read from the program's own a and b
		// fields. Groups of six use >, >=, <, <=, ==, != in that order: 6–11 item a vs literal b,
		// 12–17 item vs item, 18–23 item vs works[b], 24–29 works[a] vs literal, 30–35 works vs
		// works, 36–41 total point vs literal, 42–47 total point vs item b, 48–53 total point vs
		// works[b], and 54–77 calculation a's total or max vs a literal or works[b].
		final int id = pProgram.condition;
		final int a = pProgram.a;
		final int b = pProgram.b;
		final StringBuffer sb = new StringBuffer();
		sb.append("イベント条件 (");
		sb.append(id);
		sb.append(")(");
		sb.append(a);
		sb.append(",");
		sb.append(b);
		sb.append(")");
		// Starts false, so unknown condition ids count as not met.
		boolean ret = false;
		switch( id ){
		case 0:
			// 常時不成立
			ret = false;
			break;
		case 1:
			// 常時成立
			ret = true;
			break;
		case 2:
			// イベントコード受信
		{
			// True once code a has been received since the last clrAllEventCode.
			ret = isEventCodeFill(a);
			dbgEventPrint(sb, Boolean.toString(ret), null);
		}
			break;
		case 3:
			// 達成条件成立
		{
			final UKEventAchieves pAchieve = _achieves[a];
			dbgEventPrint(sb, Integer.toString(pAchieve.getTotalVal()), null);
			// Conditions 3, 4 and 5 use the same achieve's getTotalVal: above 0, at least b, or
			// exactly 0.
			ret = pAchieve.getTotalVal() > 0;
		}
			break;
		case 4:
			// 達成個数一致
		{
			final UKEventAchieves pAchieve = _achieves[a];
			dbgEventPrint(sb, Integer.toString(pAchieve.getTotalVal()), Integer.toString(b));
			// For example, a total of 2 with b = 3 is false; a total of 3 or more is true.
			ret = pAchieve.getTotalVal() >= b;
		}
			break;
		case 5:
			// 達成条件不成立
		{
			final UKEventAchieves pAchieve = _achieves[a];
			dbgEventPrint(sb, Integer.toString(pAchieve.getTotalVal()), null);
			ret = pAchieve.getTotalVal() == 0;
		}
			break;
		case 6:
			//項目個数（集積） >
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			// Item ids here are 1-based, so an a of 0 throws before any comparison.
			ret = ( getEventItemData(a).val > b ) ? true : false;
			break;
		case 7:
			// 項目個数（集積） >=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			ret = ( getEventItemData(a).val >= b ) ? true : false;
			break;
		case 8:
			// 項目個数（集積） <
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			ret = ( getEventItemData(a).val < b ) ? true : false;
			break;
		case 9:
			// 項目個数（集積） <=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			ret = ( getEventItemData(a).val <= b ) ? true : false;
			break;
		case 10:
			// 項目個数（集積） =
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			ret = ( getEventItemData(a).val == b ) ? true : false;
			break;
		case 11:
			// 項目個数（集積） !=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(b));
			ret = ( getEventItemData(a).val != b ) ? true : false;
			break;
		case 12:
			// 項目個数比較 >
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val > getEventItemData(b).val ) ? true : false;
			break;
		case 13:
			// 項目個数比較 >=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val >= getEventItemData(b).val ) ? true : false;
			break;
		case 14:
			// 項目個数比較 <
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val < getEventItemData(b).val ) ? true : false;
			break;
		case 15:
			// 項目個数比較 <=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val <= getEventItemData(b).val ) ? true : false;
			break;
		case 16:
			// 項目個数比較 =
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val == getEventItemData(b).val ) ? true : false;
			break;
		case 17:
			// 項目個数比較 !=
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(getEventItemData(b).val));
			ret = ( getEventItemData(a).val != getEventItemData(b).val ) ? true : false;
			break;
		case 18:
			// 項目個数比較 > 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			// The right side is works[b], a 0-based index.
			ret = ( getEventItemData(a).val > _works[b].getVal()) ? true : false;
			break;
		case 19:
			// 項目個数比較 >= 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			ret = ( getEventItemData(a).val >= _works[b].getVal() ) ? true : false;
			break;
		case 20:
			// 項目個数比較 < 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			ret = ( getEventItemData(a).val < _works[b].getVal() ) ? true : false;
			break;
		case 21:
			// 項目個数比較 <= 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			ret = ( getEventItemData(a).val <= _works[b].getVal() ) ? true : false;
			break;
		case 22:
			// 項目個数比較 = 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			ret = ( getEventItemData(a).val == _works[b].getVal() ) ? true : false;
			break;
		case 23:
			// 項目個数比較 != 累計ポイント
			dbgEventPrint(sb, Integer.toString(getEventItemData(a).val), Integer.toString(_works[b].getVal()));
			ret = ( getEventItemData(a).val != _works[b].getVal() ) ? true : false;
			break;
		case 24:
			// 累計ポイント個数(集積） >
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			// Works comparisons use 0-based a and b.
			ret = ( _works[a].getVal() > b ) ? true : false;
			break;
		case 25:
			// 累計ポイント個数(集積） >=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			ret = ( _works[a].getVal() >= b ) ? true : false;
			break;
		case 26:
			// 累計ポイント個数(集積） <
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			ret = ( _works[a].getVal() < b ) ? true : false;
			break;
		case 27:
			// 累計ポイント個数(集積） <=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			ret = ( _works[a].getVal() <= b ) ? true : false;
			break;
		case 28:
			// 累計ポイント個数(集積） =
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			ret = ( _works[a].getVal() == b ) ? true : false;
			break;
		case 29:
			// 累計ポイント個数(集積） !=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(b));
			ret = ( _works[a].getVal() != b ) ? true : false;
			break;
		case 30:
			// 累計ポイント個数比較 >
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() > _works[b].getVal() ) ? true : false;
			break;
		case 31:
			// 累計ポイント個数比較 >=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() >= _works[b].getVal() ) ? true : false;
			break;
		case 32:
			// 累計ポイント個数比較 <
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() < _works[b].getVal() ) ? true : false;
			break;
		case 33:
			// 累計ポイント個数比較 <=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() <= _works[b].getVal() ) ? true : false;
			break;
		case 34:
			// 累計ポイント個数比較 =
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() == _works[b].getVal() ) ? true : false;
			break;
		case 35:
			// 累計ポイント個数比較 !=
			dbgEventPrint(sb, Integer.toString(_works[a].getVal()), Integer.toString(_works[b].getVal()));
			ret = ( _works[a].getVal() != _works[b].getVal() ) ? true : false;
			break;
		case 36:
			// 累計ポイント(精算用ポイント加算）> （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			// For example, calculations total 120 plus running point 30 gives 150, so 150 > 140 is
			// true.
			ret = ( getTotalPoint() > b ) ? true : false;
			break;
		case 37:
			// 累計ポイント(精算用ポイント加算）>= （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			ret = ( getTotalPoint() >= b ) ? true : false;
			break;
		case 38:
			// 累計ポイント(精算用ポイント加算）< （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			ret = ( getTotalPoint() < b ) ? true : false;
			break;
		case 39:
			// 累計ポイント(精算用ポイント加算）<= （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			ret = ( getTotalPoint() <= b ) ? true : false;
			break;
		case 40:
			// 累計ポイント(精算用ポイント加算）= （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			ret = ( getTotalPoint() == b ) ? true : false;
			break;
		case 41:
			// 累計ポイント(精算用ポイント加算）!= （ここは指定されるのは数値個数） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(b));
			ret = ( getTotalPoint() != b ) ? true : false;
			break;
		case 42:
			// 累計ポイント(精算用ポイント加算）>  （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			// The right side is item b's value, looked up by 1-based id.
			ret = ( getTotalPoint() > getEventItemData(b).val ) ? true : false;
			break;
		case 43:
			// 累計ポイント(精算用ポイント加算）>=  （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			ret = ( getTotalPoint() >= getEventItemData(b).val ) ? true : false;
			break;
		case 44:
			// 累計ポイント(精算用ポイント加算）<   （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			ret = ( getTotalPoint() < getEventItemData(b).val ) ? true : false;
			break;
		case 45:
			// 累計ポイント(精算用ポイント加算）<=  （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			ret = ( getTotalPoint() <= getEventItemData(b).val ) ? true : false;
			break;
		case 46:
			// 累計ポイント(精算用ポイント加算）=  （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			ret = ( getTotalPoint() == getEventItemData(b).val ) ? true : false;
			break;
		case 47:
			// 累計ポイント(精算用ポイント加算）!=  （ここは指定されるのは項目。項目の値を数値として扱う） → 最新のポイント + 累計ポイント
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(getEventItemData(b).val));
			ret = ( getTotalPoint() != getEventItemData(b).val ) ? true : false;
			break;
		case 48:
			// 累計ポイント(精算用ポイント加算）> （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			// The right side is works[b]'s value, compared with the same sum.
			ret = ( getTotalPoint() > _works[b].getVal() ) ? true : false;
			break;
		case 49:
			// 累計ポイント(精算用ポイント加算）>=    （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			ret = ( getTotalPoint() >= _works[b].getVal() ) ? true : false;
			break;
		case 50:
			// 累計ポイント(精算用ポイント加算）<   （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			ret = ( getTotalPoint() < _works[b].getVal() ) ? true : false;
			break;
		case 51:
			// 累計ポイント(精算用ポイント加算）<=  （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			ret = ( getTotalPoint() <= _works[b].getVal() ) ? true : false;
			break;
		case 52:
			// 累計ポイント(精算用ポイント加算）=  （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			ret = ( getTotalPoint() == _works[b].getVal() ) ? true : false;
			break;
		case 53:
			// 累計ポイント(精算用ポイント加算）!=  （ここは指定されるのは累計ポイント）   → 最新のポイント + 累計ポイント  要は上記の精算ポイントと累計ポイントの比較
			dbgEventPrint(sb, Integer.toString(getTotalPoint()), Integer.toString(_works[b].getVal()));
			ret = ( getTotalPoint() != _works[b].getVal() ) ? true : false;
			break;
		case 54:
			// 加算（集積個数） > （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			// Calculation a comes from the apps data, which must be set for conditions 54–77.
			ret = ( _apps.getCalcs(a).getTotalVal() > b ) ? true : false;
			break;
		case 55:
			// 加算（集積個数） >= （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalVal() >= b ) ? true : false;
			break;
		case 56:
			// 加算（集積個数） < （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalVal() < b ) ? true : false;
			break;
		case 57:
			// 加算（集積個数） <= （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalVal() <= b ) ? true : false;
			break;
		case 58:
			// 加算（集積個数） = （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalVal() == b ) ? true : false;
			break;
		case 59:
			// 加算（集積個数） != （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalVal() != b ) ? true : false;
			break;
		case 60:
			// 加算（集積個数） > （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() > _works[b].getVal() ) ? true : false;
			break;
		case 61:
			// 加算（集積個数） >= （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() >= _works[b].getVal() ) ? true : false;
			break;
		case 62:
			// 加算（集積個数） < （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() < _works[b].getVal() ) ? true : false;
			break;
		case 63:
			// 加算（集積個数） <= （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() <= _works[b].getVal() ) ? true : false;
			break;
		case 64:
			// 加算（集積個数） = （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() == _works[b].getVal() ) ? true : false;
			break;
		case 65:
			// 加算（集積個数） != （ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalVal()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalVal() != _works[b].getVal() ) ? true : false;
			break;
		case 66:
			// 加算（1個あたりの最大値） > （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			// Conditions 66–77 compare the calculation's getTotalMax instead of its total.
			ret = ( _apps.getCalcs(a).getTotalMax() > b ) ? true : false;
			break;
		case 67:
			//加算（1個あたりの最大値） >= （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalMax() >= b ) ? true : false;
			break;
		case 68:
			//加算（1個あたりの最大値） < （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalMax() < b ) ? true : false;
			break;
		case 69:
			// 加算（1個あたりの最大値） <= （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalMax() <= b ) ? true : false;
			break;
		case 70:
			// 加算（1個あたりの最大値） = （ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalMax() == b ) ? true : false;
			break;
		case 71:
			// 加算（1個あたりの最大値） !=（ここは指定されるのは数値個数）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(b));
			ret = ( _apps.getCalcs(a).getTotalMax() != b ) ? true : false;
			break;
		case 72:
			// 加算（1個あたりの最大値） >（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() > _works[b].getVal() ) ? true : false;
			break;
		case 73:
			// 加算（1個あたりの最大値） >=（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() >= _works[b].getVal() ) ? true : false;
			break;
		case 74:
			// 加算（1個あたりの最大値） <（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() < _works[b].getVal() ) ? true : false;
			break;
		case 75:
			// 加算（1個あたりの最大値） <=（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() <= _works[b].getVal() ) ? true : false;
			break;
		case 76:
			// 加算（1個あたりの最大値） =（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() == _works[b].getVal() ) ? true : false;
			break;
		case 77:
			// 加算（1個あたりの最大値） !=（ここは指定されるのは累計ポイント）
			dbgEventPrint(sb, Integer.toString(_apps.getCalcs(a).getTotalMax()), Integer.toString(_works[b].getVal()));
			ret = ( _apps.getCalcs(a).getTotalMax() != _works[b].getVal() ) ? true : false;
			break;
		// Unknown ids only log and leave the result false.
		default:
			UKUtilLog.d("イベント処理 ★★★★★★★★★★★★★★★");
			UKUtilLog.d("イベント処理 ★★★想定外の処理IDです。(id)");
			UKUtilLog.d("イベント処理 ★★★★★★★★★★★★★★★");
			break;
		}
    	// The result is added to the same log line as the operands and details.
    	sb.append(" 結果:"+ret);
    	UKUtilLog.d(sb.toString());
		return ret;
	}
	/***********************************************
	* プログラム制御
	***********************************************/
    // 個別処理管理
	public void ctrlProgram(final int iParent) {
		// Starts at the given program id and follows then/tlse links by recursion.
		int iTree = iParent;
		final UKEventPrograms pProgram = _apps.getPrograms(iTree);
		// A missing program ends the chain quietly.
		if(pProgram != null){
			// On true the action runs before the then link is followed, so later nodes see its
			// effects.
			if(ctrlFulfill(pProgram) == true){
				// 真なら処理
				ctrlProcess(pProgram);
				// 次の処理
				if(pProgram.then > 0){
					iTree = pProgram.then;
					ctrlProgram(iTree);
				}
			} else {
				// 否なら分岐
				if(pProgram.tlse > 0){
					iTree = pProgram.tlse;
					ctrlProgram(iTree);
				}
			}
		}
	}
	/***********************************************
	* 計測計算制御
	***********************************************/
	// 測定評価計算開始
	public void ctrlCalcs(final int id){
		// Makes the same copy as proc's calculation loop: the record with this id takes the value
		// of the item whose 1-based id it holds.
		final UKEventCalculates pCalc = _apps.getCalcs(id);
		if(pCalc != null){
			pCalc.setVal(getEventItemData(pCalc.getID()).val);
		}
	}
	/***********************************************
	* ポップアップ処理一覧
	***********************************************/
	// ポップアップ登録
	public void setPopUp(final int iType, final int id){
		// ポップアップのデータ番号設定
		String iMes = null;
		// iPop stays 0 for unknown kinds, and then nothing is pushed.
		int iPop = 0;

		final UKControllerPopup popup = new UKControllerPopup();

		switch( iType ){
		// Point gain is getDiff times getPoint, and the total is the start point plus
		// getTotalPoint. For example, diff 3 and point 10 with start 500 and total 150 give 30
		// gained and 650 now.
		case TYPE_ID_POINT_TOTAL:
		{
			final UKEventCalculates pCalc = _apps.getCalcs(id);
			iMes = getEventItemData(pCalc.getID()).name+"\n"+pCalc.getDiff()*pCalc.getPoint()+"ポイント獲得!現在"+(getStartPoint()+getTotalPoint())+"ポイント";
			iPop = TYPE_POPUP_NOTICE;
		}
			break;
		case TYPE_ID_MISSION_RANDOM:
		// Here id is an achieve index; the message appends this app's achieved count and slot
		// count as (now/max).
		case TYPE_ID_MISSION_SEQUENTIAL:
			// 達成メッセージ設定
			iMes  = _achieves[id].getName();
			iMes += "達成しました！";
			iMes += "("+getEventAchievesNow();
			iMes += "/";
			iMes += getEventAchievesMax();
			iMes += ")";
			iPop = TYPE_POPUP_ACHIEVE;
			break;
		// Shows the calculation's latest value with the tracked item's unit.
		case TYPE_ID_ITEM_MAX:
		{
			final UKEventCalculates pCalc = _apps.getCalcs(id);
			iMes = getEventItemData(pCalc.getID()).name+"\n"+pCalc.getVal()+getEventItemData(pCalc.getID()).unit+"記録更新";
			iPop = TYPE_POPUP_NOTICE;
		}
			break;
		case TYPE_ID_ITEM_TOTAL:
		{
			// Shows the accumulated total with the item's unit.
			final UKEventCalculates pCalc = _apps.getCalcs(id);
			iMes = getEventItemData(pCalc.getID()).name+"\n"+pCalc.getTotalVal()+getEventItemData(pCalc.getID()).unit+"\n記録更新！";
			iPop = TYPE_POPUP_NOTICE;
		}
			break;
		// id is not read in this case; the message shows getPointMax, which chkPopup has just
		// raised to the same total.
		case TYPE_ID_POINT_MAX:
			// 達成メッセージ設定
			iMes = "獲得ポイントを更新!現在"+getPointMax()+"ポイント";
			iPop = TYPE_POPUP_NOTICE;
			break;
		default:
			iMes = "";
			iPop = 0;
			break;
		}

		// 種別でポップアップを変えるのに使う
		if( iPop == TYPE_POPUP_ACHIEVE ){
			UKUtilLog.d("POP(TYPE_ACHIEVE)" + ":" + iMes );
			// 達成メッセージ設定
			popup.setAchieve(iMes);
			// プッシュ
			_ukPlatform.getManagerPopup().pushPupupData(popup);
		} else if (	iPop == TYPE_POPUP_NOTICE	){
			UKUtilLog.d("POP(TYPE_NOTICE)" + ":" + iMes );
			// メッセージ設定
			popup.setNotice(iMes);
			// プッシュ
			_ukPlatform.getManagerPopup().pushPupupData(popup);
		}

	}

	// 集計
	public void beginMachineTally() {
		// The same tally object is overwritten on each call, so callers holding getEventData see
		// the new values.
		if( _eventData == null ){
			_eventData = new UKEventData();
		}
		// 参加中のイベントID(6000 / セーブデータ)
		_eventData.setId(userEventId);
		//現在のスコア
		_eventData.tallyScore(this);
		//作業値
		_eventData.tallyWork(_works);
		//達成
		_eventData.tallyAchieve(_achieves);
		//評価項目計算
		if(_apps != null){
			// Calculations are tallied only when apps data exists; score, works and achieves are
			// tallied in any case.
			_eventData.tallyCalculates(_apps.getCalcs());
		}
	}

	// 集計データを既定値として反映
	public void setDefault(final UKEventData data) {

		// A null snapshot leaves everything unchanged.
		if( data == null ) return;

		if( _works != null ){
			// Values are copied by index, so the snapshot's works array must not be longer than
			// the live one; any extra live entries keep their values.
			if( data.isWork() ){
				final int[] works = data.getWorksData();
				for(int i = 0; i < works.length; ++i){
					_works[i].setVal(works[i]);
				}
			}
		}
		if( _achieves != null ){
			if( data.isAchieve() ){
				final int[] achieve = data.getAchievesData();
				for(int i = 0; i < achieve.length; ++i){
					// Only each achieve's default is set; current vals are untouched.
					_achieves[i].setDefa(achieve[i]);
				}
			}
		}
		if( _apps != null ){
			if( data.isCalculate() ){
				final UKEventCalculates[] calcs = _apps.getCalcs();
				if( calcs != null ){
					final int[] calculate = data.getCalculatesData();
					// The snapshot holds pairs, total then max, per calculation. A length of 6
					// sets calculations 0, 1 and 2; the length is taken to be even and within the
					// live array.
					for(int i = 0, s = 0; i < calculate.length; i+=2, ++s){
						calcs[s].setDefa(UKEventCalculates.TYPE_TOTAL,calculate[i+0]);	//合計
						calcs[s].setDefa(UKEventCalculates.TYPE_MAX,calculate[i+1]);	//最高
						// The total's post step restarts at 0 while the max's starts at the stored
						// best, so later total and max checks in chkPopup measure from these
						// points.
						calcs[s].setPostStep(UKEventCalculates.TYPE_TOTAL,0);			//新規で開始
						calcs[s].setPostStep(UKEventCalculates.TYPE_MAX, calculate[i+1]);	//最高
					}
				}
			}
		}
	}
	// ロードセーブ
	public JSONObject saveData2( ) throws JSONException {
		// Keys written here match those read by loadData2.
		final JSONObject jObj = new JSONObject();

		final JSONArray jArr = new JSONArray();

		//ポイント
		jObj.put("point", _point);
		// Both start values are saved alongside the running point.
		jObj.put("start_point",_pointTotal);
		jObj.put("start_point_max", _pointMax);
		//作業値
		if(_works != null) {
			UKUtilLog.d("セーブ ワーク情報");
			// Works are saved as name and val, in array order, so loadData2 can map them back by
			// index.
			final JSONArray works = new JSONArray();
			for(int i = 0; i < _works.length; ++i){
				JSONObject obj = new JSONObject();
				obj.put("name",	 _works[i].getName());
				obj.put("val",	 _works[i].getVal());
				works.put(obj);
			}
			jObj.put("works", works);
		}
		//達成条件
		if(_achieves != null) {
			UKUtilLog.d("セーブ 達成条件情報");
			// Each achieve is saved with every constructor field plus defa and val so it can be
			// rebuilt in full.
			final JSONArray achieves = new JSONArray();
			for(int i = 0; i < _achieves.length; ++i){
				JSONObject obj = new JSONObject();
				obj.put("name",	 _achieves[i].getName());
				obj.put("target", _achieves[i].getTarget());
				obj.put("limit",	 _achieves[i].getLimit());
				obj.put("message", _achieves[i].getMessage());
				obj.put("defa",	 _achieves[i].getDefa());
				obj.put("val", 	_achieves[i].getVal());
				achieves.put(obj);
			}
			jObj.put("achieves", achieves);
		}
		//評価計算
		if(_apps != null){
			final UKEventCalculates[] calcs = _apps.getCalcs();
			if(calcs != null) {
				UKUtilLog.d("セーブ 評価計算");
				// Each calculation is saved with its constructor fields, both defaults, val and
				// old_val.
				final JSONArray calcies = new JSONArray();
				for(int i = 0; i < calcs.length; ++i){
					JSONObject obj = new JSONObject();
					obj.put("id", calcs[i].getID());
					obj.put("step", calcs[i].getStep());
					obj.put("point", calcs[i].getPoint());
					obj.put("defa_total", calcs[i].getDefa(UKEventCalculates.TYPE_TOTAL));
					obj.put("defa_max", calcs[i].getDefa(UKEventCalculates.TYPE_MAX));
					obj.put("val",	 calcs[i].getVal());
					obj.put("old_val",	 calcs[i].getOldVal());
					calcies.put(obj);
				}
				jObj.put("calcs", calcies);
			}
		}
		return jObj;
	}
	public boolean loadData2(final JSONObject loadData) throws JSONException {
		// Parsing fills temporary arrays first; live works, achieves and calculations are replaced
		// only if every parsed array fits. The three point fields are assigned as soon as they are
		// read, even when the load is later refused. A missing key inside an entry makes getInt or
		// getString throw JSONException.
		boolean ret = true;

		int worksLen = 0;
		int achievesLen = 0;
		int calcsLen = 0;
		UKEventWorks[] work = null;
		UKEventAchieves[] achieve = null;
		UKEventCalculates[] calcs = null;

		UKUtilLog.d("ロード 開始");
		if(loadData != null) {

			// Each top-level key is optional; an absent key keeps the current value.
			if(loadData.has("point") == true){
				_point		= loadData.getInt("point");
			}
			if(loadData.has("start_point") == true){
				_pointTotal = loadData.getInt("start_point");
			}
			if(loadData.has("start_point_max") == true){
				_pointMax	= loadData.getInt("start_point_max");
			}

			//作業値
			if(loadData.has("works") == true){
				UKUtilLog.d("ロード ワーク情報");
				final JSONArray works = loadData.getJSONArray("works");
				if(works != null){
					worksLen = works.length();
					work = new UKEventWorks[worksLen];
					for(int i = 0; i < worksLen; ++i){
						final JSONObject obj = works.getJSONObject(i);
						// New works objects are built from the saved name and val and later
						// replace live entries by index.
						work[i] = new UKEventWorks(obj.getString("name"));
						work[i].setVal(obj.getInt("val"));
					}
				}
			}
			//達成条件
			if(loadData.has("achieves") == true){
				UKUtilLog.d("ロード 達成条件情報");
				final JSONArray achieves = loadData.getJSONArray("achieves");
				if(achieves != null){
					achievesLen = achieves.length();
					achieve = new UKEventAchieves[achievesLen];
					for(int i = 0; i < achievesLen; ++i){
						final JSONObject obj = achieves.getJSONObject(i);
						// When target is saved, the entry is rebuilt from name, target, limit and
						// message.
						if(obj.has("target") == true){
							achieve[i] = new UKEventAchieves(obj.getString("name"), obj.getInt("target"), obj.getInt("limit"), obj.getString("message"));
							achieve[i].setDefa(obj.getInt("defa"));
							achieve[i].setVal(obj.getInt("val"));
						} else {
							//旧形式 (target なし)
							achieve[i] = new UKEventAchieves(obj.getString("name"), -1, obj.getInt("limit"), obj.getString("msg"));
							achieve[i].setDefa(obj.getInt("defa"));
							achieve[i].setVal(obj.getInt("val"));
						}
					}
				}
			}
			//評価計算
			if(loadData.has("calcs") == true){
				UKUtilLog.d("ロード 評価計算");
				// Calculations are parsed only when apps data exists, since they are stored there.
				if( _apps != null){
					final JSONArray calcies = loadData.getJSONArray("calcs");
					if(calcies != null){
						calcsLen = calcies.length();
						calcs = new UKEventCalculates[calcsLen];
						for(int i = 0; i < calcsLen; ++i){
							final JSONObject obj = calcies.getJSONObject(i);
							// Rebuilt from id, step and point, as written by saveData2.
							calcs[i] = new UKEventCalculates(obj.getInt("id"), obj.getInt("step"), obj.getInt("point"));
							calcs[i].setDefa(UKEventCalculates.TYPE_TOTAL,obj.getInt("defa_total"));
							calcs[i].setDefa(UKEventCalculates.TYPE_MAX,obj.getInt("defa_max"));
							// setVal is called with val, then old_val when present, then val
							// again, so the final value passed is val.
							calcs[i].setVal(obj.getInt("val"));
							if(obj.has("old_val") == true){
								calcs[i].setVal(obj.getInt("old_val"));
							}
							calcs[i].setVal(obj.getInt("val"));
							// Both post steps start at the loaded val, so chkPopup treats that
							// value as already posted.
							calcs[i].setPostStep(UKEventCalculates.TYPE_TOTAL,obj.getInt("val"));
							calcs[i].setPostStep(UKEventCalculates.TYPE_MAX,obj.getInt("val"));
						}
					}
				}
			}
			//中断判定
			if(work != null && _works != null){
				if( work.length > _works.length ){
					ret = false;
				}
			}
			if(achieve != null && _achieves != null){
				if( achieve.length > _achieves.length ){
					ret = false;
				}
			}
			if(_apps != null && calcs != null && _apps.getCalcs() != null){
				if( calcs.length > _apps.getCalcs().length ){
					ret = false;
				}
			}
			// On refusal nothing further changes and false is returned.
			if(ret == false){
				//中断処理
			} else {
				//処理
				if(work != null && _works != null){
					for(int i = 0; i < work.length; ++i){
						// Whole objects are replaced, not just their values.
						_works[i] = work[i];
					}
				}
				if(achieve != null && _achieves != null){
					for(int i = 0; i < achieve.length; ++i){
						// A target of -1 takes the target of the live achieve at the same index
						// before that entry is replaced.
						if(achieve[i].getTarget() < 0){ //達成もズレたのを修復する
							achieve[i].setTarget(_achieves[i].getTarget());
						}
						_achieves[i] = achieve[i];
					}
				}
				if(calcs != null && _apps != null){
					for(int i = 0; i < calcs.length; ++i){
						// Calculation records are replaced by index inside the apps data.
						_apps.setCalcs(i, calcs[i]);
					}
				}
			}
		}
		// True when loadData is null as well, since then nothing was refused.
		return ret;
	}


	/***********************************************
	* 評価ポップアップ
	***********************************************/
	public void chkPopup( final int index	){
		// index is the measure index from proc's loop; it selects both that measure's calculation
		// list and its achieve id list.
		final int[] cCalcList = _apps.getMeasuresCalcuIdList(index);
		final int[] pAchieve  = _measures[index].achieveIdList;
		// 測定の種別
		switch(_measures[index].type_id) {
		case TYPE_ID_MISSION_SEQUENTIAL: //達成順序
		case TYPE_ID_MISSION_RANDOM:	//ランダム達成
			// ミッション達成されたか判定
			if(pAchieve != null){
				UKEventAchieves dataAch;
				for(int x = 0; x < pAchieve.length; x++){
					final int dataID = pAchieve[x];
					dataAch = _achieves[dataID];
					// The draw flag is set by command 7. Clearing it after the popup means each
					// attainment gives one popup.
					if(dataAch.getDrawFg() == true){
						setPopUp( _measures[index].type_id, dataID );
						// 描写フラグ消去
						dataAch.setDrawFg(false);
					}
				}
			}
			break;
		case TYPE_ID_POINT_TOTAL:
			// ポイント加算
			if(cCalcList != null){
				for(int z = 0; z < cCalcList.length; z++){
					final UKEventCalculates pCalc   = _apps.getCalcs(cCalcList[z]);
					UKUtilLog.d("ポップアップ判定("+z+"):cID:"+cCalcList[z]+" val:"+pCalc.getVal());
					// When isPost accepts the current value, it becomes the new post step before
					// the popup is pushed, so the same value is not posted twice.
					if (pCalc.isPost(UKEventCalculates.TYPE_TOTAL, pCalc.getVal())!=false) {
						pCalc.setPostStep(UKEventCalculates.TYPE_TOTAL, pCalc.getVal());
						setPopUp( TYPE_ID_POINT_TOTAL, cCalcList[z] );
					}
				}
			}
			break;
		case TYPE_ID_POINT_MAX:
		{
			// Sum of the current values of this measure's calculations, compared with the stored
			// best below.
			int nowA = 0;	//ポイント合計
			// 最高ポイント管理
			if(cCalcList != null){
				for( int z = 0; z < cCalcList.length; z++ ){
					final UKEventCalculates pCalc   = _apps.getCalcs(cCalcList[z]);
					UKUtilLog.d("ポップアップ判定("+z+"):cID:"+cCalcList[z]+" val:"+pCalc.getVal());
					if(pCalc.isPost(UKEventCalculates.TYPE_TOTAL,pCalc.getVal())!=false){
						pCalc.setPostStep(UKEventCalculates.TYPE_TOTAL, pCalc.getVal());
						// Each calculation can still raise its own point-total notice, using the
						// same post-step check as the point-total branch.
						setPopUp(TYPE_ID_POINT_TOTAL, cCalcList[z]);
					}
					nowA += pCalc.getVal();
				}
				// 最高値
				if(nowA > getPointMax()){
					// 最高値更新
					setPointMax(nowA);
					// 最高値更新の通知は一度だけ
					if(_pointMaxFlag != false){
						setPopUp(TYPE_ID_POINT_MAX, nowA);
						_pointMaxFlag = false;
					}
				}
			}
		}
			break;
		case TYPE_ID_ITEM_TOTAL:
			if(cCalcList != null){
				for(int z = 0; z < cCalcList.length; z++){
					final UKEventCalculates pCalc   = _apps.getCalcs(cCalcList[z]);
					// Pops only when the value is above the stored total default and isPost
					// accepts it; the post step then moves to that value.
					if(pCalc.getVal() > pCalc.getDefa(UKEventCalculates.TYPE_TOTAL) && pCalc.isPost(UKEventCalculates.TYPE_TOTAL, pCalc.getVal())){
						pCalc.setPostStep(UKEventCalculates.TYPE_TOTAL, pCalc.getVal());
						setPopUp( TYPE_ID_ITEM_TOTAL, cCalcList[z] );
					}
				}
			}
			break;
		case TYPE_ID_ITEM_MAX:
			if(cCalcList != null){
				for( int i = 0; i < cCalcList.length; i++ ){
					// 比較は最新
					final UKEventCalculates pCalc   = _apps.getCalcs(cCalcList[i]);
					// Compares the latest value with the stored best.
					if(pCalc.getVal() > pCalc.getDefa(UKEventCalculates.TYPE_MAX)){
						if (pCalc.isPost( UKEventCalculates.TYPE_MAX, pCalc.getVal() )!=false) {
							// Raising the default to the new value makes later runs compare
							// against the new record.
							pCalc.setDefa(UKEventCalculates.TYPE_MAX, pCalc.getVal());
							pCalc.setPostStep(UKEventCalculates.TYPE_MAX, pCalc.getVal()); //最新値入れておく
							setPopUp(TYPE_ID_ITEM_MAX, cCalcList[i]);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	// メッセージ内のタグを値に置換
	public String repMessage(final String pMessage, final int iVal, final int iWID){
		// Tags in a message are replaced by numbers. 【x】 and 【y】 become the raw values iVal and
		// iWID; 【hx】 and 【hy】 become the values of the items with those ids; 【wx】 and 【wy】 become
		// works entries; 【p】 becomes the total point.
		String sMes = pMessage;

		// Only the first seven rows of vals are used, one per tag.
		final int len = 7;
		int i;
		final String[] tags = { "【x】", "【y】", "【hx】", "【hy】", "【wx】", "【wy】", "【p】" };
		// Each row is {kind, number}: kind 0 prints the number, 1 looks up an item, 2 looks up a
		// works entry, and 3 uses getTotalPoint.
		final int[][]  vals = { {0,iVal},{0,iWID},{1,iVal},{1,iWID},{2,iVal},{2,iWID},{3,0},{3,0} };

		// 全角のタグを半角に揃える
		sMes = sMes.replace("【ｘ】",tags[0]);
		sMes = sMes.replace("【ｙ】",tags[1]);
		sMes = sMes.replace("【ｈｘ】",tags[2]);
		sMes = sMes.replace("【ｈｙ】",tags[3]);
		sMes = sMes.replace("【ｗｘ】",tags[4]);
		sMes = sMes.replace("【ｗｙ】",tags[5]);
		sMes = sMes.replace("【ｐ】",tags[6]);

		int iTyp, iNum;

		for(i = 0; i < len; i++){
			iTyp = vals[i][0];
			iNum = vals[i][1];
			// A lookup happens only when its tag is present, so a message without 【hx】 never needs
			// iVal to be a valid item id. For example, "【x】個 【hy】" with iVal 3 and iWID 2 becomes
			// "3個 " followed by item 2's value.
			if(sMes.indexOf(tags[i]) != -1){
				String sVal;
				if(iTyp == 0){
					sVal = Integer.toString(iNum);
					sMes = sMes.replace(tags[i], sVal);
				} else if (iTyp == 1){
					sVal = Integer.toString( getEventItemData(iNum).val );
					sMes = sMes.replace(tags[i], sVal);
				} else if (iTyp == 2){
					sVal = Integer.toString( _works[iNum].getVal() );
					sMes = sMes.replace(tags[i], sVal);
				} else if(iTyp == 3){
					// The total point is the calculations' total plus the running point, as in
					// getTotalPoint.
					final int tPoint = getTotalPoint();
					final String sPVal = Integer.toString(tPoint);
					sMes = sMes.replace(tags[i], sPVal);
				}
			}
		}
		return sMes;
	}

	/***********************************************
	* デバッグ
	***********************************************/
	// デバッグ出力
	private void dbgEventPrint(final StringBuffer sb, final String sVar1, final String sVar2){
		// Appends 内容【v1】【v2】 to the caller's log line; StringBuffer writes a null argument as
		// "null".
		sb.append("内容");
		sb.append("【");
		sb.append(sVar1);
		sb.append("】");
		sb.append("【");
		sb.append(sVar2);
		sb.append("】");
	}
	private void dbgEventPrint(final StringBuffer sb, final int iVar1, final int iVar2, final int iVar3 ){
		// Appends the value before the operation, the operand and the value after, as
		// 【before】【operand】=after.
		sb.append("内容");
		sb.append("【");
		sb.append(iVar1);
		sb.append("】");
		sb.append("【");
		sb.append(iVar2);
		sb.append("】");
		sb.append("=");
		sb.append(iVar3);
	}
}
