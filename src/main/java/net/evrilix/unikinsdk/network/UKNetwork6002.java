/*
 * Assembles interface 6002 from a header, UKNetworkFreeSessionData and an item part. The session
 * data part sends nothing and reads a play session code and a setting number. setData then runs on
 * the request-enabled parts.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 *
 * ６００２面専用
 *
 */
public class UKNetwork6002 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER				= 0;
	private final static int	NET_WORK_FREE_SESSION		= 1;
	private final static int	NET_WORK_ITEM				= 2;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetwork6002(UKGlobal global) {
		super(global);

		_if_id = 6002;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,			new UKHeader(_global));
		addNetwork(NET_WORK_FREE_SESSION,	new UKNetworkFreeSessionData(_global));
		addNetwork(NET_WORK_ITEM,			new UKItem(_global));

		setData();
	}
}
