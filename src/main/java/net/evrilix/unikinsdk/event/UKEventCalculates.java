/*
 * Tracks one score: its number, step and point weight, and a baseline per kind, with the total at
 * TYPE_TOTAL and the max at TYPE_MAX. It also keeps the current value with its previous value, and
 * per kind how many whole steps have already been posted. Derived getters combine the baseline and
 * the current value into totals, maxima and point amounts.
 */
package net.evrilix.unikinsdk.event;

/**
 * スコア
 */
public final class UKEventCalculates {
	public static final int TYPE_TOTAL = 0;
	public static final int TYPE_MAX = 1;
	public static final int TYPE_LEN = 2;

	private int _no;
	private int _step;
	private int _point;
	private int[] _defa;		// DBに記録されている情報
	private int _val;		// 次回のDB記録用に使用する情報（載せ替え用）
	private int _old_val;
	private int[] _post_step;

	/**
	 * コンストラクタ
	 * @param no 番号
	 * @param step ステップ
	 * @param point ポイント
	 */
	public UKEventCalculates(final int no, final int step, final int point) {
		_no = no;
		_step = step;
		_point = point;
		_defa = new int[TYPE_LEN];
		_val = 0;
		_old_val = 0 ;
		_post_step = new int[TYPE_LEN];

		setDefa(TYPE_MAX, 0);
		setDefa(TYPE_TOTAL, 0);
		_post_step[TYPE_TOTAL] = 0;
		_post_step[TYPE_MAX] = 0;
	}

	/** オフラインデータを設定 */
	void setDefa(int idx, int defa) {
		_defa[idx] = defa;
	}

	/** 値を設定（前回値を保持） */
	void setVal(final int val) {
		// Keeps the value being replaced so getDiff can report the change; for example, setting 5
		// and then 8 leaves a diff of 3.
		_old_val = _val;
		_val = val;
	}

	void setPostStep(int idx, final int post) {
		// A step of zero or less leaves the posted count unchanged, which also avoids dividing by
		// zero.
		if(_step > 0) {
			_post_step[idx] = post / _step;
		}
	}

	public int getID()	{ return _no; }
	public int getStep()	{ return _step; }
	public int getPoint()	{ return _point; }
	public int getVal()	{ return _val; }

	public int getDefa(int idx) {
		return _defa[idx];
	}
	public int getTotalVal()  {
		return _defa[TYPE_TOTAL] + _val;
	}

	public int getTotalMax()  {
		return _defa[TYPE_MAX] > _val ? _defa[TYPE_MAX] : _val;
	}
	/** 一回分のポイント */
	public int getOncePoint()  { return _step * _point; }
	public int getCastPoint() { return _val * _point; }

	public int getTotalCastPoint(int idx) {
		return getCastPoint() + (_defa[idx] * _point);
	}

	public boolean isPost(int idx, int post) {
		// True when more whole steps fit in post than were last recorded. For example, with step
		// 10 and 3 recorded, post 47 gives 4 and returns true.
		if(_step > 0 && _post_step[idx] < post / _step ){
			return true;
		}else {
			return false;
		}
	}
	public int getPostStep(int idx)
	{
		return _post_step[idx];
	}

	public int getOldVal() { return _old_val; }

	public int getDiff() { return _val - _old_val; }
}
