package debug;

/**
 * All flags are compile-time constants. Branches guarded by a false flag are dropped at compile
 * time, and any change needs every class that reads the flag recompiled.
 */
public class LibDebug {

	//---------------------------------------------------------------------------
	// いつものよく使うデバッグ用フラグ
	//---------------------------------------------------------------------------
	/** アドオン用フラグ */
	public static final boolean IS_ADDON = false;
	/** TODO 追加したアドオンのテスト版起動用フラグ（trueだとアドオン機能が有効になります） true:IS_ADDON有効(あれば)：false:IS_ADDON有効(無効)*/
	public static final boolean IS_ADDON_TEST = false;
	/** TODO ウニキン起動フラグ */
	public static final boolean IS_LORDETRO_MODE = true;
	/** TODO ウニキンGPのみ起動フラグ */
	public static final boolean IS_LORDETRO_GP_MODE = false;
	/** TODO ルート起動テスト用フラグ */
	public static final boolean IS_DEBUG_ROOT = false;
	/** TODO ドロップ率調整用 */
	public static final boolean IS_DEBUG_ADJUST = false;
	/** TODO テスト版フラグ trueにすると保存、圧縮が行われない(web担当にプッシュする用) */
	public static final boolean IS_SKIP_DOWNLOAD = false;
	/** TODO テスト版フラグ ウニキン用 */
	public static final boolean IS_SKIP_DOWNLOAD_UK = false;
	/** TODO テスト版用 Androidのバックキー、メニューキーの無効 */
	public static final boolean IS_DEBUG_MAN = false;
	/** TODO 開発デバッグフラグNEWSのアクセスについてNEWS1などでエラーが頻繁に出てる場合に使用する */
    public static final boolean IS_NEWS_DEBUG = false;
	/** DLデバッグフラグ */ 	
    public static final boolean IS_DEBUG_PUSH = false;
	/** TODO sourceからのお試し版用のフラグ ONにするとDLをスキップしてすぐに最終的なクエスト終了が無いと連打で全クリできる 
	 * XXX 公開前にこれはOFFになっているか必ず確認しましょう*/
	public static final boolean IS_DEBUG_PUSH_SAVING_SKIP = false;
	/** TODO アプリ固有難易度のクエストチェック用 */
	public static final boolean IS_RESMOVE_DEBUG = false;
	/** TODO debugLog表示 */
	public static final boolean IS_LOG_DISP = false;
	/** TODO フレームレート表示 */
	public static final boolean IS_FPS_DISP = false;
	/** ディレクトリ表示 */
	public static final boolean IS_DIR_DISP = false;

}
