/*
 * Assembles interface 3002 from a header and a UKSequence part. It then calls setData, so the
 * request-enabled parts capture their values before request builds the post data.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 * 3002専用
 *
 */
public class UKNetwork3002 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER		= 0;
	private final static int	NET_WORK_SEQUENCE	= 1;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetwork3002(UKGlobal global) {
		super(global);

		_if_id = 3002;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,		new UKHeader(_global));
		addNetwork(NET_WORK_SEQUENCE,	new UKSequence(_global, true, false));

		setData();
	}
}
