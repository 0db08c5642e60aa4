package net.evrilix.unikinsdk.event;

/**
 * 成果判定定義
 */
public final class UKEventAppMeasures {

	private int[] _programIdList;	/** 判定に使用するプログラムID */
	private int[] _calcuIdList;		/** 判定に使用するスコアID */

	/**
	 * プログラムID一覧取得
	 * @return 一覧
	 */
	public int[] getProgramIdList() {
		return _programIdList;
	}

	/**
	 * スコア一覧取得
	 * @return 一覧
	 */
	public int[] getCalcuIdList() {
		return _calcuIdList;
	}

	/**
	 * プログラムID一覧設定
	 * @param ids プログラムID一覧
	 */
	public void setProgramIdList(int[] ids) {
		// The array reference is stored as given, so later changes the caller makes to it show up
		// through getProgramIdList.
		_programIdList = ids;
	}

	/**
	 * スコアID一覧設定
	 * @param ids スコアID一覧
	 */
	public void setCalcuIdList(int[] ids) {
		_calcuIdList = ids;
	}
}
