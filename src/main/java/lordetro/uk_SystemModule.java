/*
 * Holds the single system module. Its static field creates the instance when the class loads, and
 * the constructor registers one uk_LibMethodListener with UK_Controller and sets up
 * ResourceDownload. startLordetroSystem then builds the SnsCalleRen that uk_SystemController
 * delegates to. dispose clears the base state and then the instance.
 */
package lordetro;

import android.app.Activity;
import android.os.StrictMode;

import com.aldenex.apps.activity.Moob;

import calleren.SnsCalleRen;

import lordetro.Df.DfUk;
import lordetro.base.UK_DebugViewBase;
import lordetro.base.UK_SystemModuleBase;
import lordetro.debug.uk_DebugView;
import lordetro.resdl.ResourceDownload;

/** NSクラスコントローラー **/
// インスタンスをGCさせない

public final class uk_SystemModule extends UK_SystemModuleBase implements DfUk {

	/**
	 * Created eagerly, so the private constructor runs here when the class loads.
	 */
	static uk_SystemModule mInstance = new uk_SystemModule();
	public static uk_SystemModule getInstance() 
	{
		return mInstance;
	}
	static uk_LibMethodListener libmethod;
	
	// コンストラクタ呼び出し
	private uk_SystemModule() 
	{
		// libmethod is static, and the same object is registered as both the listener and the
		// response handler.
		if ( libmethod == null ) {
			libmethod = new uk_LibMethodListener();
			UK_Controller.getInstance().setListenerInstance(libmethod);
			UK_Controller.getInstance().setResponseInstance(libmethod); //コンバルアイテム用
		}
		
		ResourceDownload.setUkObbFileName( UK_OBB_FILE_NAME );
		ResourceDownload.setResCRC(ResCRC.table);
		ResourceDownload.IS_SKIP_DOWNLOAD_UK = false;
		ResourceDownload.IS_RESMOVE_DEBUG = false;
	}

	/**
	 * ユニキンシステムの開始
	 * @param activity 起動元のアクティビティ
	 */
	public void startLordetroSystem(Activity activity)
	{
		// Replaces the calling thread's StrictMode policy with one that permits everything, before
		// SnsCalleRen is created.
		StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
		
        // ゲーム特有の初期化
        playData.getInstance().setEvaluation_Max(EVALUTIONCODE_MAX);
        
        mSnsCalleRen = new SnsCalleRen(
		        			activity,
		        			UK_START_MODE,
		        			UK_APP_ID,
		        			UK_APP_CODE,
		        			UK_RESOURCE_VER,
		        			libmethod,
		        			UK_IS_TOP_ALIGNMENT,
		        			IS_EASY_ITEMUI
		        			);

        mSnsCalleRen.setDebugText(
		        			DfUk.DebugDispEvalution,
							DfUk.DebugDispControl,
							DfUk.DebugDispPlayData
        			);

        // Resets the menu delay flag and the add and remove flags on every start.
        mSnsCalleRen.m_MenuCngDelayFlg = false;
        isAdd = false;
        isRemove = false;
		initDataPanel( activity );
	}

	public void reqUpdateDebugText() {
		uk_SystemController.getDebugMode(); // 投げっぱなし
	}
	
	@Override
	public boolean isDispDebug() {
		return false;
	}

	@Override
	public UK_DebugViewBase createDebugView() 
	{
		return new uk_DebugView(Moob.m_own);
	}

	public static void dispose() 
	{
		UK_SystemModuleBase.dispose();
		if ( mInstance != null ) 
		{
			mInstance = null;
		}
	}
}
