/*
 * Drives the real settings screen through MainActivity under Robolectric: it clicks views by id
 * and checks texts, drawables, preferences, started intents, toasts and dialogs. AppState is
 * static and outlives each test, so the @After method undoes sign-in and the variant. blueRows
 * reads which subject row is highlighted, and signIn completes the login page that a click has
 * just queued.
 */
package com.solnerel.kaoshi.jianzaoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerel.bbs.Page_Login;
import com.solnerel.pay.Page_GetVIP;
import com.solnerel.pay.PayActivityV2;
import com.solnerel.share.Page_Share;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings screen's jobs, each started from MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * JUnit makes a new instance per test, so this holds the value from before the test changed
	 * anything.
	 */
	private final int variant = AppState.appVariant;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void signOutAndRestoreVariant() {
		AppState.loggedIn = false;
		AppState.loginSession = null;
		AppState.userId = 0;
		AppState.appVariant = variant;
	}

	private void launch() {
		// setup runs create, start, postCreate, resume and visible, so the settings fragment is
		// attached and its views exist.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Compares constant states because getDrawable returns a new object each time; drawables
	 * loaded from one resource share its ConstantState.
	 */
	private boolean shows(int imageId, int drawableId) {
		return ((ImageView) view(imageId)).getDrawable().getConstantState()
				== activity.getDrawable(drawableId).getConstantState();
	}

	/**
	 * This is the same "myflag" file that MainActivity reads, so values written before launch are
	 * seen at start.
	 */
	private SharedPreferences flags() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myflag", Context.MODE_PRIVATE);
	}

	/**
	 * Removes and returns the oldest queued start, or null when none remain, so each check uses up
	 * one start.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent assertStarts(Class<?> page) {
		Intent started = nextStarted();
		assertEquals(page.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The subject rows painted blue, with the blue point. */
	private List<Integer> blueRows() {
		List<Integer> rows = new ArrayList<>();
		int blue = activity.getColor(R.color.font_color_blue2);
		// Finds txt_keN and ico_keN by name for N from 0 to 12. A row counts only when both its
		// text colour and its icon are blue, so one highlighted row gives a list such as [5].
		for (int i = 0; i < 13; i++) {
			int txt = activity.getResources().getIdentifier("txt_ke" + i, "id", activity.getPackageName());
			int ico = activity.getResources().getIdentifier("ico_ke" + i, "id", activity.getPackageName());
			if (((TextView) view(txt)).getCurrentTextColor() == blue && shows(ico, R.drawable.ico_point_blue))
				rows.add(i);
		}
		return rows;
	}

	/** Signs in on the login page that the settings screen just started. */
	private void signIn(String name) {
		// Robolectric doesn't run started activities, so the queued intent is taken and Page_Login
		// is built from it here.
		Intent login = assertStarts(Page_Login.class);
		Page_Login page = Robolectric.buildActivity(Page_Login.class, login).setup().get();
		((EditText) page.findViewById(android.R.id.edit)).setText(name);
		page.findViewById(android.R.id.button1).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void startShowsSignedOutUnpaidScreenWithSavedSubject() {
		// Index 5 holds id 6, and saving that id must light row 5 and give the bar title 5.
		flags().edit().putInt("OursKemuID", AppState.subjectIds[5]).commit();
		launch();
		assertEquals("尚未登录", text(R.id.username));
		assertEquals("马上登录", text(R.id.btn_login));
		assertEquals(List.of(5), blueRows());
		assertEquals(AppState.subjectTitles[5], activity.getActionBar().getTitle());
		// With no "payapp" flag the gray crown and both VIP entries show, and with night mode off
		// auto_open shows lightmode_off.
		assertTrue(shows(R.id.crown, R.drawable.gray_crown));
		assertEquals(View.VISIBLE, view(R.id.btn_getvip).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_vip).getVisibility());
		assertTrue(shows(R.id.auto_open, R.drawable.btn_lightmode_off));
	}

	@Test
	public void loginShowsNameAndLogoutRestoresAnonymousUser() {
		launch();
		view(R.id.btn_login).performClick();
		signIn("张三");
		// Pause and resume make the fragment refresh from AppState after the login page has
		// closed.
		controller.pause().resume();
		assertEquals("张三", text(R.id.username));
		assertEquals("注销", text(R.id.btn_login));

		SharedPreferences login = activity.getSharedPreferences("mylogin", Context.MODE_PRIVATE);
		// A session is stored so the logout click can be seen emptying the "mylogin" file.
		login.edit().putString("session", "s").commit();
		view(R.id.btn_login).performClick();
		assertEquals("尚未登录", text(R.id.username));
		assertEquals("马上登录", text(R.id.btn_login));
		assertTrue(login.getAll().isEmpty());
		assertFalse(AppState.loggedIn);
		assertNull(AppState.loginSession);
		assertEquals(0, AppState.userId);
		assertEquals("匿名用户", AppState.userName);
		// Logging out starts no page, unlike the signed-out click, which opens login.
		assertNull(nextStarted());
	}

	@Test
	public void avatarOpensLoginWhenSignedOutAndProfileWhenSignedIn() {
		launch();
		view(R.id.user).performClick();
		signIn("李四");
		view(R.id.user).performClick();
		assertStarts(Page_User.class);
	}

	@Test
	public void pickingSubjectStoresItAndShowsItsPageUntilBack() {
		launch();
		// Row 7 holds id 8. The click saves that id, recolours the rows and retitles the bar
		// before the fragment swap.
		view(R.id.lay_ke7).performClick();
		assertEquals(AppState.subjectIds[7], flags().getInt("OursKemuID", -1));
		assertEquals(List.of(7), blueRows());
		assertEquals(AppState.subjectTitles[7], activity.getActionBar().getTitle());

		// Fragment commits run later on the main looper, so it must idle before the new fragment
		// can be found.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = activity.getFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(shown instanceof SubjectFragment);
		assertEquals(AppState.subjectTitles[7], ((TextView) shown.getView()).getText().toString());

		// The swap went onto the back stack, so Back pops it instead of opening the exit popup,
		// and the highlight survives.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SettingFragment);
		assertEquals(List.of(7), blueRows());
	}

	@Test
	public void nightModeFlipsTogetherAndSurvivesRelaunch() {
		launch();
		view(R.id.btn_nightmode).performClick();
		assertTrue(flags().getBoolean("nightmode", false));
		assertTrue(AppState.nightMode);
		assertTrue(shows(R.id.auto_open, R.drawable.btn_lightmode_on));

		// A second launch builds a new activity from the saved flag, which shows the setting
		// survives a restart.
		launch();
		assertTrue(AppState.nightMode);
		assertTrue(shows(R.id.auto_open, R.drawable.btn_lightmode_on));
		view(R.id.btn_nightmode).performClick();
		assertFalse(flags().getBoolean("nightmode", true));
		assertFalse(AppState.nightMode);
		assertTrue(shows(R.id.auto_open, R.drawable.btn_lightmode_off));
	}

	@Test
	public void vipEntriesFollowPaymentAndVariant() {
		// Paid: the buy entry hides, but "my VIP" stays visible.
		flags().edit().putBoolean("payapp", true).commit();
		launch();
		assertTrue(shows(R.id.crown, R.drawable.golden_crown));
		assertEquals(View.GONE, view(R.id.btn_getvip).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_vip).getVisibility());

		flags().edit().putBoolean("payapp", false).commit();
		// Variant 20 ends in 0, which counts as VIP without payment, so both entries go and the
		// crown turns gold even with payapp false.
		AppState.appVariant = 20;
		controller.pause().resume();
		assertTrue(shows(R.id.crown, R.drawable.golden_crown));
		assertEquals(View.GONE, view(R.id.btn_getvip).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_vip).getVisibility());
	}

	@Test
	public void myVipOpensPaymentWhenUnpaidAndShowsExpiryWhenPaid() {
		launch();
		view(R.id.btn_vip).performClick();
		assertStarts(PayActivityV2.class);

		// The stored date text is shown as year, month and day in Chinese form, without leading
		// zeros.
		flags().edit().putBoolean("payapp", true).putString("qixiandate", "2027-03-05").commit();
		view(R.id.btn_vip).performClick();
		assertEquals("VIP到期时间：2027年3月5日", ShadowToast.getTextOfLatestToast());

		// Paid with no expiry date gives a fixed message instead.
		flags().edit().remove("qixiandate").commit();
		view(R.id.btn_vip).performClick();
		assertEquals("您已经开通了VIP权限！", ShadowToast.getTextOfLatestToast());

		// A date that doesn't parse shows no toast and starts nothing.
		flags().edit().putString("qixiandate", "soon").commit();
		int toasts = ShadowToast.shownToastCount();
		view(R.id.btn_vip).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(nextStarted());
	}

	@Test
	public void entriesOpenTheirPages() {
		launch();
		view(R.id.btn_getvip).performClick();
		assertStarts(Page_GetVIP.class);
		view(R.id.btn_share).performClick();
		assertStarts(Page_Share.class);
		view(R.id.btn_about).performClick();
		assertStarts(PageAbout.class);
	}

	@Test
	public void clearAllDataEmptiesDataResetsProgressAndRelaunches() throws Exception {
		launch();
		File data = new File(AppState.dataPath);
		File sub = new File(data, "sub");
		assertTrue(sub.mkdirs());
		assertTrue(new File(sub, "b.txt").createNewFile());
		assertTrue(new File(data, "a.txt").createNewFile());
		// Two progress keys that the reset must zero, and the saved subject, which it must keep.
		flags().edit().putInt("pagenow_3", 12).putInt("donenum_3", 40).putInt("OursKemuID", 4).commit();

		view(R.id.btn_clear).performClick();
		// The negative button cancels, leaving files, preferences and the activity untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, data.list().length);
		assertEquals(12, flags().getInt("pagenow_3", -1));
		assertNull(nextStarted());

		view(R.id.btn_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getSharedPreferences locks the ContextImpl class: holding it parks the worker at the
		// progress reset, and the app must not restart before that reset is done.
		synchronized (activity.getBaseContext().getClass()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives the worker time to delete files and reach the blocked reset, so a
			// relaunch that came too early would show here.
			Thread.sleep(300);
			assertFalse(activity.isFinishing());
		}
		// Once the lock is released, this waits up to 5 seconds for the worker to queue the
		// relaunch, polling every 10 ms.
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
		// Runs the main-looper tasks the worker posted, which the toast and finish checks below
		// rely on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

		// The files directory itself stays and is only emptied; the progress keys become 0 while
		// OursKemuID keeps 4.
		assertTrue(data.isDirectory());
		assertEquals(0, data.list().length);
		assertEquals(0, flags().getInt("pagenow_3", -1));
		assertEquals(0, flags().getInt("donenum_3", -1));
		assertEquals(4, flags().getInt("OursKemuID", -1));
		assertEquals("初始化数据成功！正在重启应用...", ShadowToast.getTextOfLatestToast());
		Intent relaunch = nextStarted();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnSettingsOpensExitPopupThatCancelCloses() {
		launch();
		// With an empty back stack, Back hands over to the fragment's exit popup instead of
		// finishing.
		activity.onBackPressed();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("是否退出应用？", ((TextView) content.findViewById(R.id.content)).getText().toString());
		assertEquals("退出", ((TextView) content.findViewById(R.id.btnOk)).getText().toString());
		content.findViewById(R.id.btnBack).performClick();
		assertFalse(popup.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deleteRecursivelyIgnoresEmptyPathAndCanRemoveTheTopFolder() throws Exception {
		SettingFragment fragment = new SettingFragment();
		// Null and empty paths must return without throwing, and no attached activity is needed
		// for this.
		fragment.deleteRecursively(null, true);
		fragment.deleteRecursively("", true);
		File top = new File(RuntimeEnvironment.getApplication().getCacheDir(), "top");
		assertTrue(new File(top, "sub").mkdirs());
		assertTrue(new File(top, "sub/c.txt").createNewFile());
		// Passing true removes the folder itself, after its nested subfolder and file.
		fragment.deleteRecursively(top.getPath(), true);
		assertFalse(top.exists());
	}
}
