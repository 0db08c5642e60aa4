package net.evrilix.unikinsdk.event;

/**
 * イベントプログラム
 * 
 */
public final class UKEventPrograms {
	
	/**
	 * Every field is required in the programs JSON; message is the only string.
	 */
	public int command;         // フラッグ設定
	public int a;               // 作業値のフラッグ番号
	public int b;               // 加減乗除のフラッグ及び値
	public int condition;       // 条件
	public int x;
	public int y;
	public int then;         	// 真の場合
	public int tlse;         	// 偽の場合
	public String message;      // 条件通過した場合のメッセージ
	
}
