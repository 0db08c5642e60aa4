/*
 * Holds one named event value and updates it according to its division: DIVISION_MAX keeps the
 * larger value, and the other three known divisions overwrite it. An unknown division leaves it
 * unchanged. loadData and getSaveData read and write the version 1 text form through
 * UKUtilByteBigArray, and saveData2 writes {"val":n}.
 */
package net.evrilix.unikinsdk.event;

import net.evrilix.unikinsdk.util.UKUtilByteBigArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベント項目
 * 
 */
public final class UKEventItem {

   	public static final int DIVISION_TOTAL = 0; //  合計値
   	public static final int DIVISION_MAX = 1; // 最大値
   	public static final int DIVISION_DIRECTION = 2; // セクション歩数
   	public static final int DIVISION_LASTVALUE = 3; // 最終値（合計歩数など）

	String  name;                	// イベント項目名称
	String   unit;                  // 単位
	int division;                  // 区分
	int val;                  // 項目値

	public UKEventItem(String name, String unit, int division){

		this.name = name;
		this.unit = unit;
		this.division = division;
		val = 0;
	}

	public String getName(){
		return name;
	}


	public int getVal(){
		return val;
	}

	/**
	 * Always consumes exactly one entry of s and returns pos + 1, even when ver is not 1, so
	 * callers reading several items stay aligned. Only the first comma-separated field is used.
	 */
	public int loadData(String s[], int pos, int ver) {

		String d[];

		d = s[pos++].split(",");
		// イベント値読み込み
		if (ver == 1){
			val = UKUtilByteBigArray.strToObj(d[0], val);
		}

		return pos;
	}

	public String getSaveData(int ver) {

		StringBuffer sb = new StringBuffer();

		if (ver == 1){
			sb.append(UKUtilByteBigArray.objToString(Integer.valueOf(val)));
		}

		return sb.toString();
	}

	public String saveData2() throws JSONException {

		StringBuffer sb = new StringBuffer();
		JSONObject item_js = new JSONObject();

		item_js.put("val", val);

		sb.append(item_js.toString());

		return sb.toString();
	}

	public void setEventItemVal(int id, int val ){


		switch (division){
			case DIVISION_TOTAL : 	// 合計値
				this.val = val;
				break;
			case DIVISION_MAX: 		// 最大値
				// For example, with a stored value of 5, passing 3 keeps 5 and passing 8 stores 8.
				if (val > this.val){
					this.val = val;
				}
				break;
			case DIVISION_DIRECTION: 	// セクション歩数
				this.val = val;
				break;
			case DIVISION_LASTVALUE: 	// 最終値（合計歩数など）
				this.val = val;
				break;
		}

	}




}
