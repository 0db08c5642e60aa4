/*
 * Assembles interface 6001 from a header, a session part, an event part and an item part. The
 * session part sends the boot mode, the event ID and the caller's force_f. force_f is passed
 * through unchanged and is sent under the "force_f" key.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 *
 * ６００１面専用
 *
 */
public class UKNetwork6001 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER				= 0;
	private final static int	NET_WORK_EVENT_SESSION		= 1;
	private final static int	NET_WORK_EVENT				= 2;
	private final static int	NET_WORK_ITEM				= 3;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 * @param force_f
	 */
	public UKNetwork6001(UKGlobal global, int force_f) {
		super(global);

		_if_id = 6001;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,				new UKHeader(_global));
		addNetwork(NET_WORK_EVENT_SESSION,		new UKNetworkEventSessionData(_global, force_f));
		addNetwork(NET_WORK_EVENT,				new UKEvent(_global, false, true));
		addNetwork(NET_WORK_ITEM,				new UKItem(_global));

		setData();
	}
}
