/*
 * Holds one scrolling message with a display count and an optional time window.
 * UKManagerMarquee.popMarqueeData calls isDrawLimit and, for timed entries, isDrawTime to decide
 * whether to show it. Times are compared as strings against UKUtilOther.getNowTimeFormat, so they
 * must use that same layout.
 */
package net.evrilix.unikinsdk.controller;

import net.evrilix.unikinsdk.util.UKUtilOther;

/**
 * テロップ表示と処理の制御
 *
 */
public final class UKControllerMarquee {

    public String   msg;
    public int      blank;
    public int      limit;
    public String   startTime;
    public String   endTime;
    public boolean  lockFlag;

    /**
     * コンストラクタ
     */
    public UKControllerMarquee() {
        msg       = "";
        blank     = 0;
        limit     = -1;
        startTime = "";
        endTime   = "";
        lockFlag  = false;
    }

    //==========================================================
    // limit判定を行う
    //==========================================================
    public boolean isDrawLimit(){
        // limit -1 means unlimited; a positive limit is used up one per true result, so limit 1
        // gives true once, then becomes 0 and gives false.
        boolean draw = false;
        if (limit == -1){
            draw = true;
        } else if (limit > 0){
            draw = true;
            limit -= 1;
        }
        return draw;
    }

    //==========================================================
    // 開始表示時間を設定しているか判定
    //==========================================================
    public boolean isTimer(){
 	return !startTime.equals("");
    }

    //==========================================================
    // 開始表示時間を越えているか判定
    //==========================================================
    public boolean isStartTime(){
        boolean start = false;
        if(!startTime.equals("")){
            String nowTime = UKUtilOther.getNowTimeFormat();
            if (startTime.compareTo(nowTime)<=0) start = true;
        }
 	return start;
    }

    //==========================================================
    // 終了表示時間が設定され、終了表示時間を越えていないか判定
    //==========================================================
    public boolean isEndTime(){
        boolean end = false;
        // An empty end time makes this false, so a timed entry also needs an end time before it
        // can be drawn.
        if(!endTime.equals("")){
            String nowTime = UKUtilOther.getNowTimeFormat();
            if (endTime.compareTo(nowTime)>=0) end = true;
        }
 	return end;
    }
    
    public boolean isDrawTime(){
        return isStartTime() && isEndTime();
    }

}
