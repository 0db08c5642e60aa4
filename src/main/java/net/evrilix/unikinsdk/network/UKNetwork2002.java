/*
 * Assembles interface 2002 from a header, a marquee part, a message part and UKNetwork2002Data,
 * which only reads the server time. The parts are added at consecutive indices, so each constant
 * equals its position in the list.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 * 2002専用
 *
 */
public class UKNetwork2002 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER		= 0;
	private final static int	NET_WORK_MARQUEE	= 1;
	private final static int	NET_WORK_MESSAGE	= 2;
	private final static int	NET_WORK_PECULIAR	= 3;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 */
	public UKNetwork2002(UKGlobal global) {
		super(global);

		_if_id = 2002;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,		new UKHeader(_global));

		addNetwork(NET_WORK_MARQUEE,	new UKMarquee(_global));
		addNetwork(NET_WORK_MESSAGE,	new UKMessage(_global));
		addNetwork(NET_WORK_PECULIAR,	new UKNetwork2002Data(_global));

		setData();
	}
}
