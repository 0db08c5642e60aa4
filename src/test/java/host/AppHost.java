/*
 * Sets up a Robolectric device for the app's end-to-end tests and then plays Android's part. It
 * starts GameServer, points the JVM HTTP proxy at it, grants permissions, installs launcher
 * activities and binds the billing intent. Tests construct it, launch an intent, then drive the
 * app with settle, frame and waitUntil. These push the activities the app starts onto stack, pop
 * finished ones, record outside intents in handoffs, and call Moob's renderer in place of a GL
 * thread. stop must run in teardown to disarm the exit trap, stop the server and clear the proxy
 * properties.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenex.apps.activity.Moob;
import com.aldenex.apps.expansion.ExpansionDownloaderActivity;
import com.android.vending.billing.StoreStandIn;

import lordetro.Df.DfUk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import standin.GameServer;

/**
 * The host's part (what Android and the user's device do), no more: the server stand-in on a
 * free loopback port, the device with its permissions granted and the store and the hall app
 * installed, the activity stack that runs what the app starts, and the GL thread's calls to
 * Moob's renderer.
 */
public final class AppHost {

	/** テストサーバー(server=test)で起動するホールアプリ(UKControllerHome.getHallPackage) */
	public static final String PORTAL = "net.commseed.t.unig";
	public static final String STORE = "com.android.vending";
	public static final String USER = "user0307";

	public final GameServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/** 起動中のアクティビティ(先頭が最前面) */
	public final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** アプリの外(ホールアプリ、ストア、ブラウザ、設定)へ渡されたインテント */
	public final List<Intent> handoffs = new ArrayList<>();
	/** サーフェスがある Moob (GLスレッドが動いている間) */
	private Moob surface = null;

	/** アプリの System.exit を止めて記録する(テストのJVMを終わらせない) */
	public static final class ExitTrap extends SecurityManager {
		/**
		 * Volatile because exit can be attempted from threads other than the test thread; exits
		 * pass through whenever armed is false.
		 */
		public volatile boolean armed = false;
		public volatile Integer status = null;

		/**
		 * Both checkPermission overloads allow everything, so installing this manager changes
		 * nothing except how exit behaves.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkPermission(java.security.Permission perm, Object context) {
		}

		@Override
		public void checkExit(int code) {
			// When armed, the code is kept in status and the exception unwinds the caller instead
			// of ending the JVM.
			if (armed) {
				status = code;
				throw new SecurityException("System.exit(" + code + ")");
			}
		}
	}

	/**
	 * One shared instance for the JVM; each AppHost constructor arms it again and clears status.
	 */
	public static final ExitTrap EXIT = new ExitTrap();

	public AppHost() {
		// Installed by the first host only; later constructors find EXIT already in place.
		if (System.getSecurityManager() != EXIT) {
			System.setSecurityManager(EXIT);
		}
		// Cleared first so that a test sees only an exit from its own run.
		EXIT.status = null;
		EXIT.armed = true;
		server = new GameServer();
		server.start();
		// ニュースのURLはJVM標準のHTTPプロキシ設定でスタンドインへ向ける
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		prepareDevice();
	}

	public void stop() {
		// After this, System.exit is no longer intercepted.
		EXIT.armed = false;
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 端末: メーカー名、ユーザーが許可した権限、インストール済みのストアとホールアプリ */
	private void prepareDevice() {
		ShadowBuild.setManufacturer("Device");
		// ADB is set to 0 in both Global and Secure so that developer debug mode starts out off.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// 内部ストレージ: 16GB 中 8GB 空き
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getParentFile(), 4 << 20, 2 << 20, 2 << 20);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
		// Only these two packages get a launcher activity; any other package name resolves to
		// nothing.
		install(PORTAL);
		install(STORE);
		// Binding with the billing action in the store package returns a StoreStandIn object under
		// the store's component name.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(STORE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(STORE, StoreStandIn.class.getName()), new StoreStandIn());
	}

	private void install(String pkg) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The main activity is named pkg + ".MainActivity" with a MAIN/LAUNCHER filter, so a
		// launch query for the package finds it.
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	public void uninstall(String pkg) {
		shadowOf(app.getPackageManager()).deletePackage(pkg);
	}

