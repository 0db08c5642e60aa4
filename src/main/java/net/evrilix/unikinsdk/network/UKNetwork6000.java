/*
 * Assembles interface 6000 from a header, an event definition part, UKNetworkEventInfoData (which
 * sends the current play event ID) and a message part. It overrides response so that the event
 * manager's getEnabled is called once every part has parsed and applied its data.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

/**
 * ６０００面専用
 *
 */
public class UKNetwork6000 extends UKNetworkListener
{
	// 定義
	private final static int	NET_WORK_HEADER				= 0;
	private final static int	NET_WORK_EVENT_DEFINITION	= 1;
	private final static int	NET_WORK_EVENT_INFO_DATA	= 2;
	private final static int	NET_WORK_MESSAGE			= 3;

	//================================================================
	/**
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetwork6000(UKGlobal global) {
		super(global);
		_if_id = 6000;

		// 個別設定(順番依存)
		addNetwork(NET_WORK_HEADER,				new UKHeader(_global));
		addNetwork(NET_WORK_EVENT_DEFINITION,	new UKEventDefinition(_global, false, true));
		addNetwork(NET_WORK_EVENT_INFO_DATA,	new UKNetworkEventInfoData(_global));
		addNetwork(NET_WORK_MESSAGE,			new UKMessage(_global));

		setData();
	}

	/**
	 * レスポンスデータを各種クラスに設定
	 * 親の処理に成功した後、イベントマネージャのgetEnabledを呼ぶ
	 *
	 */
	@Override
	public synchronized boolean response()
	{
		boolean result = super.response();
		if (result)
		{
			// The parent also returns true when no JSON was parsed, so getEnabled runs in that
			// case too.
			_global.getEventManager().getEnabled();
		}
		return result;
	}
}
