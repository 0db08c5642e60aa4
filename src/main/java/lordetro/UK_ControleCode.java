/*
 * Drives the control-code flags kept in the playData singleton. Initialisation clears codes and
 * flags, and lever-on leaves only code 0 set. Stop or stat set the trigger-pattern code, snapshot
 * all codes into an array and send it through SnsCalleRen.
 */
package lordetro;

import calleren.SnsCalleRen;

public class UK_ControleCode {
	public static void 	 UK_initControleCode(){
		playData instance = playData.getInstance(); 
		instance.clrContrlCode();
		instance.clrContrlCodeAchievementFlg();
		instance.trgPtn_3ON = false;
	}
	
	public static void 	 UK_setControleCodeLeverOn(){
		playData instance = playData.getInstance(); 
		
		instance.clrContrlCode();
		instance.setContrlCode(0);
	}
	
	public static void	 UK_setControleCodeStop(){
		playData instance = playData.getInstance(); 

		instance.setContrlCode(playData.CONTROL_CODE_TRG_PTN_INDEX);
		instance.trgPtn_3ON = false;
		int[] Contrl = new int[playData.CONTROL_CODE_MAX];
		UK_getControleCode(Contrl, playData.CONTROL_CODE_MAX);
		SnsCalleRen.mInstance.SendControlCode(Contrl);
	}
	
	public static void	 UK_setControleCodeStat(){
		playData instance = playData.getInstance(); 
		
		instance.setContrlCode(playData.CONTROL_CODE_TRG_PTN_INDEX);
		// Must be set before the snapshot, since UK_getControleCode reads it to report the trigger
		// code as 2 instead of 1.
		instance.trgPtn_3ON = true;
		int[] Contrl = new int[playData.CONTROL_CODE_MAX];
		
		UK_getControleCode(Contrl,playData.CONTROL_CODE_MAX);
		SnsCalleRen.mInstance.SendControlCode(Contrl);
	}

	void UK_setControleCodeFreez(int Small){
	}

	static int[] UK_getControleCode(int[] pData ,int Count) {
		playData MyPlayData = playData.getInstance();

		for( int i = 0 ; i < Count;i++ )
		{
			pData[i] = 0;
		// コードがたったかどうか
			if( MyPlayData.isContrlCode(i) ){
				if ( i != playData.CONTROL_CODE_TRG_PTN_INDEX){
					pData[i] = 1;
				}
				
				if( i == playData.CONTROL_CODE_TRG_PTN_INDEX  && MyPlayData.trgPtn_3ON ){
					
					pData[i] = 2;
					
				}else if( i == playData.CONTROL_CODE_TRG_PTN_INDEX  && !MyPlayData.trgPtn_3ON ){
					pData[i] = 1;
				}
			}
	
		}
		                     
		// Reading consumes the codes: every flag is cleared after the snapshot, so a second call
		// with no new codes yields all zeros.
		MyPlayData.clrContrlCode();
		
		return pData;
	}
}
