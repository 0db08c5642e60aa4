/*
 * Fetches the resource download list with a GET to the URL from the global object and stores the
 * parsed entries back through setDLInfo. The reply is plain text, a flag line followed by one
 * comma-separated line per entry; isIfResultOk accepts every result.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.controller.UKDLInfo;
import net.evrilix.unikinsdk.util.UKUtilLog;

public class UKNetworkResList extends UKNetworkListener {

	public UKNetworkResList(UKGlobal global) {
		super(global);
		_if_id = 15000;
		_url = _global.getResListUrl();
		setType("GET");
	}

	@Override
	public boolean setResponseData(byte[] responseData)
	{
		String str = new String(responseData);
		UKUtilLog.d("通信完了ResList(" + str + ")");

		boolean ret = false;
		try {
			str = str.replace("\r", "");
			// split drops trailing empty strings, so a final newline adds no entry, but an empty
			// or short line in the middle makes sub[1] or sub[2] throw and the call return false.
			String [] token = str.split("\n");
			int flag = Integer.parseInt(token[0]);
			if(flag == 1){
				// For "1\na,2,b" one entry is built with name a, type 2 and dlurl b; setDLInfo
				// runs only after every line has parsed.
				UKDLInfo [] dlinfos = new UKDLInfo[token.length-1];
				for(int i=0; i<token.length-1; i++){
					String [] sub = token[i+1].split(",");
					dlinfos[i] = new UKDLInfo();
					dlinfos[i].name  = sub[0];
					dlinfos[i].type  = Integer.parseInt(sub[1]);
					dlinfos[i].dlurl = sub[2];
				}
				_global.setDLInfo(dlinfos);
				ret = true;
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public ResultDetail isIfResultOk(ResultDetail resultDetail) {
		return ResultDetail.RESP_OK;
	}


}
