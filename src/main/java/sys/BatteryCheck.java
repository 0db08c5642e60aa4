/*
 * Tracks the battery level from ACTION_BATTERY_CHANGED broadcasts. When CheckBattery finds the
 * level at 10 percent or below, it shows an uncancellable dialog through SnsCalleRen's handler and
 * finishes the app 10 seconds later. The receiver registered in the constructor writes NowBattery,
 * MaxBattery and health, which CheckBattery reads later, so these values stay zero until the first
 * broadcast arrives. Dispose unregisters the receiver, and isDialogOpen keeps later calls from
 * posting another dialog once one has been shown.
 */
package sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import calleren.SnsCalleRen;

import net.evrilix.unikinsdk.storage.UKStorageIni;

/**
 * バッテリーチェッククラス
 *
 * バッテリー残量が１０％以下の場合アプリを終了します<br>
 * アプリ終了処理は<br>
 * SnsCalleRen の AppliFinish()メソッドを使用します。<br>
 *
 * </p>
 */
public class BatteryCheck
{
	/** ベースとなるアプリケーション(コンテキスト) */
	private Activity mContext;

	/** バッテリーチェックダイアログ */
	private Dialog checkDialog;

	/** バッテリー残量	*/
	private float NowBattery;
	/** バッテリー最大値	*/
	private float MaxBattery;
	/** バッテリー状態	*/
	private int health;
	/** ダイアログ表示状態	*/
	private boolean isDialogOpen;

	/**
	 * コンストラクタ
	 *
	 * クラス生成時にブロードキャストレシーバーを起動<br>
	 * ブロードキャストでバッテリーの状態を所得します
	 *
	 * @param 呼び出し元の親Activity
	 */
	public BatteryCheck( Activity context ) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the
		// current battery state right away.
		mContext.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * バッテリーチェッククラス開放
	 * <p>
	 * バッテリーブロードキャスト処理の停止<br>
	 * </P>
	 * @return なし
	 *
	 */
	public void Dispose() {
		try
		{
			// Unregistering twice, or without a matching registration, throws
			// IllegalArgumentException, which is only logged here.
			mContext.unregisterReceiver(broadcastReceiver);
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * バッテリーのチェックを実行します
	 * <p>
	 * バッテリー残量が１０％以下になった場合ダイアログ表示を行い<br>
	 * 10秒後にアプリケーションを終了します。<br>
	 * </P>
	 * @param ゲームが起動しているか
	 * @return 電池残量が10%以下のときはfalse、それ以外はtrueを返します。
	 *
	 */
	public boolean CheckBattery( final boolean isGameStart )
	{
		// Debug mode skips the check entirely and always reports enough battery.
		if(UKStorageIni.getDebugMode())
		{
			SnsCalleRen.Logger("デバッグ : バッテリー非チェック");
			return true;
		}

		//バッテリー状態
		CheckHealth();

		//バッテリー情報が未取得の場合は残量を判定しない
		if( MaxBattery <= 0 )
		{
			return true;
		}

		//バッテリー残量
		int val = (int)((NowBattery / MaxBattery) * 100.0f);

		SnsCalleRen.Logger("バッテリー残量:"+val+"%");

		// The percentage is truncated: level 21 on scale 200 is 10.5 percent, which is cast to 10
		// and so already triggers shutdown.
		if( val <= 10 )
		{
			if (isDialogOpen == false)
			{
				// The dialog is built inside a runnable posted to SnsCalleRen's handler, and
				// isDialogOpen becomes true only when that runnable runs, not at posting time.
				SnsCalleRen.mInstance.mHandler.post(new Runnable()
				{
					public void run()
					{
						if (isGameStart == true) SnsCalleRen.mInstance.GamePause();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("バッテリー残量低下");
					builder.setMessage("バッテリーの残量が10%以下のため、アプリを終了します。\nバッテリーを充電した後、再度アプリを起動してください。");
					builder.setCancelable(false);
					checkDialog = builder.create();
					checkDialog.show();

					//10秒後アプリを終了する
					SnsCalleRen.mInstance.mHandler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							checkDialog.dismiss();
							SnsCalleRen.mInstance.AppliFinish();
						}
					}, 10000);
					isDialogOpen = true;
					}
				 });
			}
			//10%以下の場合falseを返す
			return false;
		}
		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	// ブロードキャストレシーバー
	///////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
			public void onReceive(Context context, Intent intent)
			{
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				// Missing extras read as 0, and a zero scale makes CheckBattery skip the level
				// test.
				NowBattery = intent.getIntExtra("level", 0);
				MaxBattery = intent.getIntExtra("scale", 0);
				health = intent.getIntExtra("health", 0);
			}
		}
	};

	///////////////////////////////////////////////////////////////////////////////
	//MARK:private function
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * バッテリー状態をログ出力します
	 * <p>
	 * 端末のバッテリー状態をログ出力します<br>
	 * ログ出力のみで条件分岐等は行いません。<br>
	 * </P>
	 * @param なし
	 * @return なし
	 */
	private void CheckHealth()
	{
		// Logging only; a value without a case here, such as the initial 0 before any broadcast,
		// produces no log.
		switch(health)
		{
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_UNKNOWN");
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_GOOD");
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_OVERHEAT");
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_DEAD");
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_OVER_VOLTAGE");
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				SnsCalleRen.Logger("バッテリー状態 : BATTERY_HEALTH_UNSPECIFIED_FAILURE");
				break;
		}
	}
}
