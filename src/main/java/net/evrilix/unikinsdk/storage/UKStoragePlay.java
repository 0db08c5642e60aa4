/*
 * Keeps one integer per UKPlayI constant for the current game in a lazily created singleton.
 * getIns creates the instance on first use, and initIns drops it, so the next getIns starts again
 * with every value at 0. The accessors are synchronized on the instance.
 */
package net.evrilix.unikinsdk.storage;

import java.util.EnumMap;
import java.util.Map;

import net.evrilix.unikinsdk.storage.enums.UKPlayI;

/**
 * プレイ中のゲームに関する情報を管理
 */
public final class UKStoragePlay {
    private Map<UKPlayI, Integer> _playValInt;

    private static UKStoragePlay _ins = null;
    public static synchronized UKStoragePlay getIns() {
        if (_ins == null) {
            // The same lock as initIns, so the null it sets is never returned.
            synchronized (UKStoragePlay.class) {
                if (_ins == null) {
                    _ins = new UKStoragePlay();
                }
            }
        }
        return _ins;
    }
    /**
     * References already held by callers keep the old instance and its values; only later getIns
     * calls see a fresh one.
     */
    public static void initIns() {
        synchronized (UKStoragePlay.class) {
            _ins = null;
        }
    }

    /**
     * コンストラクタ
     */
    private UKStoragePlay() {
        // Filling every key with 0 means getInt and addInt never unbox a missing entry for any
        // non-null key.
        _playValInt = new EnumMap<UKPlayI, Integer>(UKPlayI.class);

        // INTで保持する変数を初期化
        for (UKPlayI playI : UKPlayI.values()) {
            _playValInt.put(playI, 0);
        }

    }

    public synchronized int getInt(UKPlayI key){
        return _playValInt.get(key);
    }

    public synchronized void setInt(UKPlayI key, int val){
        _playValInt.put(key, val);
    }

    public synchronized void addInt(UKPlayI key, int val){
        _playValInt.put(key, _playValInt.get(key) + val);
    }

}
