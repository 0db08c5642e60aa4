/*
 * Round-trips one playData through save and load. It checks that the engine text given to save
 * comes back from load, along with the counters, the evaluation data and the control-code
 * achievements.
 */
package lordetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.util.UKUtilCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 遊技データは JSON → GPGzip → Base64 → UKUtilCrypt(AES, SDKの鍵)で保存され、読むと元に戻る */
@RunWith(RobolectricTestRunner.class)
public class playDataTest {

	@Test
	public void saveAndLoadRoundTripThroughCryptAndGzip() {
		// Both save and load go through UKUtilCrypt, so it is initialized with the SDK key first.
		UKUtilCrypt.initialize(UKStorageInfo.secureKey);
		playData saved = new playData();
		saved.setEvaluation_Max(18);
		saved.int_s_value[playData.INT_COUNT_GAMES] = 1234;
		saved.setEvaluationData(15, -300);
		saved.setContrlCode(70);

		String text = saved.save("エンジンのデータ");
		playData loaded = new playData();
		// The reader gets the same evaluation maximum of 18 as the writer before loading, so the
		// two evaluation arrays are compared under one maximum.
		loaded.setEvaluation_Max(18);
		assertEquals("エンジンのデータ", loaded.load(text));
		assertArrayEquals(saved.int_s_value, loaded.int_s_value);
		assertArrayEquals(saved.EvaluationGet(), loaded.EvaluationGet());
		assertArrayEquals(saved.controlCode_Achievement, loaded.controlCode_Achievement);
	}
}
