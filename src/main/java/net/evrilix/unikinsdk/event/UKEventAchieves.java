/*
 * Holds one achievement entry. The name, completion message, display target and limit are fixed at
 * construction. A progress value and a baseline are updated by same-package code through
 * package-private setters. Progress starts at zero and is read back either alone or added to the
 * baseline.
 */
package net.evrilix.unikinsdk.event;

/**
 * 実績情報
 *
 */
public final class UKEventAchieves {

	private String _name;
	private String _message;
	private int _target;
	private int _limit;
	private int _val;
	private int _defa;
	private boolean _drawFg;

	/**
	 * コンストラクタ
	 * @param name 実績識別名
	 * @param target 表示対象
	 * @param limit 達成率
	 * @param message 達成時メッセージ
	 */
	public UKEventAchieves(final String name, final int target, final int limit, final String message) {
		_name = name;
		_target = target;
		_limit = limit;
		_message = message;
		_val = 0;
		_defa = 0;
	}

	void setVal(final int val)  		{ _val = val; }
	void addVal(final int add)  		{ _val += add; }
	void setDrawFg(final boolean flag)  { _drawFg = flag; }
	void setDefa(final int defa)  		{ _defa = defa; }
	void setTarget(final int target)	{ _target = target; }

	public String	getName()		{ return _name; }
	public String	getMessage()	{ return _message; }
	public int		getTarget()		{ return _target; }
	public int		getLimit()		{ return _limit; }
	public int		getVal()		{ return _val; }
	/**
	 * Baseline plus current progress; for example, a baseline of 7 with 3 added since gives 10.
	 */
	public int		getTotalVal()	{ return _defa + _val; }
	public boolean	getDrawFg()		{ return _drawFg; }
	public int		getDefa()		{ return _defa; }

	public boolean isAttain() {
		return _limit > _val;
	}
}
