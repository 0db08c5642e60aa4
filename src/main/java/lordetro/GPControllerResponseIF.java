package lordetro;

/** 通常・アイテム・プレイ中の操作変更等に列挙変化（その時点の設定値に関わらない）。
 * 以後述するアイテムの変化はすべてオーダー時の検査メソッドのみ
 */
public interface GPControllerResponseIF {

	/** アイテムカウント中かを返す。どのアイテムの設定に限らず、
	 * アイテムによるゲームのカウントのタイミングを通知する。
	 * @param type 確率アップアイテムの種別
	 */
	boolean isUKRateUpCountGame(int type);
}
