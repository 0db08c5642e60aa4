/*
 * Gives the expansion-file downloader service its salt, licensing public key and alarm receiver
 * class, and holds static download sizes and a version code. The key comes from getPublicKey,
 * which reorders the characters of a stored string using the stride in seed.
 */
package lordetro.resdl;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MyDownloaderService extends DownloaderService {
	public static final byte[] SALT = new byte[] { 0, 
													0, 
													0,
													0,
													0, 
													0, 
													0, 
													0, 
													0, 
													0,  
													0,
													0, 
													0,  
													0,  
													0, 
													0,
													0, 
													0, 
													0,  
													0  };

//-----------------------------------------------------------
// ダウンロード関連
//-----------------------------------------------------------
	public static int MAIN_FSIZE = 45125055; 
	public static int PATCH_FSIZE = 0;
	/**
	 * Computed once when the class initializes, so later assignments to MAIN_FSIZE or PATCH_FSIZE
	 * leave this total unchanged.
	 */
	public static long TOTAL_FSIZE = (long)(MAIN_FSIZE + PATCH_FSIZE);
	public static int latestVerCode = 13;
	public static final String mConvKey = "";
	
	
	/**
	 * 取得した暗号キーよりアプリ用キーを作成する
	 * @return アプリ用キー
	 */
	@Override
	public String getPublicKey()
	{
	    String baseStr = "";

	    int seed = MyDownloaderService.seed;
	    // Treats the first loopCnt*seed characters as loopCnt rows of seed characters, reads them
	    // column by column, then appends the leftover tail unchanged. With 12 characters and seed
	    // 5 the indices come out 0,5,1,6,2,7,3,8,4,9,10,11. A seed of zero makes this division
	    // throw.
	    int loopCnt = baseStr.length() / seed;
	    int endLoop = loopCnt * seed;
	    int offset = 0;
	    int strCnt = 0;
	    String resultStr = "";
	    for(int i = 0; i < endLoop; ++i)
	    {
	        resultStr += baseStr.substring(strCnt*seed+offset, strCnt*seed+offset+1);

	        strCnt++;
	        if(strCnt >= loopCnt)
	        {
	            strCnt = 0;
	            offset++;
	        }
	    }
	    for(int i = endLoop; i < baseStr.length(); i++)
	    {
	        resultStr += baseStr.substring(i, i+1);
	    }

	    return resultStr;
	}

	public static int seed = 5;
	
	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return MyAlarmReceiver.class.getName();
	}
}
