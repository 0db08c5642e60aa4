/*
 * Plain download entry: name, numeric type and URL, empty or 0 by default.
 */
package net.evrilix.unikinsdk.controller;

/**
 * 各MASTレスポンスデータ格納テーブル
 *
 */
public final class UKDLInfo {
	public String name = "";
	public int type = 0;
	public String dlurl = "";
}
