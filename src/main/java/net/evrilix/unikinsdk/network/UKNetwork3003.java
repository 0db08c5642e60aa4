/*
 * Assembles interface 3003 from a header, a UKSequence part and a UKNetworkUseItemData part at
 * list positions 0 to 2. The listener later visits them in that order for request, response and
 * setGlobal.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
*
* 3003面専用
*
*/
public class UKNetwork3003 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER		= 0;
	private final static int	NET_WORK_SEQUENCE	= 1;
	private final static int	NET_WORK_USEITEMFIX	= 2;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetwork3003(UKGlobal global) {
		super(global);

		_if_id = 3003;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,			new UKHeader(_global));
		addNetwork(NET_WORK_SEQUENCE,		new UKSequence(_global, true, false));
		addNetwork(NET_WORK_USEITEMFIX,		new UKNetworkUseItemData(_global));

		setData();
	}
}
