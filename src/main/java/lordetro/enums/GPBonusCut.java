package lordetro.enums;

/**
 * 高速制御
 *
 */
public enum GPBonusCut
{
	/**
	 * Each ordinal equals the number in its comment, so reordering changes those values.
	 */
	OFF,		// 0:オフ
	ON,			// 1:オン
	BONUS,		// 2:ボーナス
}
