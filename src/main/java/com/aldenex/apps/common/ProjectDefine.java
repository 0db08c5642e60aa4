/*
 * Classifies the running build by comparing the project_type and build_type string resources with
 * fixed names, so callers can branch on project or build flavour.
 */
package com.aldenex.apps.common;

import android.content.Context;

public class ProjectDefine {
	// Project
	public static boolean isSingleProject(Context context) {
		boolean ret = false;

		// OR-ing the three checks makes the project count as single when project_type matches any
		// one of single, single_opengl2 or smartpass.
		ret |= context.getString( R.string.project_type ).equals("single");
		ret |= context.getString( R.string.project_type ).equals("single_opengl2");
		ret |= context.getString( R.string.project_type ).equals("smartpass");


		return ret;
	}

	public static boolean isMonthlyProject(Context context) {
		return context.getString( R.string.project_type ).equals("monthly");
	}
	
	public static boolean isMonthlyProject_g(Context context) {
		return context.getString( R.string.project_type ).equals("monthly_g");
	}

	// Build
	public static boolean isDebugBuild(Context context) {
		// The match is exact, so a build_type that is neither name leaves both the debug and
		// release checks false.
		return context.getString( R.string.build_type ).equals("debug");
	}
	
	public static boolean isReleaseBuild(Context context) {
		return context.getString( R.string.build_type ).equals("release");
	}
}
