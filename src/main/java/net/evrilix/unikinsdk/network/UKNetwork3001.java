/*
 * Assembles interface 3001 from header, item, marquee and message parts. Each addNetwork index
 * equals the current list size, so the parts must be added in this order. setData then lets each
 * part that sends data capture its values.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 *
 * 3001面専用
 *
 */
public class UKNetwork3001 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER		= 0;
	private final static int	NET_WORK_ITEM		= 1;
	private final static int	NET_WORK_MARQUEE	= 2;
	private final static int	NET_WORK_MESSAGE	= 3;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetwork3001(UKGlobal global) {
		super(global);

		_if_id = 3001;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,		new UKHeader(_global));
		addNetwork(NET_WORK_ITEM,		new UKItem(_global));
		addNetwork(NET_WORK_MARQUEE,	new UKMarquee(_global));
		addNetwork(NET_WORK_MESSAGE,	new UKMessage(_global));

		setData();
	}
}
