/*
 * Holds a news title and message; isNews reports news only when the title is non-empty.
 */
package net.evrilix.unikinsdk.controller;

public class UKControllerNewsInfo {
	private String _title;
	private String _msg;

    public UKControllerNewsInfo(String title, String msg) {
    	_title = title;
    	_msg = msg;
    }

    //==================================================================
    // ニュース情報タイトルを取得
    //==================================================================
    public String getTitle() {
    	return _title;
    }

    //==================================================================
    // ニュース情報メッセージを取得
    //==================================================================
    public String getMsg() {
    	return _msg;
    }

    //==================================================================
    // ニュース情報の有無を取得
    //==================================================================
    public boolean isNews() {

    	boolean flg = false;

    	// The message is ignored here, so an empty title counts as no news even with a message,
    	// and a null title throws NullPointerException.
    	if (!_title.equals("")) {
    		flg = true;
    	}

    	return flg;
    }
}
