/*
 * Reads ProjectDefine's four flags through the application context and expects single project, not
 * monthly, release build and not debug build. This ties the flags to the shipped project_type and
 * build_type resources, so changing those resources means changing these expectations.
 */
package com.aldenex.apps.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** common/R.java の固定IDがリソースの project_type / build_type を指していること */
@RunWith(RobolectricTestRunner.class)
public class ProjectDefineTest {

	@Test
	public void projectAndBuildTypeComeFromResources() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(ProjectDefine.isSingleProject(context));
		assertFalse(ProjectDefine.isMonthlyProject(context));
		assertTrue(ProjectDefine.isReleaseBuild(context));
		assertFalse(ProjectDefine.isDebugBuild(context));
	}
}
