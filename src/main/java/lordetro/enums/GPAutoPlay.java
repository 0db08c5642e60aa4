package lordetro.enums;

/**
 * Each ordinal equals the number in its comment, so reordering changes those values.
 */
public enum GPAutoPlay 
{
	OFF,		// 0:オフ
	NORMAL,		// 1:ノーマル
	NONSTOP,	// 2:ノンストップ
	MASTER,		// 3:ウデマエ
	TECNIC_HIGH,// 4:高
	TECNIC_SHIGH,// 5:超高
	
	
	;
}
