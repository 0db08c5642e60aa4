/*
 * Converts values in two ways: to and from a text form whose first character tags the type, and to
 * and from big-endian bytes at a given offset in a byte array. objToString and the generic
 * strToObj are inverses for Integer, Float, Boolean, String and Long. The typed strToObj overloads
 * wrap the generic one and fall back to a default when the tag gives another type. Each print
 * method writes a value at pos, and the matching get method reads it back from the same offset.
 * Float and double travel as their raw bit patterns through the int and long paths.
 */
package net.evrilix.unikinsdk.util;

/**
 * 値変換
 * -------------------------------------------------------------------------------
 * 文字列変換では先頭１文字が型番。以降はデータ部
 * 例
 *  Int :「I」,「数値文字列」
 *  Flo :「F」,「数値文字列」
 *  Boo :「B」,「1 または 0」
 *  Str :「S」,「文字列」
 *  Lon :「L」,「数値文字列」
 *
 * バイト配列への読み書きはビッグエンディアン
 */
public class UKUtilByteBigArray {

    /**
     * オブジェクトを文字として取得
     *
     * @param obj 処理対象オブジェクト
     * @return 変換文字列
     */
    public static String objToString(Object obj) {
        // Matches the exact runtime class name, so a null obj throws NullPointerException here;
        // for example, Integer 42 becomes "I42" and Boolean true becomes "B1".
        String clsName = obj.getClass().getName();
        String answer = null;
        // 投入値により値設定分け
        if(clsName.equals("java.lang.Integer")) { // 値 -- Int!
            Integer ansInt = (Integer)obj;
            answer = "I"+Integer.toString(ansInt);
        }else if(clsName.equals("java.lang.Float")) { // 値 -- Flo!
            Float ansFlo = (Float)obj;
            answer = "F"+Float.toString(ansFlo);
        }else if(clsName.equals("java.lang.Boolean")) { // 値 -- Boo!
            Boolean ansBoo = (Boolean)obj;
            answer = "B"+(ansBoo ? "1" : "0");
        }else if(clsName.equals("java.lang.String")) { // 値 -- Str!
            String ansStr = (String)obj;
            answer = "S"+ansStr;
        }else if(clsName.equals("java.lang.Long")) { // 値 -- Lon!
            Long ansLon = (Long)obj;
            answer = "L"+Long.toString(ansLon);
        }else {
            // Any other type, such as Double, is only logged, and the method returns null.
            UKUtilLog.d("ByteBigArrayUtil ★★★未対応の形式("+clsName+")");
        }
        return answer;
    }

    /**
     * 文字をオブジェクトとして取得
     *
     * @param data 処理対象文字列
     * @return 変換オブジェクト
     */
    public static <T> T strToObj(String data) {
        // 文字の種類(先頭)とデータ(それ以外)を分ける
        String type = data.substring(0,1);
        // An empty data string throws StringIndexOutOfBoundsException at the substring above; a
        // malformed number throws NumberFormatException from valueOf.
        String edit = data.substring(1);
        Object obj;
        // 投入値により値設定分け
        if(type.equals("I")) { // 値 -- Int!
            obj = Integer.valueOf(edit);
        }else if(type.equals("F")) { // 値 -- Flo!
            obj = Float.valueOf(edit);
        }else if(type.equals("B")) { // 値 -- Boo!
            // Any nonzero number reads as true, as in "B2"; the data part must still be an
            // integer, so "Btrue" throws NumberFormatException.
            obj = Integer.valueOf(edit) == 0 ? false : true;
        }else if(type.equals("S")) { // 値 -- String!
            obj = String.valueOf(edit);
        }else if(type.equals("L")) { // 値 -- Lon!
            obj = Long.valueOf(edit);
        }else {
            // An unknown tag yields null, which the typed overloads below turn into their default.
            obj = null;
            UKUtilLog.d("ByteBigArrayUtil ★★★未対応の形式(type:"+type+")");
        }
        // The cast is unchecked, so a caller expecting a different type from the one the tag gives
        // gets ClassCastException at its own assignment, not here.
        return (T)obj;
    }

    /**
     * 文字を指定した値型に変換
     *
     * @param data 処理対象文字列
     * @return 設定値
     */
    public static int strToObj(String data, int defData) {
        Object obj = UKUtilByteBigArray.strToObj(data);
        // Returns the default both for a different tag and for an unknown one; for example,
        // strToObj("F1.5", 0) returns 0 because the parsed value is a Float.
        return obj instanceof Integer ? (Integer) obj : defData;
    }
    public static boolean strToObj(String data, boolean defData) {
        Object obj = UKUtilByteBigArray.strToObj(data);
        return obj instanceof Boolean ? (Boolean) obj : defData;
    }
    public static float strToObj(String data, float defData) {
        Object obj = UKUtilByteBigArray.strToObj(data);
        return obj instanceof Float ? (Float) obj : defData;
    }
    public static long strToObj(String data, long defData) {
        Object obj = UKUtilByteBigArray.strToObj(data);
        return obj instanceof Long ? (Long) obj : defData;
    }
    public static String strToObj(String data, String defData) {
        Object obj = UKUtilByteBigArray.strToObj(data);
        return obj instanceof String ? (String) obj : defData;
    }

