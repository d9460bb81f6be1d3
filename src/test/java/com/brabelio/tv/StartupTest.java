/*
 * Checks which activity the splash and guide screens start, reading each started intent through
 * AppTest's nextStarted and assertStarted. The first test relies on the open-main-pager flag being
 * unset at first. It then sets that flag in GMZSharedPreference so a second splash run goes to
 * login instead of the guide.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.utils.GMZSharedPreference;

import org.junit.Test;

/** J1 (splash routing) and J3 (the guide's start button). */
public class StartupTest extends AppTest {
	private Intent splash() {
		// Each call builds a new WelcomeUI and waits 3000 ms before reading the intent it started,
		// so it can run twice within one test.
		WelcomeUI welcome = start(WelcomeUI.class, null);
		idleFor(3000);
		return nextStarted(welcome);
	}

	@Test
	public void j1FirstLaunchShowsGuideThenLoginWithoutToken() {
		assertStarted(GuidActivity.class, splash());

		GMZSharedPreference.putBoolean(app(), WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, true);
		assertStarted(LoginActivity.class, splash());
	}

	@Test
	public void j3StartButtonOnLastGuidePageSavesFlagAndRoutesOn() {
		GuidActivity guide = start(GuidActivity.class, null);
		View startButton = guide.findViewById(R.id.start_iv);
		assertEquals(View.GONE, startButton.getVisibility());

		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		idle();
		assertEquals(View.VISIBLE, startButton.getVisibility());

		startButton.performClick();
		assertTrue(GMZSharedPreference.getBoolean(guide, WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, false));
		assertStarted(LoginActivity.class, nextStarted(guide));
		assertTrue(guide.isFinishing());
	}
}
