/*
 * Covers start-up against a fresh local server per test. The cases are signing in through the
 * server's page, reading the user again with the stored token, a rejected token, and the
 * application list with an application's sections. setUp does not sign in, because two tests need
 * the signed-out state. The last test stops the server itself to show the sections are read back
 * from what was kept.
 */
package com.zoho.creator.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.user.ZOHOUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The start of the app against the server stand-in: sign-in, the user, the application list and
 * an application's sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZOHOCreatorSignInTest {

	@Before
	public void setUp() throws Exception {
		StandInTestSupport.startServer();
	}

	@After
	public void tearDown() {
		StandInTestSupport.stopServer();
	}

	@Test
	public void signInKeepsTheTokenAndReadsTheUser() throws Exception {
		// With no sign-in yet, there is no user to read.
		assertNull(ZOHOCreator.getZohoUser(true));
		StandInTestSupport.signIn();
		assertTrue(ZOHOUser.isUserLoggedIn());
		// a new launch: the user is read again with the stored token
		ZOHOUser.setUserCredentialNull();
		ZOHOUser user = ZOHOCreator.getZohoUser(true);
		assertEquals("demo", user.getLoginName());
		assertEquals("demo@example.org", user.getEmailAddresses().get(0));
	}

	@Test
	public void wrongPasswordGivesNoTokenAndThePageError() throws Exception {
		String[] page = new String[1];
		// A rejected password sets no auth cookie, so the result is null and the answer page lands
		// in page[0].
		assertNull(StandInTestSupport.signInOnPage("demo", "wrong", page));
		assertTrue(page[0].contains("password is wrong"));
	}

	@Test
	public void unknownTokenEndsTheSession() throws Exception {
		try {
			// A token the server does not know is rejected with an exception whose type is checked
			// below.
			ZOHOCreator.login("not-a-token", true, null, null, null);
			fail();
		} catch (ZCException e) {
			assertEquals(10, e.getType());
		}
		// After the rejected token, no user is left signed in.
		assertNull(ZOHOCreator.getZohoUser(false));
	}

	@Test
	public void applicationListAndSections() throws Exception {
		StandInTestSupport.signIn();
		List<ZCApplication> apps = ZOHOCreator.getApplicationList(true, false);
		// The starting data holds two applications, with field_service first.
		assertEquals(2, apps.size());
		ZCApplication app = apps.get(0);
		assertEquals("field_service", app.getAppLinkName());
		// Fetching the list also writes it to a file.
		assertTrue(ZOHOCreator.isApplicationListFileExists());

		List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(app, true);
		assertEquals("Jobs", sections.get(0).getSectionName());
		assertEquals("form", sections.get(0).getComponents().get(0).getType());
		assertEquals(5, sections.size());
		// Fetching an application's details also makes it the current application and keeps its
		// section list.
		assertEquals(app, ZOHOCreator.getCurrentApplication());
		assertNotNull(ZOHOCreator.getCurrentSectionList());

		// read again without the network, from what was kept
		StandInTestSupport.stopServer();
		// With the server stopped and false passed, the five sections can only come from what was
		// kept; the later tearDown then finds no server to stop.
		assertEquals(5, ZOHOCreator.getSectionList(app, false).size());
	}
}