	public static void printShort(byte[] bat, int pos, short num)
			throws IllegalArgumentException {
		// Requires pos <= bat.length - 2 so both bytes fit; for a 4-byte array, pos may be 0 to 2.
		if (bat == null || bat.length < 2 || pos < 0 || bat.length - 2 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 2; i++) {
			// Shifts the wanted byte to the bottom, and byteValue keeps the low 8 bits: 0x1234
			// writes 0x12, then 0x34.
			bat[pos + i] = Integer.valueOf(num >> (1 - i) * 8).byteValue();
		}
	}

	public static void printCharacter(byte[] bat, int pos, char num)
			throws IllegalArgumentException {
		if (bat == null || bat.length < 2 || pos < 0 || bat.length - 2 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 2; i++) {
			// Same big-endian split as printShort; the char is widened to int before shifting.
			bat[pos + i] = Integer.valueOf(num >> (1 - i) * 8).byteValue();
		}
	}

	public static void printInteger(byte[] bat, int pos, int num)
			throws IllegalArgumentException {
		if (bat == null || bat.length < 4 || pos < 0 || bat.length - 4 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 4; i++) {
			// Writes the most significant byte first: 0x01020304 writes 01, 02, 03, 04 at pos to
			// pos+3.
			bat[pos + i] = Integer.valueOf(num >> (3 - i) * 8).byteValue();
		}
	}

	public static void printLong(byte[] bat, int pos, long num)
			throws IllegalArgumentException {
		if (bat == null || bat.length < 8 || pos < 0 || bat.length - 8 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 8; i++) {
			// num is a long, so this is a 64-bit shift; an int shift would wrap for distances over
			// 31.
			bat[pos + i] = Long.valueOf(num >> (7 - i) * 8).byteValue();
		}
	}

	public static void printFloat(byte[] bat, int pos, float num)
			throws IllegalArgumentException {
		// Writes the IEEE 754 bit pattern, so getFloat at the same offset rebuilds the value.
		printInteger(bat, pos, Float.floatToIntBits(num));
	}

	public static void printDouble(byte[] bat, int pos, double num)
			throws IllegalArgumentException {
		printLong(bat, pos, Double.doubleToLongBits(num));
	}

	public static void printString(byte[] bat, int pos, String ent) {
		if (ent == null) {
			throw new IllegalArgumentException("Bat Param");
		}
		// Bytes come from the platform default charset and no length is written, so the reader
		// must pass the byte count, not the character count, to getString.
		byte[] s = ent.getBytes();
		if (bat == null || bat.length < s.length || pos < 0
				|| bat.length - s.length < pos) {
			throw new IllegalArgumentException("Bat Param");
		}
		System.arraycopy(s, 0, bat, pos, s.length);
	}

	public static short getShort(byte[] bat, int pos)
			throws IllegalArgumentException {
		short data = 0;
		if (bat == null || bat.length < 2 || pos < 0 || bat.length - 2 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 2; i++) {
			// Masking with 0xFF stops sign extension, so byte 0xFF adds 255 rather than -1; bytes
			// 0x12 and 0x34 give 0x1234.
			data |= Integer.valueOf(bat[pos + i] & 0xFF).shortValue() << (1 - i) * 8;
		}
		return data;
	}

	public static char getCharacter(byte[] bat, int pos)
			throws IllegalArgumentException {
		char data = 0;
		if (bat == null || bat.length < 2 || pos < 0 || bat.length - 2 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 2; i++) {
			data |= Integer.valueOf(bat[pos + i] & 0xFF).shortValue() << (1 - i) * 8;
		}
		return data;
	}

	public static int getInteger(byte[] bat, int pos)
			throws IllegalArgumentException {
		int data = 0;
		if (bat == null || bat.length < 4 || pos < 0 || bat.length - 4 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 4; i++) {
			// Reads back what printInteger wrote: 01, 02, 03, 04 give 0x01020304, and a first byte
			// of 0x80 or more yields a negative int.
			data |= Integer.valueOf(bat[pos + i] & 0xFF).intValue() << (3 - i) * 8;
		}
		return data;
	}

	public static long getLong(byte[] bat, int pos)
			throws IllegalArgumentException {
		long data = 0;
		if (bat == null || bat.length < 8 || pos < 0 || bat.length - 8 < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		for (int i = 0; i < 8; i++) {
			// longValue is taken before shifting so that shifts of 32 to 56 bits do not wrap as
			// they would on an int.
			data |= Integer.valueOf(bat[pos + i] & 0xFF).longValue() << (7 - i) * 8;
		}
		return data;
	}

	public static float getFloat(byte[] bat, int pos)
			throws IllegalArgumentException {
		return Float.intBitsToFloat(getInteger(bat, pos));
	}

	public static double getDouble(byte[] bat, int pos)
			throws IllegalArgumentException {
		return Double.longBitsToDouble(getLong(bat, pos));
	}

	public static String getString(byte[] bat, int pos, int length) {

		// Checked first because new byte[length] would otherwise throw NegativeArraySizeException.
		if (length < 0) {
			throw new IllegalArgumentException("Bat Param");
		}

		byte[] dgram = new byte[length];
		if (bat == null || bat.length < length || pos < 0
				|| bat.length - length < pos) {
			throw new IllegalArgumentException("Bat Param");
		}

		System.arraycopy(bat, pos, dgram, 0, length);

		// Decodes with the platform default charset, matching printString.
		return new String(dgram);
	}

}
