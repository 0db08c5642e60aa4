/*
 * Queues popup data first in, first out under this object's lock, the same way UKManagerDialog
 * queues dialogs. pushPupupData appends and popPupupData removes the oldest entry or returns null.
 * onMachinePopup asks the listener to show a popup only while entries wait, and getPupupList
 * copies them without removing any.
 */
package net.evrilix.unikinsdk.controller;

import java.util.LinkedList;

/**
 * ポップアップの発行、生成を担当する
 *
 */
public class UKManagerPopup {
    private UKControllerListenerIF _listener;
    private LinkedList<UKControllerPopup> _popupList;

    /**
     * コンストラクタ
     */
    public UKManagerPopup(UKControllerListenerIF listener) {
        _listener = listener;
        _popupList = new LinkedList<UKControllerPopup>();
    }

    //==================================================================
    // ポップアップデータを保注する
    //==================================================================
    /**
     * pushPupupData ポップアップデータスタック追加
     *
     * @param popupData ポップアップデータ
     *
     * @return 処理結果
     */
    public synchronized boolean pushPupupData(UKControllerPopup popupData) {
        // Always returns true; null entries are stored too.
        _popupList.add(popupData);
        return true;
    }

    //==================================================================
    // ポップアップ用を返却する
    //==================================================================
    /**
     * 設定されたポップアップデータを返す
     *
     * @return ポップアップ欄に出すデータ
     */
    public UKControllerPopup popPupupData() {
        UKControllerPopup popup = null;
        synchronized (this) {
            if (_popupList.size() > 0) {
                // remove takes the head, so popups come out in the order they were pushed.
                popup = _popupList.remove();
            }
        }
        return popup;
    }

    //==================================================================
    // マシン画面を操作する
    //==================================================================
    /**
     * ポップアップを表示させる
     */
    public void onMachinePopup() {
        synchronized (this) {
            if (_popupList.size() > 0) {
                // Called with the lock held, so other threads cannot push or pop until the
                // listener returns.
                _listener.onMachinePouup();
            }
        }
    }
    
    public synchronized UKControllerPopup[] getPupupList(){
        UKControllerPopup[] list = null;
        // null rather than an empty array when nothing is queued.
        if(_popupList.size()>0){
                list = new UKControllerPopup[_popupList.size()];
                for(int i=0;i<_popupList.size();i++)
                        list[i] = _popupList.get(i);
        }
        return list;
    }
}
