/*
 * A named work counter that starts at 0; only code in the event package can set it or add to it.
 */
package net.evrilix.unikinsdk.event;

/**
 * イベント作業
 * 
 */
public final class UKEventWorks {

	private String _name;
	private int _val;

	public UKEventWorks(String name) {
		_name = name;
		_val = 0;
	}
	
	void setVal(int val) {
		_val = val;
	}
	void addVal(int add) {
		_val += add;
	}
	
	public String getName() {
		return _name;
	}
	
	public int getVal() {
		return _val;
	}
}
