/*
 * Assembles interface 2000 from a header, a session part and an event part at positions 0 to 2.
 * setData runs last, so every part is already in the list when the request-enabled ones capture
 * their values.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 * 2000専用
 *
 */
public class UKNetwork2000 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER		= 0;
	private final static int	NET_WORK_SESSION	= 1;
	private final static int	NET_WORK_EVENT		= 2;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 */
	public UKNetwork2000(UKGlobal global) {
		super(global);

		_if_id = 2000;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,		new UKHeader(_global));

		addNetwork(NET_WORK_SESSION,	new UKSession(_global));
		addNetwork(NET_WORK_EVENT,		new UKEvent(_global, true, false));

		setData();
	}
}
