/*
 * Keeps a rotating list of marquee entries and adds event-end notices to it. popMarqueeData walks
 * the list round-robin and returns the first entry whose limit, and time window if it has one,
 * allow drawing. chkMarquee compares the event end date with server time and queues locked
 * notices, and clrMarqueeData drops everything except those locked notices.
 */
package net.evrilix.unikinsdk.controller;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.event.UKEventInfo;
import net.evrilix.unikinsdk.util.UKUtilOther;

/**
 * テロップ表示と処理の制御
 *
 */
public class UKManagerMarquee {
	private UKGlobal _global = null;
    private UKPlatform _ukPlatform;
    private LinkedList<UKControllerMarquee> _marqueeList;
    /**
     * Hour count of the last countdown notice. It starts at 24, so the first notice appears once
     * under 24 hours remain, and becomes -1 after the ended notice; nothing in this class resets
     * it.
     */
    private int drawtime;

    /**
     * コンストラクタ
     */
    public UKManagerMarquee(UKGlobal global) {
        _global = global;
        _ukPlatform = _global.getPlatForm();
        _marqueeList = new LinkedList<UKControllerMarquee>();
        drawtime = 24;
    }

    //==================================================================
    // マーキのデータをクリアする
    //==================================================================
    /**
     * clrMarqueeData ロックされたもの以外のマーキデータを削除
     *
     * @return 処理結果
     */
    public synchronized boolean clrMarqueeData() {
    	LinkedList<UKControllerMarquee> tempList = new LinkedList<UKControllerMarquee>();
        for(UKControllerMarquee marquee :_marqueeList){
            // Only locked entries survive, which keeps the event-end notices queued by chkMarquee.
            if(marquee.lockFlag) tempList.add(marquee);
        }
        _marqueeList.clear();
        _marqueeList = tempList;
        return true;
    }
    //==================================================================
    // マーキのデータを設定する
    //==================================================================
    /**
     * pushMarqueeData マーキデータスタック追加
     *
     * @param marqueeData マーキデータ
     *
     * @return 処理結果
     */
    public synchronized boolean pushMarqueeData(UKControllerMarquee marqueeData) {
        _marqueeList.add(marqueeData);
        return true;
    }

    //==================================================================
    // マーキー用を返却する
    //==================================================================
    /**
     * 設定されたマーキーデータを返す
     *
     * @return マーキー欄に出すデータ
     */
    public UKControllerMarquee popMarqueeData() {
        UKControllerMarquee marquee = null;
        synchronized (this) {
            int loopcnt = 0;
            while(true){
	        	if (_marqueeList.size() > 0) {
	        		// 先頭を取り出して末尾に戻し、表示可能なものを探す
	        		marquee = _marqueeList.remove();
	        		// The entry goes back to the tail whether or not it is chosen, so the list
	        		// never shrinks here and the next call starts after it.
	        		pushMarqueeData(marquee);

	                if(marquee.isTimer()){
		        		// isDrawTime runs first, so a timed entry outside its window does not use
		        		// up its limit.
		        		if(marquee.isDrawTime() && marquee.isDrawLimit()){
		        			break;
		        		}
	                }else{
	        			if(marquee.isDrawLimit()){
	            			break;
	            		}
	                }
	        		loopcnt++;
	        		// With 3 entries that all fail, loopcnt reaches 4 before stopping, so each
	        		// entry is checked and the first once more; null then means nothing can be
	        		// drawn.
	        		if(loopcnt>_marqueeList.size()){
	        			marquee = null;
	        			break;
	        		}
	        	} else {
	        		break;
	        	}
            }
        }
        return marquee;
    }

    //==================================================================
    // マーキーにデータを予約する
    //==================================================================
    public void chkMarquee() {
        if(_global.getEventManager().getEnabled()){
	    	UKEventInfo eventinfo = _ukPlatform.getEventinfo();
		    if (!eventinfo.end_date.equals("")){
				long endMillis = UKUtilOther.getTimeToMillis(eventinfo.end_date);
	
				long now = _ukPlatform.getSvTimeToMillis();
				long restTime = endMillis - now;
	
				// An end time that converts to 0 milliseconds is skipped without queuing anything.
				if(endMillis==0) return;
	
				UKControllerMarquee marquee = null;
	
				if(restTime>0){
					long restHours = restTime / (1000 * 60 * 60);
					long restMod = restTime % (1000 * 60 * 60);
					// Remaining time is rounded up to whole hours: 5 hours 30 minutes gives 6, and
					// exactly 6 hours also gives 6.
					if(restMod>0) restHours += 1;
	
					// A notice is queued only when the rounded hours fall below the last recorded
					// value, so there is at most one per hour mark: 23, then 22, and so on.
					if ((restHours < 24) && (restHours < drawtime)){
						drawtime = (int)restHours;
						
						
						// The window starts restHours before the end time, which is about the
						// current hour, and runs to the end time: getAddTime moves the calendar,
						// so the second call moves it back. The notice shows once (limit 1).
						int plusHours = (int)(restHours * -1);
	
						Calendar calendar = Calendar.getInstance();
						Date enddate = UKUtilOther.getTimeToDate(eventinfo.end_date);
		            	calendar.setTime(enddate);
		            	marquee = new UKControllerMarquee();
		            	marquee.msg       = eventinfo.end_date + "に終了します。";
		            	marquee.limit     = 1;
		                marquee.blank     = 1;
		                // For example, an end at 20:00 with 2 hours 45 minutes left gives 3 hours,
		                // so the window runs from 17:00 to 20:00.
		                marquee.startTime = UKUtilOther.getAddTime(calendar, plusHours);
		                marquee.endTime   = UKUtilOther.getAddTime(calendar, -plusHours);
					}
				}else{
					// Zero or negative remaining time means the event has ended; setting drawtime
					// to -1 lets this unlimited, untimed notice be queued only once.
					if(drawtime >= 0){
			            marquee       = new UKControllerMarquee();
			            marquee.msg   = "このｲﾍﾞﾝﾄは" + eventinfo.end_date + "に終了しました。";
			            marquee.limit = -1;
			            marquee.blank = 1;
			            marquee.startTime = "";
			            marquee.endTime   = "";
			            drawtime = -1;
					}
				}
		        
		        if(marquee != null){
		        	// Locked so that clrMarqueeData keeps it.
		        	marquee.lockFlag = true;
		        	pushMarqueeData(marquee);
		        }
		    }
        }
        
    }

    
}