	/** 前回の起動でダウンロードを終えたリソースファイルを内部ストレージに置く */
	public void placeResource() throws IOException {
		// The file is written once per cache directory and shared by every test. The class lock,
		// and writing to .tmp followed by an atomic move, keep another test from reading a
		// half-written file.
		String name = DfUk.UK_OBB_FILE_NAME[0];
		File cache = new File("target/resource-cache", name);
		synchronized (AppHost.class) {
			if (!cache.exists()) {
				cache.getParentFile().mkdirs();
				File tmp = new File(cache.getPath() + ".tmp");
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp), 1 << 20)) {
					server.writeResource(out);
				}
				Files.move(tmp.toPath(), cache.toPath(), StandardCopyOption.ATOMIC_MOVE);
			}
		}
		// Placed as a hard link rather than a copy, so a large file costs nothing per test.
		// Files.createLink throws if the name already exists, so this runs once per fresh app
		// directory.
		File dir = new File(app.getExternalFilesDirs(null)[0], "res");
		dir.mkdirs();
		Files.createLink(new File(dir, name).toPath(), cache.getAbsoluteFile().toPath());
	}

	/** ホールアプリがアプリを起動するときのインテント */
	public Intent launcherIntent(boolean withUser) {
		// The entry point is ExpansionDownloaderActivity. Without withUser the intent carries no
		// unisiteusr, and host points the app at the running server.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(app, ExpansionDownloaderActivity.class);
		if (withUser) {
			intent.putExtra("unisiteusr", USER);
		}
		intent.putExtra("runmode", "normal");
		intent.putExtra("server", "test");
		intent.putExtra("host", server.host());
		return intent;
	}

	/** ランチャーから起動し、開かれたアクティビティを順に動かす */
	public void launch(Intent intent) {
		push(intent);
		settle();
	}

	/** 起動からゲーム画面(エンジン初期化、メニューバー表示)まで */
	public Moob startToGame() {
		launch(launcherIntent(true));
		return toGame();
	}

	/** 起動した後、ゲーム画面まで */
	public Moob toGame() {
		// Every poll answers the first-run dialogs if they are showing, so the same loop works
		// whether or not a resource was placed first. It ends when Moob is live and the menu bar
		// has been added.
		if (!waitUntil(() -> {
			// 初回はリソースの保存先を選び(既定の選択のまま「次へ」)、ダウンロードを承諾する
			answer("保存先を選択", AlertDialog.BUTTON_POSITIVE);
			answer("Wifi接続を推奨", AlertDialog.BUTTON_POSITIVE);
			return moob() != null && moob().bLive && uk_MenuReady();
		}, 120000)) {
			throw new AssertionError("the game screen did not come up\n" + dump());
		}
		return moob();
	}

	/** ユーザーの操作: text を含むダイアログが出ていれば button を押す */
	public boolean answer(String text, int button) {
		// Newest first, so the dialog on top wins. Only AlertDialogs that are showing are checked,
		// matched on any text in their view tree.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && d.isShowing()) {
				StringBuilder sb = new StringBuilder();
				texts(d.getWindow().getDecorView(), sb);
				if (sb.indexOf(text) >= 0) {
					((AlertDialog) d).getButton(button).performClick();
					// Settles after the click so that whatever the button starts or finishes is
					// handled before returning.
					settle();
					return true;
				}
			}
		}
		return false;
	}

	private boolean uk_MenuReady() {
		// Ready once the static SnsCalleRen exists and reports that its views have been added.
		return lordetro.base.UK_SystemModuleBase.mSnsCalleRen != null
				&& lordetro.base.UK_SystemModuleBase.mSnsCalleRen.GetAddViewFinishFlg();
	}

	public Activity top() {
		// The head of the deque is the foreground activity, because push uses stack.push.
		return stack.isEmpty() ? null : stack.peek().get();
	}

	public Moob moob() {
		// Moob may sit under other activities, so the whole stack is searched from the top.
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() instanceof Moob) {
				return (Moob) c.get();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent) {
		// Follows Android's order: pause the old top unless it is already finishing, create and
		// resume the new one, then stop the old one and destroy it if it has finished.
		ActivityController<? extends Activity> prev = stack.peek();
		if (prev != null && !prev.get().isFinishing()) {
			prev.pause();
		}
		Class<? extends Activity> cls;
		try {
			// Only explicit intents work here, since getComponent must not be null; settle makes
			// sure of that before calling.
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.push(c);
		c.setup();
		if (prev != null) {
			prev.stop();
			if (prev.get().isFinishing()) {
				stack.remove(prev);
				prev.destroy();
			}
		}
	}

	/**
	 * Android の役: アプリが開いたアクティビティを開き、終えたアクティビティを閉じて下のものを再開する。
	 * アプリ外へのインテントは handoffs に残す。
	 */
	public void settle() {
		// Capped at 50 rounds, so an app that keeps starting activities cannot loop forever. Each
		// round idles the main looper, then handles one started intent or one finished top
		// activity.
		for (int guard = 0; guard < 50; guard++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// Only intents for the app's own package become activities; every other intent,
				// implicit or aimed at another package, is only recorded.
				if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
					push(next);
				} else {
					handoffs.add(next);
				}
				continue;
			}
			ActivityController<? extends Activity> top = stack.peek();
			// A finishing Moob is left on the stack; any other finished top is popped, and the
			// activity below it is restarted and resumed.
			if (top != null && top.get().isFinishing() && !(top.get() instanceof Moob)) {
				stack.pop();
				top.pause().stop().destroy();
				ActivityController<? extends Activity> under = stack.peek();
				if (under != null) {
					under.restart().resume();
				}
				continue;
			}
			break;
		}
		// Runs after the loop so that a Moob that was just resumed gets its surface in the same
		// call.
		glSurface();
	}

	/** ホームボタン: 最前面のアクティビティを裏へ */
	public void background() {
		// Leaves the activity on the stack; foreground restarts it.
		stack.peek().pause().stop();
		settle();
	}

	/** アプリへ戻る */
	public void foreground() {
		stack.peek().restart().resume();
		settle();
	}

	/**
	 * GLスレッドの役。GLSurfaceView のスレッドはビューが付いている間、onPause() から onResume() までを
	 * 除いて動き、再開のたびにサーフェスを作り直す(onSurfaceCreated, onSurfaceChanged)。
	 * Moob は mGLView.onPause()/onResume() の直後に mbPaused を立てる/下ろす。
	 */
	private void glSurface() {
		Moob moob = moob();
		if (moob == null) {
			return;
		}
		// While paused, surface is dropped. The next unpaused check then finds surface != moob and
		// runs onSurfaceCreated and onSurfaceChanged again, once per resume and once for each new
		// Moob.
		if ((Boolean) field(moob, "mbPaused")) {
			surface = null;
		} else if (surface != moob) {
			GLSurfaceView.Renderer r = renderer(moob);
			View gl = glView(moob);
			// The GL arguments are null; the size passed comes from the GLSurfaceView's laid-out
			// width and height.
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
			surface = moob;
		}
	}

	/** GLスレッドの役: 1フレーム描画(Moob のタイマーの requestRender に応じて onDrawFrame) */
	public void frame() {
		glSurface();
		// Draws only while Moob's scheduledExecutorService field is set, which is the timer the
		// javadoc ties to requestRender.
		if (surface != null && field(surface, "scheduledExecutorService") != null) {
			renderer(surface).onDrawFrame(null);
		}
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so the field must be declared
			// in Moob itself and not in a superclass.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 待つ: 実時間を進め、メインルーパーとフレームを回す */
	public boolean waitUntil(BooleanSupplier cond, long timeoutMs) {
		// Real wall time bounds the wait. Each pass settles, draws one frame, advances the looper
		// clock by 16 ms, then sleeps 5 ms so that background threads can progress. Example: a
		// 10000 ms timeout allows at most 10000 / 5 = 2000 passes, and fewer when the passes take
		// longer.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			settle();
			frame();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Interruption ends the wait as unmet.
				return false;
			}
		}
		// One last check, so a condition met right at the deadline still counts.
		return cond.getAsBoolean();
	}

	/** 指定時間(実時間・アプリ時間とも)だけアプリを動かす */
	public void run(long ms) {
		// The condition is never true, so this always runs for the full ms.
		waitUntil(() -> false, ms);
	}

	/** ゲーム画面のタップ(DOWN, UP) */
	public void tapGame(int x, int y) {
		View gl = glView(moob());
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share a down time, with UP stamped 50 ms later; x and y are in the GL view's
		// own coordinates.
		gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** ビューへのタップ(DOWN, UP) */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// The view's centre: for a 200x80 view, (100, 40).
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static GLSurfaceView.Renderer renderer(Moob moob) {
		return (GLSurfaceView.Renderer) field(moob, "mRenderer");
	}

	public static View glView(Activity a) {
		return find(a.getWindow().getDecorView(), GLSurfaceView.class);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first in child order; returns the first view of cls, or null when there is none.
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** 表示中のダイアログ(最新) */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// Newest dialog that is still showing, or null.
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** 画面のビューツリーとテキスト(表示中のダイアログを含む) */
	public String dump() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) {
			sb.append("== ").append(a.getClass().getSimpleName()).append('\n');
			dump(a.getWindow().getDecorView(), 0, sb);
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				sb.append("== Dialog ").append(d.getClass().getSimpleName()).append('\n');
				dump(d.getWindow().getDecorView(), 0, sb);
			}
		}
		return sb.toString();
	}

	/** 表示中のテキストを全部つなげたもの */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) {
			texts(a.getWindow().getDecorView(), sb);
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				texts(d.getWindow().getDecorView(), sb);
			}
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Subtrees that are INVISIBLE or GONE are skipped, so hidden text never matches; each
		// non-empty text is followed by a newline.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		// Only GONE subtrees are skipped; INVISIBLE views are listed and marked, unlike in
		// texts().
		if (v.getVisibility() == View.GONE) {
			return;
		}
		sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
		// Line format: "TextView [0,100 720x48]" for left 0, top 100, width 720, height 48,
		// indented two spaces per depth.
		sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v.getVisibility() == View.INVISIBLE) {
			sb.append(" invisible");
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
		}
		// The background comes first; an ImageView's image is used only when the background has no
		// resource name.
		String art = art(v.getBackground());
		if (art == null && v instanceof ImageView) {
			art = art(((ImageView) v).getDrawable());
		}
		if (art != null) {
			sb.append(" <").append(art).append('>');
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}

	/** 画像のリソース名(dp_seg_w_4 など) */
	public static String art(Drawable d) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			// The resource id Robolectric recorded for the bitmap; 0 or less means the bitmap was
			// not decoded from a resource.
			int id = shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
			if (id > 0) {
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
			}
		}
		return null;
	}

	/** 画面(アクティビティと表示中のダイアログ)をPNGに書く */
	public void screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		// At least 1x1, because Bitmap.createBitmap rejects a zero width or height, which an
		// unlaid-out root has.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				View dv = d.getWindow().getDecorView();
				canvas.save();
				// Each showing dialog is centred on the activity: a 720-wide root and a 600-wide
				// dialog give an x offset of (720 - 600) / 2 = 60.
				canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
				dv.draw(canvas);
				canvas.restore();
			}
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * アプリが自分のプロセスを終える(Process.killProcess)まで、メインルーパーの仕事を一つずつ動かす。
	 * 終えた後は何も動かさない(Robolectric ではプロセスが残るため)。アプリ外へのインテントは handoffs に残す。
	 */
	public boolean runUntilProcessEnds(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		// One task at a time, so nothing more runs once the kill is recorded; the kill stays a
		// flag because the JVM goes on.
		while (!org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Every remaining started activity is recorded in handoffs, and none is started.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			handoffs.add(next);
		}
		return org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	//==================================================================
	// 端末の記憶領域、ネットワーク、サービス(リソースのダウンロードと移動、拡張ファイル)
	//==================================================================

	/** SDカードを挿す(空き容量 freeBytes): getExternalFilesDirs の2番目に出て、MEDIA_MOUNTED が送られる */
	public void insertSdCard(long freeBytes) {
		// resDir(1) reads SdCard.root, and per the javadoc this is what makes the card appear as
		// the second external files dir.
		SdCard.root = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toFile();
		// Total blocks are at least 8 << 20. With 4096-byte blocks, 1 GiB free gives 262,144 free
		// blocks and a total of 8,388,608. The int cast means freeBytes must stay below about 2^31
		// blocks.
		int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(SdCard.root, Math.max(blocks, 8 << 20), blocks, blocks);
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(SdCard.root)));
	}

	/** SDカードを抜く: MEDIA_UNMOUNTED が送られる */
	public void removeSdCard() {
		File root = SdCard.root;
		// Cleared before the broadcast so receivers already see no card; a card must have been
		// inserted first.
		SdCard.root = null;
		broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, android.net.Uri.fromFile(root)));
	}

	/** Android の役: システムのブロードキャストをマニフェストで宣言されたレシーバーに届ける */
	public void broadcast(Intent intent) {
		// Each matching receiver is built by class name with its no-arg constructor and called on
		// this thread, then the app is settled.
		for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
						.onReceive(app, intent);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		settle();
	}

	/** 内部ストレージの空き容量 */
	public void internalFree(long freeBytes) {
		int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getParentFile(), 4 << 20, blocks, blocks);
	}

	/** リソースの置き場: 内部ストレージ(0)、SDカード(1) */
	public File resDir(int storage) {
		// Storage 1 follows Android's Android/data/<package>/res layout under the card root.
		return storage == 0 ? new File(app.getExternalFilesDirs(null)[0], "res")
				: new File(SdCard.root, "Android/data/" + app.getPackageName() + "/res");
	}

	/** 前回の起動でSDカードにダウンロードを終えたリソースファイル */
	public void placeResourceOnSdCard() throws IOException {
		placeResource();
		String name = DfUk.UK_OBB_FILE_NAME[0];
		resDir(1).mkdirs();
		// Moved, so the internal hard link is gone and only the card holds the file.
		Files.move(new File(resDir(0), name).toPath(), new File(resDir(1), name).toPath());
	}

	/** Wi-Fi に接続している(true)か、どのネットワークにもつながっていない(false) */
	public void online(boolean connected) {
		android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
		// A null active network means no connection of any kind.
		shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** Android の役: アプリが開始したサービスを動かし、バインドできるようにする */
	public void runServices() throws ClassNotFoundException {
		Intent intent;
		// Each started service is created and given one start command, and its onBind result is
		// registered for its component, so a later bindService reaches that same instance.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
			android.app.Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(intent.getComponent()),
					intent.getComponent(), service.onBind(intent));
		}
		settle();
	}

	/** Play から届いた拡張ファイル: 公開されたもののサイズで、CRC32 が合う(valid)か合わない */
	public File placeExpansionFile(boolean valid) throws IOException {
		long size = 967670136L;
		File file = new File(com.google.android.vending.expansion.downloader.Helpers.generateSaveFileName(app,
				ExpansionDownloaderActivity.getSDResFileName(app, true)));
		file.getParentFile().mkdirs();
		// An invalid file keeps four zero bytes as its tail.
		byte[] tail = new byte[4];
		if (valid) {
			// 中身はゼロ、末尾4バイトでCRC32を合わせる(サーバーの代役がリソースのパートを作るのと同じ)
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			byte[] zeros = new byte[1 << 20];
			// CRC32 over size bytes of zeros, 1 MiB at a time, with the last step shorter.
			for (long left = size; left > 0; left -= zeros.length) {
				crc.update(zeros, 0, (int) Math.min(zeros.length, left));
			}
			// forceCrc gives the four tail bytes that bring the running CRC of the zeros to the
			// target value.
			tail = GameServer.forceCrc((int) crc.getValue(), (int) 3033101861L);
		}
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw")) {
			// setLength leaves the body as zeros without writing them, and the 4-byte tail then
			// brings the file to exactly size.
			raf.setLength(size - 4);
			raf.seek(size - 4);
			raf.write(tail);
		}
		return file;
	}
}
