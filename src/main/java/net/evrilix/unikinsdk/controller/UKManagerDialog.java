/*
 * Queues dialog data first in, first out, with every access to the list under this object's lock.
 * pushDialogData appends and popDialogData removes the oldest entry. onMachineDialog asks the
 * listener to show a dialog only while the queue is non-empty, and getDialogList copies the queue
 * without removing anything.
 */
package net.evrilix.unikinsdk.controller;

import java.util.LinkedList;

/**
 * ダイアログの発行、生成を担当する
 *
 */
public class UKManagerDialog {
	private UKControllerListenerIF _listener;
	private LinkedList<UKControllerDialog> _dialogList;	

	/**
	 * コンストラクタ
	 */
	public UKManagerDialog(UKControllerListenerIF listener) {
		_listener = listener;
		_dialogList = new LinkedList<UKControllerDialog>();
	}

	//==================================================================
	// ダイアログデータを保注する
	//==================================================================
	/**
	 * pushDialogData ダイアログデータスタック追加
	 *
	 * @param dialogData ダイアログデータ
	 *
	 * @return 処理結果
	 */
	public synchronized boolean pushDialogData(UKControllerDialog dialogData) {
		// null is accepted, and popping it later looks the same as an empty queue.
		_dialogList.add(dialogData);
		return true;
	}

	//==================================================================
	// ダイアログ用を返却する
	//==================================================================
	/**
	 * 設定されたダイアログデータを返す
	 *
	 * @return ダイアログ欄に出すデータ
	 */
	public UKControllerDialog popDialogData() {
		UKControllerDialog dialog = null;

		synchronized (this) {
			if (_dialogList.size() > 0) {
				dialog = _dialogList.remove();
			}
		}
		return dialog;
	}

	//==================================================================
	// マシン画面を操作する
	//==================================================================
	/**
	 * ダイアログを表示させる
	 */
	public void onMachineDialog() {
		synchronized (this) {
			if (_dialogList.size() > 0) {
				// The listener runs while the lock is held; the lock is reentrant, so it may pop
				// on the same thread, but other threads wait until it returns.
				_listener.onMachineDialog();
			}
		}
	}
	
	public synchronized UKControllerDialog[] getDialogList(){
		UKControllerDialog[] list = null;
		// Returns null, not an empty array, when the queue is empty.
		if(_dialogList.size()>0){
			list = new UKControllerDialog[_dialogList.size()];
			for(int i=0;i<_dialogList.size();i++)
				list[i] = _dialogList.get(i);
		}
		return list;
	}

}
