/*
 * Sets up interface 1000 from six units registered by index: header, message, URL,
 * interface-specific data, marquee and sound pack. It then prepares them for sending.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 * 1000インターフェースファイル
 *
 */
public class UKNetwork1000 extends UKNetworkListener
{
	private static final int NET_WORK_HEADER = 0;
	private static final int NET_WORK_MESSAGE = 1;
	private static final int NET_WORK_URL = 2;
	private static final int NET_WORK_PECULIAR = 3;
	private static final int NET_WORK_MARQUEE = 4;
	private static final int NET_WORK_SOUND_PACK = 5;

	public UKNetwork1000(UKGlobal global)
	{
		super(global);
		// Assigned before setData; UKHeader.setData reads the listener's _if_id into the header.
		_if_id = 1000;

		// ユニットを追加する
		addNetwork(NET_WORK_HEADER, new UKHeader(global));
		addNetwork(NET_WORK_MESSAGE, new UKMessage(global));
		addNetwork(NET_WORK_URL, new UKUrl(global));
		addNetwork(NET_WORK_PECULIAR, new UKNetwork1000Data(global));
		addNetwork(NET_WORK_MARQUEE, new UKMarquee(global));
		addNetwork(NET_WORK_SOUND_PACK, new UKSoundPack(global));

		// Cleared first, so the header of this request sends an empty s_code and session code 0.
		_global.setScode("");
		_global.setPlaySessionCode(0);

		setData();
	}

}
