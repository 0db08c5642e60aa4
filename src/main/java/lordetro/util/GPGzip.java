/*
 * Converts strings to and from gzip-compressed hex text. gpAppDataEncode runs the string's bytes
 * through encode and then bin2hex, and gpAppDataDecode reverses this with hex2bin, decode and a
 * String built from the result. Both text methods use the platform default charset, so both ends
 * need the same one. Empty input passes through unchanged, and a decode failure yields an empty
 * string.
 */
package lordetro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * zip圧縮/解凍するユーティリティクラスです
 */
public class GPGzip {

    /**
     * 外部公開するメソッド
     */
    static public String gpAppDataEncode(String base_data){

        byte[] serial_data = encode(base_data.getBytes());
        if(serial_data == null){
            return "";
        }
        return bin2hex(serial_data);
    }

    static public String gpAppDataDecode(String zip_data){

        byte[] bin_data = hex2bin(zip_data);
        // decode returns null when the data is not valid gzip, and the check below turns that into
        // "".
        bin_data = decode(bin_data);
        if(bin_data == null){
            return "";
        }
        return new String(bin_data);
    }




    /**
     * 圧縮 byte配列からgzipの圧縮後データを取得し、byte配列で返す
     * @param stringData 圧縮前データ
     * @return 圧縮後データ
     */
    static public byte[] encode(byte[] stringData) {

        // An empty array is returned as is rather than as a gzip header, so "" encodes to "" and
        // decodes back to "".
        if(0 < stringData.length){

            ByteArrayOutputStream zipStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipper = null;
            try {
                gzipper = new GZIPOutputStream(zipStream);
                gzipper.write(stringData);
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    // Closing finishes the gzip stream and writes its trailer into zipStream; the
                    // bytes are complete only after this, which is why toByteArray comes later.
                    gzipper.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ////////////////////////////////
            //データを取得して仮置き
            byte[] temp_array =  zipStream.toByteArray();

            ////////////////////////////////
            //ストリームをクリーンアップ
            try {

                zipStream.flush();
                zipStream.close();
            } catch (IOException e) {

                e.printStackTrace();
            }

            return temp_array;
        }


        return stringData;
    }

    /**
     * 解凍 gzipの圧縮データを解凍し、byte配列で返す(失敗時はnull)
     * @param zipData 圧縮データ
     * @return 解凍後データ
     */
    static public  byte[] decode(byte[] zipData) {

        // An empty array skips gzip parsing and is returned unchanged.
        if(0 < zipData.length){

            byte[] buff_array = null;

            GZIPInputStream zipper = null;
            try {
                zipper = new GZIPInputStream(new ByteArrayInputStream(zipData));

                //zipperから読み取る処理
                int byte_data = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while((byte_data = zipper.read()) >= 0){

                    baos.write(byte_data);
                }

                buff_array = baos.toByteArray();

            } catch (IOException e) {

                // A bad header or corrupt data lands here with buff_array still null, so the
                // method returns null.
                e.printStackTrace();
            }finally{
                //ここでストリームをきる
                if (zipper != null) {
                    try {
                        zipper.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return buff_array;
        }



        return zipData;
    }



    /**
     * Binary->16進数変換
     * @param	bin	変更前データ
     * @return	変換後データ
     */
    static public String bin2hex(byte[] bin) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bin) {
            // Masking with 0xff maps a signed byte to 0..255, so -1 gives "ff" and 10 gives "a",
            // which is padded below to "0a"; output is lowercase.
            String hex = Integer.toHexString(0xff & b);
            if (hex.length() == 1)
                sb.append("0");
            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * 16進数->Binary変換
     * @param	hex	変更前データ
     * @return	変換後データ
     */
    static public byte[] hex2bin(String hex) {
        // Each pair of characters becomes one byte, so "0aff" gives {10, -1}; with an odd length
        // the last character is dropped, and a non-hex pair throws NumberFormatException.
        byte[] bin = new byte[hex.length() / 2];
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i + 1) * 2), 16);
        }
        return bin;
    }
}
