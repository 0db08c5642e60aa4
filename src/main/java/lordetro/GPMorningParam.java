/*
 * Wraps a bit mask of six bonus flags. The string form takes a 1-based bonus number and sets only
 * that bit, e.g. "3" gives 1<<2 = 4 so only isAtBonus is true; the int form takes a ready mask.
 */
package lordetro;

public class GPMorningParam {
	private int bit = 0;

	public GPMorningParam(String morning) {

		if( !"".equals(morning) )
		{
			int val = Integer.decode( morning );
			if( val == 0 || val < 0 )
				bit = 0;
			else
				bit = (1 << (val - 1));
		}
		else
		{
			bit = 0;
		}
	}
	
	public GPMorningParam(int morning) {
		bit = morning;
	}
	
	public int getMorning()
	{
		return bit;
	}
	
	public boolean isMorning() {
		// Mixing | and || gives the same result here: true when any of the low six bits is set.
		return isBigBonus() |
		isRegBonus() |
		isAtBonus() ||
		isSpecialBonus1() ||
		isSpecialBonus2() ||
		isSpecialBonus3();
	}

	public boolean isBigBonus() {
		return (bit & (1<<(1-1)))!=0;
	}

	public boolean isRegBonus() {
		return (bit & (1<<(2-1)))!=0;
	}

	public boolean isAtBonus() {
		return (bit & (1<<(3-1)))!=0;
	}

	public boolean isSpecialBonus1() {
		return (bit & (1<<(4-1)))!=0;
	}

	public boolean isSpecialBonus2() {
		return (bit & (1<<(5-1)))!=0;
	}

	public boolean isSpecialBonus3() {
		return (bit & (1<<(6-1)))!=0;
	}
}
