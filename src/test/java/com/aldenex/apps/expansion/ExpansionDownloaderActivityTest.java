package com.aldenex.apps.expansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.aldenex.apps.activity.Moob;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import host.AppHost;

import java.io.File;
import java.io.FileInputStream;

import net.evrilix.ue0307.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J6: the Play expansion path. The app ships non_res_check "TRUE", so the launcher goes on to Moob
 * at once; a "FALSE" build runs resourceDownload() right there with NON_CHECK_RESOURCE false. The
 * test does that same call on the launched activity (a string resource can't change at run time).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloaderActivityTest {

	private final AppHost host = new AppHost();
	private ActivityController<ExpansionDownloaderActivity> launcher;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The launcher as a "FALSE" build runs it: its start with the shipped value, then the expansion check. */
	private ExpansionDownloaderActivity launchChecking() {
		launcher = Robolectric.buildActivity(ExpansionDownloaderActivity.class, host.launcherIntent(true)).create();
		ExpansionDownloaderActivity act = launcher.get();
		assertEquals(Moob.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		act.NON_CHECK_RESOURCE = false;
		act.resourceDownload();
		return act;
	}

	/** Runs the main looper (and the background tasks' results) until cond holds. */
	private static boolean await(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 6000 && !cond.getAsBoolean(); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return cond.getAsBoolean();
	}

	@Test
	public void missingFileStartsDownloaderWhoseLicenceCheckRefuses() throws Exception {
		ExpansionDownloaderActivity act = launchChecking();
		// Android 12+ refuses a PendingIntent without FLAG_IMMUTABLE / FLAG_MUTABLE (targetSdk 34)
		Intent start = shadowOf(host.app).peekNextStartedService();
		assertTrue(shadowOf((PendingIntent) start.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT)).isImmutable());
		host.runServices();
		launcher.start().resume();
		host.settle();
		assertEquals(act.getString(R.string.state_failed_unlicensed), ((TextView) act.findViewById(R.id.statusText)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.downloaderDashboard).getVisibility());
		assertEquals(null, shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void fileInPlaceIsValidatedByCrc() throws Exception {
		File bad = host.placeExpansionFile(false);
		launchChecking();
		assertTrue(await(() -> host.texts().contains("データのダウンロードに失敗しました")));
		assertFalse(bad.exists());
		host.placeExpansionFile(true);
		launchChecking();
		assertTrue(await(() -> shadowOf(host.app).peekNextStartedActivity() != null));
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Moob.class.getName(), next.getComponent().getClassName());
		assertEquals(AppHost.USER, next.getStringExtra("unisiteusr"));
		try (FileInputStream in = host.app.openFileInput("res_ver.dat")) {
			assertEquals("4", new String(in.readAllBytes()));
		}
	}
}
