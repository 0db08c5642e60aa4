/*
 * Collects a user's event progress into plain int arrays. The tally methods copy values out of
 * works, achievements, scores and measures, and each is check reports whether the matching array
 * has been filled. A tally replaces its array only when its input is present, so a null input
 * leaves the earlier result in place. tallyScore also fills a measure-type array that runs
 * parallel to the score rows.
 */
package net.evrilix.unikinsdk.event;

/**
 * 共通プログラム［イベント］
 *
 * イベント情報を保持する。
 *
 */
public final class UKEventData {

	private int			_usrEventId;				// ユーザーのエントリーイベントID
	private int[] 		_usrEventDataWorks;			// アプリ課題
	private int[] 		_usrEventDataAchieves;		// アプリ目標
	private int[] 		_usrEventDataCalculates;	// アプリスコア
	private int[][] 	_usrEventDataScores;		// 成果判定
	private int[] 		_usrEventType;      		// 成果判定の種類

	public void setId(final int id) 			{ _usrEventId = id; }
	public int  getId() 						{ return _usrEventId; }
	public void setWorksData(final int[] data) 	{ _usrEventDataWorks = data; }
	public int[] getWorksData() 				{ return _usrEventDataWorks; }
	public void setAchievesData(final int[] data)	{ _usrEventDataAchieves = data; }
	public int[] getAchievesData() 					{ return _usrEventDataAchieves; }
	public void setCalculatesData(final int[] data) { _usrEventDataCalculates = data; }
	public int[] getCalculatesData() 				{ return _usrEventDataCalculates; }
	public void setScoresData(final int[][] data) { _usrEventDataScores = data; }
	public int[][] getScoresData() { return _usrEventDataScores; }
	public int[] getEventTypeData() { return _usrEventType; }

	public boolean isWork() {
		return (null != _usrEventDataWorks);
	}

	public boolean isAchieve() {
		return (null != _usrEventDataAchieves);
	}

	public boolean isCalculate() {
		return (null != _usrEventDataCalculates);
	}

	public boolean isScore() {
		return (null != _usrEventDataScores);
	}

	/** イベント：クエスト件数集計 */
	public void tallyWork(UKEventWorks[] works) {
		if (null != works)
		{
			final int len = works.length;
			_usrEventDataWorks = new int[len];

			for (int i = 0; i < len; i++)
			{
				_usrEventDataWorks[i] = works[i].getVal();
			}
		}
	}

	/** イベント：クエスト達成状況集計 */
	public void tallyAchieve(UKEventAchieves[] achieves) {
		if (null != achieves)
		{
			final int len = achieves.length;
			_usrEventDataAchieves = new int[len];

			for (int i = 0; i < len; i++)
			{
				// Stores the baseline plus current progress, unlike the mission case in
				// tallyScore, which records current progress only.
				_usrEventDataAchieves[i] = achieves[i].getTotalVal();
			}
		}
	}

	/** イベント：クエストスコア集計（スコアごとに合計値・最大値の順で格納） */
	public void tallyCalculates(UKEventCalculates[] calculates) {
		if (null != calculates)
		{
			final int len = calculates.length;
			// Two slots per score in TYPE_TOTAL then TYPE_MAX order; for example, three scores
			// give six slots, with the second score's total at 2 and its max at 3.
			_usrEventDataCalculates = new int[len * UKEventCalculates.TYPE_LEN];

			for (int i = 0; i < len; i++) {
				_usrEventDataCalculates[i * UKEventCalculates.TYPE_LEN]     = calculates[i].getTotalVal();
				_usrEventDataCalculates[i * UKEventCalculates.TYPE_LEN + 1] = calculates[i].getTotalMax();
			}
		}
	}

	/** イベント：クエストスコア判定記録 */
	public void tallyScore(UKEventManager emgr) {
		if(emgr.isEventPlay()){
			UKEventInfo einfo = emgr.getEventInfo();		// イベント情報
			UKEventApps eapp = emgr.getEventApps(); 			// アプリ情報
			UKEventMeasures[] emesu	= emgr.getEventMeasures();	// 成果判定情報
			UKEventAchieves[] eachi= emgr.getEventAchieves();	// 達成情報
			UKEventWorks[] ework = emgr.getEventWorks(); 		// 課題情報

			// A missing measure, app or info list ends the call here, so arrays filled by an
			// earlier call remain as they were.
			if(emesu == null) return;
			if(eapp == null) return;
			if(einfo == null) return;

			int i;

			// 成果判定
			_usrEventDataScores= new int[emesu.length][1];		// 成果判定スコア配列
			_usrEventType= new int[emesu.length];		// 成果判定の種類番号

			// 成果判定ごとに記録を取っていく
			for(i=0; i < emesu.length; i++) {
				_usrEventType[i] = emesu[i].type_id;
				switch(emesu[i].type_id) {
					case UKEventManager.TYPE_ID_POINT_TOTAL:
						/** 合計ポイント */
						if(eapp.getMeasuresCalcuIdList(i) != null) {
							// Total points come from the manager and are recorded only when this
							// measure has a score ID list.
							_usrEventDataScores[i][0] = emgr.getTotalPoint();
						}
						break;
					case UKEventManager.TYPE_ID_POINT_MAX:
						/** 最大ポイント */
						if(eapp.getMeasuresCalcuIdList(i) != null) {
							_usrEventDataScores[i][0] = emgr.getPointMax();
						}
						break;
					case UKEventManager.TYPE_ID_MISSION_SEQUENTIAL:
					case UKEventManager.TYPE_ID_MISSION_RANDOM:
						/** 各目標の達成値 */
						if(eachi != null) {
							// Mission types replace the one-slot row with each achievement's
							// current progress, in order.
							int cmpr_len = eachi.length;

							int[] cmpr_score = new int[cmpr_len];
							for (int cmpr_idx = 0; cmpr_idx < cmpr_len; cmpr_idx++) {
								cmpr_score[cmpr_idx] = eachi[cmpr_idx].getVal();
							}
							_usrEventDataScores[i] = cmpr_score;
						}
						break;
					case UKEventManager.TYPE_ID_ITEM_MAX:
					case UKEventManager.TYPE_ID_ITEM_TOTAL:
						/** 判定対象スコアの値 */
						if(eapp.getMeasuresCalcuIdList(i) != null) {
							// The first score ID listed for this measure picks which entry of the
							// app's score list is recorded.
							UKEventCalculates c = eapp.getCalcs(eapp.getMeasuresCalcuIdList(i)[0]);
							_usrEventDataScores[i][0] = c.getVal();
						}
						break;
					case UKEventManager.TYPE_ID_WORK_TOTAL:
						/** 判定対象課題の値 */
						UKEventWorks w = ework[emesu[i].workIdList[0]];
						_usrEventDataScores[i][0] = w.getVal();
						break;
					case UKEventManager.TYPE_ID_WORK_MAX:
						/** 判定対象課題の値 */
						UKEventWorks wc = ework[emesu[i].workIdList[0]];
						_usrEventDataScores[i][0] = wc.getVal();
						break;
					default:
						break;
				}

			}
		}
	}
}
