package net.evrilix.unikinsdk.network;

/**
 * 結果
 *
 */
enum ResultDetail
{
	/**
	 * Reordering these constants changes their ordinal() values and the order values() returns
	 * them in.
	 */
	RESP_OK,	// 正常
	RESP_ERR,	// データとしてのエラー
	CONN_ERR,	// 接続エラー
	PARSE_ERR,	// パースエラー
	READY_OK,
}
