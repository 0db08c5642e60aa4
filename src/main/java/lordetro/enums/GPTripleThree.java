package lordetro.enums;

/**
 * ついてる７機能
 *
 */
public enum GPTripleThree
{
	/**
	 * Each ordinal equals the number in its comment, so reordering changes those values.
	 */
	OFF,		// 0:オフ
	ON,			// 1:オン
	
	;
}
