/*
 * Drives the options menu: the settings item must start Preferences, and choices made there must
 * reach the running renderer, with a place, IAU names and true solar time each changing what it
 * shows. The about and help items must each show their own dialog with the expected text.
 */
package com.garridex.curiosityclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppRun {

	@Test public void settingsReachTheRunningClock() throws InterruptedException {
		waitForSetup();
		shadowOf(activity).clickMenuItem(R.id.menuprefs);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// Built from the started intent, since Robolectric records the start without running the
		// activity.
		Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());

		((ListPreference) settings.findPreference("locationPref")).setValue("4");
		// The viewpoint is read at once, while the place's name changes later on another thread,
		// hence the wait below.
		assertEquals(4, renderer.viewpoint);
		waitFor("the new place", () -> renderer.viewtext.equals("Mount Sharp"));
		assertEquals(92, renderer.viewx, 0);
		((CheckBoxPreference) settings.findPreference("iauPref")).setChecked(true);
		// The same place under its IAU name; the labels change with it.
		waitFor("IAU names", () -> renderer.viewtext.equals("Aeolis Mons"));
		assertEquals("Aeolis Palus", renderer.viewlabels[1]);
		((CheckBoxPreference) settings.findPreference("ltstPref")).setChecked(true);
		waitFor("true solar time", () -> renderer.usingLTST);
	}

	String text(AlertDialog dialog, int id) {
		// Throws if the dialog has no view of that id or it is not a TextView.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test public void aboutAndHelpShowTheirDialogs() {
		shadowOf(activity).clickMenuItem(R.id.menuabout);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing() && about.findViewById(R.id.about_logo) != null);
		assertEquals(activity.getString(R.string.about_content2), text(about, R.id.about_title2));

		shadowOf(activity).clickMenuItem(R.id.menuhelp);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog gives whichever dialog was shown last, so help != about shows a new
		// one opened.
		assertTrue(help.isShowing() && help != about);
		assertEquals(activity.getString(R.string.help_content1), text(help, R.id.help_title2));
	}
}
