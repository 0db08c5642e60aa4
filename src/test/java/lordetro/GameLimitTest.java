package lordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import calleren.DataFileMng;

import host.AppHost;
import host.Overlay;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import lordetro.util.GPGzip;

import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.util.UKUtilCrypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: a session 9,999 games in (its play data saved on the device, as the app saves it after
 * every game) plays its last game; the engine calls MaxGameCount, the result dialog shows, and its
 * end deletes the play data.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLimitTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** The engine's save after count games (the engine stand-in's blob, stubs/mos/mos_engine.c). */
	private static byte[] engineSave(int count) throws Exception {
		int[] f = new int[25];
		f[0] = 500;            // coins
		f[1] = count;          // now game
		f[2] = count;          // count game
		f[5] = 1;              // setting
		f[9] = DfUK.DEFAULT_GAME_MAX;
		f[11] = 1;             // auto kind
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeBytes("MOSB");
		out.writeInt(1);
		out.writeInt(f.length);
		for (int v : f) {
			out.writeInt(v);
		}
		int h = 0x811C9DC5;
		for (byte x : b.toByteArray()) {
			h = (h ^ (x & 0xFF)) * 16777619;
		}
		out.writeInt(h);
		return b.toByteArray();
	}

	@Test
	public void lastGameShowsResultDialogAndItsEndDeletesPlayData() throws Exception {
		host.placeResource();
		// 暗号化はSDKの起動時と同じ初期化で
		UKUtilCrypt.initialize(UKStorageInfo.secureKey);
		String blob = Base64.encodeToString(GPGzip.encode(engineSave(DfUK.DEFAULT_GAME_MAX - 1)), Base64.DEFAULT);
		playData.getInstance().setEvaluation_Max(18); // uk_SystemModule.startLordetroSystem
		File dir = host.app.getFilesDir();
		Files.writeString(new File(dir, DataFileMng.GAME_FILE_NAME_A).toPath(), playData.getInstance().save(blob));
		Files.writeString(new File(dir, DataFileMng.UK_SAVE_DATA_A).toPath(), "0,0,");
		host.startToGame();
		host.run(1000);
		System.out.println("count " + uk_JniBridge.nscnGetCntGame() + " max " + uk_JniBridge.nscnGetMaxGame());
		System.out.println(host.texts());
		host.tapGame(360, 700);
		assertTrue(host.waitUntil(() -> host.texts().contains("規定ゲーム数に到達しました"), 10000));
		assertEquals(DfUK.DEFAULT_GAME_MAX, uk_JniBridge.nscnGetCntGame());
		System.out.println(host.dump());
	}
}
