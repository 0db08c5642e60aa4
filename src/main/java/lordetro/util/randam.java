package lordetro.util;

import android.os.SystemClock;

import java.util.Random;

/**
 * ランダムな数字を生成するクラス.
 *
 */
public class randam {

    /**
     * Seeded from uptime, so sequences differ between runs.
     */
    public static Random sRandom = new Random(SystemClock.uptimeMillis());

    /**
     * 指定した数より小さい乱数を返す.
     * @param x 整数.
     * @return 乱数.
     * 例:20を入れた場合、0から19までの乱数を返す.
     */
    public static int getRandRange(int x) {
        // x must be positive or nextInt throws; the result is 0 to x-1.
        return sRandom.nextInt(x);
    }
}
