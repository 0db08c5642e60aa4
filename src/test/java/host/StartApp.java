/*
 * Runs the app from its launcher to the game screen, lets it run for run.ms milliseconds (3000
 * when the property is unset), then prints the view dump and writes target/screen.png.
 */
package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * アプリの起動(README の起動コマンド): ランチャーからゲーム画面まで動かし、
 * 画面のビューツリーとテキストを出力して target/screen.png に画面を書く。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		try {
			host.startToGame();
			host.run(Long.getLong("run.ms", 3000L));
			System.out.println(host.dump());
			File png = new File("target/screen.png");
			host.screenshot(png);
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			// Stopping in finally tears the host down even when a step throws.
			host.stop();
		}
	}
}
