/*
 * Holds the arrays that describe an event's application side: lottery numbers, running program
 * numbers, scores, programs and per-measure ID lists. All of them start null, and the setters
 * replace them wholesale. The indexed accessors and the measure helpers reach into these arrays by
 * position.
 */
package net.evrilix.unikinsdk.event;

/**
 * イベントアプリケーション
 */
public final class UKEventApps {
	private int[][] _lots;			/** 抽選番号 */
	private int[] _mains;			/** 処理中のプログラムナンバー */
	private UKEventCalculates[] _calcs; //　スコア一覧
	private UKEventPrograms[] _programs;	/** プログラム一覧 */
	private UKEventAppMeasures[] _app_measures;

	/**
	 * コンストラクタ
	 */
	public UKEventApps(){
		_lots = null;
		_mains = null;
		_calcs = null;
		_programs = null;
		_app_measures = null;
	}

	public int[][] getLots()  { return _lots; }
	public int[] getMains()  { return _mains; }
	public UKEventCalculates[] getCalcs()  { return _calcs; }
	public UKEventPrograms[] getPrograms()	{ return _programs; }
	public UKEventAppMeasures[] getAppMeasures()	{ return _app_measures; }

	/** スコア取得 */
	public UKEventCalculates getCalcs(int idx) {
		// Returns null only when no score list has been set; an index outside the list still
		// throws.
		if(_calcs != null) return _calcs[idx];
		return null;
	}

	/** プログラム取得 */
	public UKEventPrograms getPrograms(int idx) {
		if(_programs != null) return _programs[idx];
		return null;
	}

	/** 抽選番号設定 */
	public void setLots(int[][] lots)  { _lots = lots; }
	/** 処理中プログラムナンバー設定 */
	public void setMains(int[] mains)  { _mains = mains; }
	/** スコア一覧設定 */
	public void setCalcs(UKEventCalculates[] calcs)  { _calcs = calcs; }
	/** スコア設定 */
	public void setCalcs(int idx, UKEventCalculates calcs) {
		// The call is ignored while no score list exists, so setCalcs with a whole array must run
		// first.
		if(_calcs != null) _calcs[idx] = calcs;
	}

	/** プログラム一覧設定 */
	public void setPrograms(UKEventPrograms[] programs)  { _programs = programs; }

	public void setAppMeasures(UKEventAppMeasures[] app_measures)	{ _app_measures = app_measures; }

	public int getCalcsTotalPoint() {
		// Sums each score's value times its point weight. For example, value 3 at 10 points and
		// value 2 at 5 points give 40, and the result is 0 when no list is set.
		int total = 0;
		if(_calcs != null){
			for(UKEventCalculates c : _calcs){
				total += c.getCastPoint();
			}
		}
		return total;
	}
	public int[] getMeasuresProgramIdList(int index) {
		return _app_measures[index].getProgramIdList();
	}

	public int[] getMeasuresCalcuIdList(int index) {
		return _app_measures[index].getCalcuIdList();
	}

	public void setMeasuresProgramIdList(int index, int[] ids) {
		_app_measures[index].setProgramIdList(ids);
	}

	public void setMeasuresCalcuIdList(int index, int[] ids) {
		_app_measures[index].setCalcuIdList(ids);
	}
}
