/*
 * Saves and loads game data in the app's private files directory. Whole objects go through Java
 * serialization (Save/Load) and plain strings are written as UTF-8 text (SaveString/LoadString).
 * I/O errors are printed and swallowed, so on load a caller sees only a null result.
 * CheckLoadString reads the two text slots uksaveA.dat and uksaveB.dat together and picks the
 * usable or newer one, recording the pick in SnsCalleRen.mInstance.loadCode. ChengeTimeStamp moves
 * a file's modification time forward, which feeds that choice. The remaining helpers delete
 * per-index item files and append text to a log file on external storage.
 */
package calleren;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DataFileMng {
	//セーブデータファイル名
	public static final String UK_SAVE_DATA_A = "uksaveA.dat";
	public static final String UK_SAVE_DATA_B = "uksaveB.dat";

	public static final String GAME_FILE_NAME_A = "appData_a.bin";
	public static final String GAME_FILE_NAME_B = "appData_b.bin";
	public static final String DIR_DATA      = "direction.dat";
	public static final String UK_SAVE_DATA = "uksave.dat";
	public static final String UK_CLEAR_DATA = "ukclear.dat";
	/**
	 * ITEM_DATA, RESERVE_ITEM and DECIDE_ITEM are bare prefixes; AllDelete appends the indices 0
	 * to 3 to form the actual file names.
	 */
	public static final String ITEM_DATA = "useitem";
	public static final String RESERVE_ITEM = "reserveitem";
	public static final String ITEM_ICON_DATA = "itemicon_";
	public static final String DECIDE_ITEM = "decideitem";

	public static final String SHORT_CUT_ITEM_DATA = "shortcutitem_";

	//データをセーブ
	public static void Save(Context _context,Object obj_,String _file_){
		try {
			// MODE_PRIVATE overwrites any existing file of this name rather than appending. Any
			// exception, including a non-serializable obj_, is only printed, and the caller gets
			// no signal.
			FileOutputStream fos = _context.openFileOutput(_file_ , Context.MODE_PRIVATE );
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj_);
			oos.flush();
			// The object stream is flushed before the descriptor is synced, so the serialized
			// bytes are pushed to storage before the streams close and the method returns.
			fos.getFD().sync();
			oos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//データをセーブ
	public static void SaveString(Context _context,String obj_,String _file_){
		try {
			FileOutputStream fos = _context.openFileOutput(_file_ , Context.MODE_PRIVATE );
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(fos,"UTF-8"));
			writer.append(obj_);
			writer.flush();
			/** ディスクへ同期してストリームを閉じる */
	        fos.getFD().sync();
			writer.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SnsCalleRen.Logger("tag:"+_file_);
	}

	//データをロード
	public static Object Load(Context _context,String _file_){
		// Returns null both when the file is absent (silently) and when opening or deserializing
		// fails (stack trace printed), so callers cannot tell the two cases apart.
		Object obj = null;
		//セーブファイルからデータの読み出し
		try (FileInputStream fis = _context.openFileInput(_file_)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			obj =  ois.readObject();
			ois.close();
		}catch (FileNotFoundException e){
			// ファイルが無い場合は無視
		}catch (Exception e){
			e.printStackTrace();
		}
		return obj;
	}

	public static String LoadString(Context _context,String _file_){
		String obj = null;
		//セーブファイルからデータの読み出し
		try {
			FileInputStream fis = _context.openFileInput(_file_);
			// The buffer is sized from available() and filled by one read. An existing but empty
			// file therefore yields "" rather than null, which CheckLoadString treats like a
			// missing slot.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			obj = new String(buffer);
			fis.close();
		}catch (FileNotFoundException e){
			// ファイルが無い場合は無視
		}catch (Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	public static String CheckLoadString(Context _context){
		//時間チェック用に
		String nStr_a= LoadString(_context, UK_SAVE_DATA_A);
		String nStr_b= LoadString(_context,UK_SAVE_DATA_B);

		int errorFlg = 0;

		// If neither slot file exists, the method returns at once with loadCode 0.
		if(nStr_a==null && nStr_b==null){
			SnsCalleRen.Logger("AB共に存在しません。");
			SnsCalleRen.mInstance.loadCode = 0;
			return null;
		}

		// errorFlg ends as 0 when both slots have text, 1 when only A does, 2 when only B does,
		// and -1 when neither does. For example, A null gives 2, and then an empty B turns that
		// into -1.
		if(nStr_a==null||nStr_a.length()==0){
			errorFlg+=2;
		}
		if(nStr_b==null||nStr_b.length()==0){
			if(errorFlg!=2){
				errorFlg++;
			}else{
				errorFlg =-1;
			}
		}

		if(errorFlg ==0){
			String fpath = _context.getFilesDir().getPath();
    		File fa = new File(fpath+"/"+UK_SAVE_DATA_A);
    		File fb = new File(fpath+"/"+UK_SAVE_DATA_B);

    		SnsCalleRen.Logger("A 最終更新:"+fa.lastModified()+"\nB 最終更新:"+fb.lastModified());
    		// With both slots valid, the file with the later modification time wins, and equal
    		// times pick A.
    		if(fa.lastModified()>=fb.lastModified()){
    			errorFlg = 1;
    		}else{
    			errorFlg = 2;
    		}
		}

		if(errorFlg== 1){
			SnsCalleRen.Logger("データA ロード");
			SnsCalleRen.mInstance.loadCode = 1;
			return nStr_a;
		}else if(errorFlg == 2){
			SnsCalleRen.Logger("データB ロード");
			SnsCalleRen.mInstance.loadCode = 2;
			return nStr_b;
		}else{
			SnsCalleRen.Logger("AB共に壊れています。");
			SnsCalleRen.mInstance.loadCode = 0;
			return null;
		}
	}
	/**
	 * Adds 1000 ms to the file's modification time, which can make it win the newer-file test in
	 * CheckLoadString. A missing file is only logged.
	 */
	public static void ChengeTimeStamp(Context _context,String _file_){
		String fpath = _context.getFilesDir().getPath();
	 	File f = new File(fpath+"/"+_file_);
	 	if(f.exists()){
	 		long nDt=f.lastModified();
	 		SnsCalleRen.Logger("FileName:"+_file_+"\n更新前タイムスタンプ:"+nDt);
	 		f.setLastModified(nDt+1000);
	 		SnsCalleRen.Logger("FileName:"+_file_+"\n更新後タイムスタンプ:"+f.lastModified());
	 	}else{
	 		SnsCalleRen.Logger("Exists False FileName:"+_file_);
	 	}
	}

	//セーブデータ消去
	public static void Delete(Context _context,String _file_){
		_context.deleteFile(_file_);
		SnsCalleRen.Logger("DeleteData Name:"+_file_);
	}

	//一応階層上のデータ削除
	public static void AllDelete(Context _context){
		// Removes useitem0 to useitem3, reserveitem0 to reserveitem3, decideitem0 to decideitem3
		// and direction.dat, 13 files in all; the A and B save slots are not touched.
		for(int p=0;p<4;p++){
			Delete(_context,ITEM_DATA+""+p);
			Delete(_context,RESERVE_ITEM+""+p);
			Delete(_context,DECIDE_ITEM+""+p);
		}
		Delete(_context,DIR_DATA);
	}

	public static void SaveStringAdd(Context _context,String obj_,int logNo) {
		// Nothing is written while IS_MasterMode() is true.
		if(SnsCalleRen.mInstance.IS_MasterMode()){
			return;
		}
		// Builds <external storage>/Android/data/<package>/files/uk_debuglog_<logNo>.txt. No
		// newline is added to obj_, so callers must supply their own separators.
		StringBuffer builder = new StringBuffer(200);
		builder.append(Environment.getExternalStorageDirectory() + "/");
		builder.append("Android/data/"+_context.getPackageName()+"/files/");
		builder.append("uk_debuglog_"+logNo+".txt");
		File file = new File(builder.toString());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		 try {
		        /** ストリーム開く */
		        FileOutputStream fos = new FileOutputStream(file,true);
		 		PrintWriter writer = new PrintWriter(new OutputStreamWriter(fos,"UTF-8"));
		 		writer.append(obj_);
		        /** ストリームを閉じる */
				writer.close();
		        fos.close();
		 } catch (Exception e) {
		        e.printStackTrace();
		 }
	}
}
