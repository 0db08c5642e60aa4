package lordetro;

import lordetro.enums.GPAutoPlay;
import lordetro.enums.GPBonusCut;

/** アイテム・プレイ中の操作変更等に列挙変化。
 * 以後述するアイテムの変化はすべてオーダー時の検査メソッドのみ
 */
public interface GPControllerListenerIF{

	/** 設定変更を通知する。
	 * @param setting 0-6
	 */
	void onGPChangeSetting(int setting);

	/** UKの強制使用アイテムを通知する。
	 * @param itemID 指定のアイテム
	 * @return true 選択可能 false 選択不可能
	 */
	boolean onUKItemForce(int itemID);

	/** 現在UK設定してあるアイテムの切り替わりを通知する。
	 * @param itemID 指定のアイテム
	 * @return true 選択可能 false 選択不可能
	 */
	boolean onUKItemSetting(int itemID);

	/** ボーナスカットの切り替わりを通知する
	 */
	void onGPBeginBonusCut(GPBonusCut cut);

	/** 自動プレイの開始を通知する
	 */
	void onGPBeginAutoPlay(GPAutoPlay mode);
}
