package net.evrilix.unikinsdk.event;

/**
 * イベント基本定義
 * 
 */
public final class UKEventInfo {

	/**
	 * Filled from the "info" JSON object; json_ver is the only optional key.
	 */
	public int id; 					// ID
	public String name; 			// イベント名称
	public boolean normal_play; 	// 通常プレイ実行許可
	public boolean updata_direction;// 方角設定表示許可
	public boolean updata_score; 	// スコア反映許可
	public String message; 			// 概要説明
	public String begin_date; 		// 開始日時
	public String end_date; 		// 終了日時
	public int bootmode; 			// アプリの起動モード
	public int json_ver; 			// JSONファイルのVer情報
	
	/**
	 * Strings start as empty strings, not null.
	 */
	public UKEventInfo(){
		initialize();
	}
	public void initialize(){
		id = 0; 					// ID
		name = ""; 			// イベント名称
		normal_play = false; 	// 通常プレイ実行
		updata_direction = false;// 方角設定表示
		updata_score = false; 	// スコア反映
		message = ""; 			// 概要説明
		begin_date = ""; 		// 開始日時
		end_date = ""; 		// 終了日時
		bootmode = 0; 			// アプリの起動モード
		json_ver = 0; 			// JSONファイルのVer情報
		
	}
	
}
