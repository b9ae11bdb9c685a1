/*
 * Drives the customer-service screens reached from the game's ContackGM call: the center with its
 * phone list, the question form, and the case list, where each question expands to its detail, a
 * reply box and a rating. Every test goes through openCenter, which drains the screens Init
 * starts, sets a user with the given login id, selects server 1001 and then follows taps from one
 * started activity to the next. Results are checked against the toasts shown, the rows the
 * expandable list adapter builds, and what PlatformServer recorded. Losing the network is
 * simulated by clearing the active network, which a static field saves and restores.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.cs.VelritoCsCaseActivity;
import com.velrito.efunfunplatformbasesdk.ui.cs.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.ui.cs.VelritoOnlineCSActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** ContackGM: the CS center, the question form (17) and the user's questions (15, 16, 18, 19). */
public class CsJobTest extends JobTestBase {

	/**
	 * Posts a question with the third type selected and checks that the request parameters carry
	 * type 13, the game, server, role and user id. It then checks that the new case is listed as
	 * waiting for reply.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void contactGmAsksAQuestionAndListsIt() throws Exception {
		final VelritoCsCenterActivity center = openCenter("10000001");
		// The phone list loads asynchronously, so the wait polls until the adapter exists and
		// holds the server's two entries.
		await("the CS phone list", new Callable<Boolean>() {
			public Boolean call() {
				ListView phones = view(center, "eff_cs_phone_list");
				return phones.getAdapter() != null && phones.getAdapter().getCount() == 2;
			}
		});
		assertEquals("台灣: 0800-000-000", ((ListView) view(center, "eff_cs_phone_list")).getAdapter().getItem(0));

		view(center, "eff_cs_ask").performClick();
		VelritoOnlineCSActivity form = next(VelritoOnlineCSActivity.class);
		((Spinner) view(form, "eff_question_type_select")).setSelection(2);
		VelritoCsCaseActivity cases = send(form, "Cannot log in", "The game stops at the login screen.");
		assertEquals("Your question has been sent.", ShadowToast.getTextOfLatestToast());

		Map<String, String> sent = (Map<String, String>) PlatformServer.requests("js_questionMobile").get(0).get("params");
		String[] expected = { "type", "13", "gname", "SanGuo", "sname", "Alpha", "grole", "Guan Yu", "userid", "10000001",
				"gamecode", "LRK", "servercode", "1001" };
		// The flat array holds name/value pairs. Stepping by 2 keeps i on the names, and each name
		// is used as the failure message.
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], sent.get(expected[i]));
		}

		ExpandableListAdapter list = awaitQuestions(cases, 1);
		// Passing null for convertView and parent makes the adapter inflate a fresh row whose
		// texts can be read.
		View group = list.getGroupView(0, false, null, null);
		assertEquals("Cannot log in", text(group, "eff_cs_question_title"));
		assertEquals("Waiting for reply", text(group, "eff_cs_question_type"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void replyAndMarkRefreshTheQuestion() throws Exception {
		VelritoOnlineCSActivity form = openForm("10000001");
		final VelritoCsCaseActivity cases = send(form, "Lost my gold", "My gold is gone since today.");
		awaitQuestions(cases, 1);
		// answerQuestion changes only the server's data. Expanding the group afterwards is what
		// fetches the detail that contains the answer.
		PlatformServer.answerQuestion(1, "We gave it back.");
		((ExpandableListView) view(cases, "eff_cs_case_list")).expandGroup(0);
		// Two entries mean three children; the third is the action row, read as child(list, 2).
		final ExpandableListAdapter list = awaitChildren(cases, 2);
		assertEquals("We gave it back.", text(child(list, 0), "eff_datail_content"));
		assertEquals("My gold is gone since today.", text(child(list, 1), "eff_datail_content"));
		View row = child(list, 2);
		// The list still says unanswered: the reply box only.
		assertEquals(View.VISIBLE, row.findViewById(id(cases, "reply_layout")).getVisibility());
		assertEquals(View.GONE, row.findViewById(id(cases, "eff_grade_layout")).getVisibility());

		((EditText) row.findViewById(id(cases, "eff_cs_replay_text"))).setText("Thank you, it is back.");
		row.findViewById(id(cases, "eff_cs_replay_button")).performClick();
		awaitToast("Your reply has been sent.");
		// With three entries the action row moves to position 3.
		awaitChildren(cases, 3);
		await("the answered state", new Callable<Boolean>() {
			public Boolean call() {
				return "Replied".equals(text(list.getGroupView(0, true, null, null), "eff_cs_question_type"));
			}
		});
		// Newest first: the user's reply, the answer, the question.
		assertEquals("Thank you, it is back.", text(child(list, 0), "eff_datail_content"));
		assertEquals("We gave it back.", text(child(list, 1), "eff_datail_content"));
		row = child(list, 3);
		assertEquals(View.VISIBLE, row.findViewById(id(cases, "eff_grade_layout")).getVisibility());

		// Pressing rate with no stars set only shows a prompt.
		row.findViewById(id(cases, "eff_cs_grade_button")).performClick();
		assertEquals("Please choose a rating first.", ShadowToast.getTextOfLatestToast());
		((RatingBar) row.findViewById(id(cases, "eff_grade"))).setRating(4);
		row.findViewById(id(cases, "eff_cs_grade_button")).performClick();
		awaitToast("Thank you for your rating.");
		await("the rated state", new Callable<Boolean>() {
			public Boolean call() {
				return "Rated".equals(text(list.getGroupView(0, true, null, null), "eff_cs_question_type"));
			}
		});
		// The server stores the mark 4 on the first question. The reply box in the action row is
		// then hidden.
		assertEquals(4, ((Map<String, Object>) ((List<Object>) PlatformServer.state().get("questions")).get(0)).get("mark"));
		assertEquals(View.GONE, child(list, 3).findViewById(id(cases, "reply_layout")).getVisibility());
	}

	@Test
	public void inputChecksRunInTheCodesOrder() throws Exception {
		VelritoOnlineCSActivity form = openForm("10000001");
		// (The layout caps the fields at 50 and 200 characters, so only the lower limits can be typed wrong.)
		String s5 = "abcde";
		// Each row is title, text and expected toast. Every row leaves the fields of later checks
		// wrong too, so only the first failing check can show. The order proven is: empty title,
		// empty text, title length, text length, percent sign in the title, percent sign in the
		// text.
		String[][] cases = {
				{ "   ", "x", "Please enter a title." },
				{ s5, " ", "Please enter your question." },
				{ s5, "abc", "The title must be 6 to 50 characters." },
				{ "title%", s5, "The text must be 6 to 200 characters." },
				{ "title%", "text%x", "The title must not contain the percent sign." },
				{ "titles", "text%x", "The text must not contain the percent sign." } };
		for (String[] c : cases) {
			ShadowToast.reset();
			fill(form, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// Offline, even two empty fields give the network toast, so the network check runs before
		// every input check.
		offline(true);
		fill(form, "", "");
		assertEquals("Network error, please check your connection.", ShadowToast.getTextOfLatestToast());
		offline(false);
		assertTrue(PlatformServer.requests("js_questionMobile").isEmpty());

		// The limits themselves pass: 50 and 200 characters.
		VelritoCsCaseActivity list = send(form, repeat('t', 50), repeat('m', 200));
		awaitQuestions(list, 1);
		((ExpandableListView) view(list, "eff_cs_case_list")).expandGroup(0);
		ExpandableListAdapter adapter = awaitChildren(list, 1);
		// One entry, the question, puts the action row at child 1.
		View row = child(adapter, 1);
		// Replies run only the text checks, in the order empty, length, then percent sign.
		String[][] replies = { { "  ", "Please enter your question." }, { s5, "The text must be 6 to 200 characters." },
				{ "100% sure", "The text must not contain the percent sign." } };
		for (String[] c : replies) {
			ShadowToast.reset();
			((EditText) row.findViewById(id(list, "eff_cs_replay_text"))).setText(c[0]);
			row.findViewById(id(list, "eff_cs_replay_button")).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// Offline, a reply opens an alert dialog rather than a toast, and no answer request is
		// recorded.
		offline(true);
		((EditText) row.findViewById(id(list, "eff_cs_replay_text"))).setText("abcdef");
		row.findViewById(id(list, "eff_cs_replay_button")).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		offline(false);
		assertTrue(PlatformServer.requests("js_answerMobile").isEmpty());
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		// 17 and 15 for a user without id: 1010.
		VelritoOnlineCSActivity form = openForm("");
		fill(form, "Cannot log in", "The game stops at the login screen.");
		awaitToast("User information is wrong.");
		// A refused question starts no case list.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		view(openCenter(""), "eff_cs_my_case").performClick();
		next(VelritoCsCaseActivity.class);
		awaitToast("Could not load your questions, error code: 1010");

		// 19 from a list opened before another list rated the question: 4903.
		awaitQuestions(send(openForm("10000001"), "Lost my gold", "My gold is gone since today."), 1);
		PlatformServer.answerQuestion(1, "We gave it back.");
		// Two case lists are opened and expanded on the same answered question before either one
		// rates. The second rating is therefore sent from a screen whose data predates the first
		// rating.
		VelritoCsCenterActivity center = openCenter("10000001");
		VelritoCsCaseActivity[] screens = new VelritoCsCaseActivity[2];
		for (int i = 0; i < 2; i++) {
			view(center, "eff_cs_my_case").performClick();
			screens[i] = next(VelritoCsCaseActivity.class);
			awaitQuestions(screens[i], 1);
			((ExpandableListView) view(screens[i], "eff_cs_case_list")).expandGroup(0);
			awaitChildren(screens[i], 2);
		}
		String[] toasts = { "Thank you for your rating.", "Rating failed, error code: 4903" };
		for (int i = 0; i < 2; i++) {
			View row = child(((ExpandableListView) view(screens[i], "eff_cs_case_list")).getExpandableListAdapter(), 2);
			((RatingBar) row.findViewById(id(screens[i], "eff_grade"))).setRating(5 - i);
			row.findViewById(id(screens[i], "eff_cs_grade_button")).performClick();
			awaitToast(toasts[i]);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The game with a logged-in user on server 1001 Alpha, then ContackGM as role Guan Yu. */
	private VelritoCsCenterActivity openCenter(String loginId) {
		startGame();
		// The empty loop discards every started intent, so next finds the CS center and not an
		// earlier screen.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the update/notice screen Init starts
		}
		// A fresh user with only a login id set; the empty id used in serverRefusals is what the
		// server refuses with 1010.
		LkClient.EUser = new VelritoUser();
		LkClient.EUser.setLoginId(loginId);
		// Server code and name travel as one string. They come back as the servercode and sname
		// parameters checked in the first test.
		LkClient.PlatformExecute("SelectServer", "1001Alpha");
		LkClient.PlatformExecute("ContackGM", "Guan Yu");
		return next(VelritoCsCenterActivity.class);
	}

	private VelritoOnlineCSActivity openForm(String loginId) {
		view(openCenter(loginId), "eff_cs_ask").performClick();
		return next(VelritoOnlineCSActivity.class);
	}

	/**
	 * Submits without waiting; callers that expect a request to go out use send.
	 */
	private static void fill(VelritoOnlineCSActivity form, String title, String msg) {
		((EditText) view(form, "eff_question_input_title")).setText(title);
		((EditText) view(form, "eff_question_input_msg")).setText(msg);
		view(form, "eff_submit").performClick();
	}

	/** Sends the question and returns the case list the 4900 reply opens. */
	private static VelritoCsCaseActivity send(VelritoOnlineCSActivity form, String title, String msg) throws Exception {
		// The wait ends only when a new question request exists and an activity has been started.
		// peek leaves that intent for next to take.
		final int before = PlatformServer.requests("js_questionMobile").size();
		fill(form, title, msg);
		await("the question reply", new Callable<Boolean>() {
			public Boolean call() {
				return PlatformServer.requests("js_questionMobile").size() > before
						&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next(VelritoCsCaseActivity.class);
	}

	private static ExpandableListAdapter awaitQuestions(VelritoCsCaseActivity cases, final int count) throws Exception {
		final ExpandableListAdapter list = ((ExpandableListView) view(cases, "eff_cs_case_list")).getExpandableListAdapter();
		await(count + " questions", new Callable<Boolean>() {
			public Boolean call() {
				// The condition is equality, so a list holding more groups than expected never
				// satisfies it.
				return list.getGroupCount() == count;
			}
		});
		return list;
	}

	/** Waits for the open question's detail: entries plus the reply row. */
	private static ExpandableListAdapter awaitChildren(VelritoCsCaseActivity cases, final int entries) throws Exception {
		final ExpandableListAdapter list = ((ExpandableListView) view(cases, "eff_cs_case_list")).getExpandableListAdapter();
		await(entries + " detail entries", new Callable<Boolean>() {
			public Boolean call() {
				// The +1 is the reply/rating row the adapter adds after the entries.
				return list.getChildrenCount(0) == entries + 1;
			}
		});
		return list;
	}

	private static View child(ExpandableListAdapter list, int position) {
		// isLastChild is true only for the final position, so the action row is built the way the
		// adapter builds its last child.
		return list.getChildView(0, position, position == list.getChildrenCount(0) - 1, null, null);
	}

	private static void awaitToast(final String text) throws Exception {
		await("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Holds the network that offline(true) removed, so that offline(false) can reinstall it. Calls
	 * must pair, true first.
	 */
	private static NetworkInfo network;

	private static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going back online keeps the saved value and reinstalls it.
		network = off ? cm.getActiveNetworkInfo() : network;
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	private static int id(Context c, String name) {
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	/**
	 * The unchecked cast lets callers assign the result to any view type; a wrong type fails with
	 * ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity a, String name) {
		return (T) a.findViewById(id(a, name));
	}

	/**
	 * Looks the id up through the view's own context, so it works on adapter rows as well as on
	 * activities.
	 */
	private static String text(View v, String name) {
		return ((TextView) v.findViewById(id(v.getContext(), name))).getText().toString();
	}

	/**
	 * A new char array is filled with '\0', and replacing those gives n copies of c. For example,
	 * repeat('t', 50) gives fifty t's.
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}
}
