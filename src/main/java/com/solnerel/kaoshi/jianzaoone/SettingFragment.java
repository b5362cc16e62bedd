/*
 * A settings page built on the support Fragment, tying the shared static fields of AppState to its
 * widgets: login state, VIP status, night mode, and a choice among thirteen subjects. a(Activity)
 * keeps the host as MainActivity, a(LayoutInflater, ...) inflates page_setting and wires every
 * listener, and L() repaints labels, icons and highlights from AppState and the "myflag"
 * preferences. Clicks write back to AppState and to "myflag" or "mylogin", then either repaint in
 * place or hand control to MainActivity or to another page. Clearing data runs from a confirm
 * dialog on a worker thread, resets progress keys, empties AppState.dataPath, posts a toast
 * through messageHandler and then calls restartApp.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solnerel.bbs.Page_Login;
import com.solnerel.pay.Page_GetVIP;
import com.solnerel.pay.PayActivityV2;
import com.solnerel.share.Page_Share;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class SettingFragment extends Fragment {
	/**
	 * Inflated layout; every lookup in L(), resetSubjectColors and the listeners goes through it,
	 * so it must be set by a(LayoutInflater, ...) before any of them runs.
	 */
	View rootView;
	private Button loginButton;
	private TextView usernameText;
	/**
	 * Kept as a field because L() shows or hides it on each call, depending on the variant and the
	 * "payapp" flag.
	 */
	LinearLayout getVipLayout;
	/**
	 * Set only in a(Activity); the subject listener uses it to notify the host and swap content,
	 * so it is null until that call.
	 */
	private MainActivity mainActivity;

	@Override
	public void a(Activity activity) {
		super.a(activity);
		// The cast throws ClassCastException if the host is not a MainActivity, so this page can
		// only sit in that activity.
		mainActivity = (MainActivity) activity;
	}

	/**
	 * Repaints the whole page from current state and does not change that state, so it can be
	 * called any number of times. It reads usernameText, loginButton and getVipLayout, which exist
	 * only after a(LayoutInflater, ...) has run.
	 */
	@Override
	public void L() {
		super.L();
		// Logged in means both the flag and a non-null session; a true flag with a null session is
		// treated as logged out, the same test the login button uses.
		if (AppState.loggedIn&&AppState.loginSession!=null) {
			usernameText.setText(AppState.userName);
			loginButton.setText("注销");
		} else {
			usernameText.setText("尚未登录");
			loginButton.setText("马上登录");
		}
		SharedPreferences sharedPreferences = r()
				.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
		// Absent key reads as false, so a fresh install counts as not paid.
		boolean payapp = sharedPreferences.getBoolean("payapp", false);
		// A variant ending in 0 needs no VIP, so the VIP entries are hidden
		if (AppState.appVariant % 10 == 0 || payapp) {
			((ImageView)rootView.findViewById(R.id.crown))
					.setImageResource(R.drawable.golden_crown);
			// Reached for either condition: variant 20 gives 20 % 10 == 0, and variant 21 with
			// payapp true also lands here; both get the golden crown and lose the "get VIP" row.
			getVipLayout.setVisibility(View.GONE);
			// Only the variant test hides btn_vip, so a paying user on variant 21 still sees it
			// and can tap it for the expiry toast.
			if (AppState.appVariant % 10 == 0)
				((LinearLayout) rootView.findViewById(R.id.btn_vip))
						.setVisibility(View.GONE);
		} else {
			((ImageView) rootView.findViewById(R.id.crown))
					.setImageResource(R.drawable.gray_crown);
			// Not paid on a variant whose last digit is nonzero, e.g. 23: gray crown and the "get
			// VIP" row is shown.
			getVipLayout.setVisibility(View.VISIBLE);
		}
		// The icon mirrors AppState.nightMode here, and the night-mode click handler keeps the
		// same mapping when it toggles.
		if (AppState.nightMode) {
			((ImageView) rootView.findViewById(R.id.auto_open))
					.setImageResource(R.drawable.btn_lightmode_on);
		} else {
			((ImageView) rootView.findViewById(R.id.auto_open))
					.setImageResource(R.drawable.btn_lightmode_off);
		}
		// All rows go gray first so at most one row is blue after the chain below.
		resetSubjectColors();
		// The first index whose id equals currentSubjectId wins; with duplicate ids the lower
		// index is highlighted. If nothing matches, every row stays gray, and all thirteen entries
		// of subjectIds are read, so the array needs at least thirteen elements.
		if (AppState.currentSubjectId == AppState.subjectIds[0]) {
			((TextView) rootView.findViewById(R.id.txt_ke0))
					.setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke0
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[1]) {
			((TextView) rootView.findViewById(R.id.txt_ke1
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke1
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[2]) {
			((TextView) rootView.findViewById(R.id.txt_ke2
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke2
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[3]) {
			((TextView) rootView.findViewById(R.id.txt_ke3
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke3
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[4]) {
			((TextView) rootView.findViewById(R.id.txt_ke4
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke4
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[5]) {
			((TextView) rootView.findViewById(R.id.txt_ke5
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke5
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[6]) {
			((TextView) rootView.findViewById(R.id.txt_ke6
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke6
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[7]) {
			((TextView) rootView.findViewById(R.id.txt_ke7
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke7
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[8]) {
			((TextView) rootView.findViewById(R.id.txt_ke8
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke8
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[9]) {
			((TextView) rootView.findViewById(R.id.txt_ke9
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke9
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[10]) {
			((TextView) rootView.findViewById(R.id.txt_ke10
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke10
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[11]) {
			((TextView) rootView.findViewById(R.id.txt_ke11
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke11
					)).setImageResource(R.drawable.ico_point_blue);
		} else if (AppState.currentSubjectId == AppState.subjectIds[12]) {
			((TextView) rootView.findViewById(R.id.txt_ke12
					)).setTextColor(r().getResources().getColor(
							R.color.font_color_blue2));
			((ImageView) rootView.findViewById(R.id.ico_ke12
					)).setImageResource(R.drawable.ico_point_blue);
		}
	}

	/**
	 * One listener shared by all thirteen subject rows; it dispatches on the clicked view id, and
	 * the row index n pairs subjectIds[n], subjectTitles[n], txt_keN and ico_keN.
	 */
	View.OnClickListener subjectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fetched before the switch so each case can pass the matching title into it.
			final ActionBar actionBar = ((MainActivity) r())
					.l();
			// Case order does not matter; each row id maps to exactly one index, e.g. lay_ke0 to
			// index 0.
			switch (v.getId()) {
			case R.id.lay_ke1:
				// Set before the repaint so the stored value below and the host's reaction both
				// see the new subject.
				AppState.currentSubjectId = AppState.subjectIds[1];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke1
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke1
						)).setImageResource(R.drawable.ico_point_blue);
				// subjectTitles must line up index by index with subjectIds, or the title and the
				// subject disagree.
				actionBar.a(AppState.subjectTitles[1]);
				break;
			case R.id.lay_ke2:
				AppState.currentSubjectId = AppState.subjectIds[2];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke2
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke2
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[2]);
				break;
			case R.id.lay_ke3:
				AppState.currentSubjectId = AppState.subjectIds[3];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke3
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke3
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[3]);
				break;
			case R.id.lay_ke4:
				AppState.currentSubjectId = AppState.subjectIds[4];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke4
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke4
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[4]);
				break;
			case R.id.lay_ke5:
				AppState.currentSubjectId = AppState.subjectIds[5];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke5
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke5
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[5]);
				break;
			case R.id.lay_ke6:
				AppState.currentSubjectId = AppState.subjectIds[6];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke6
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke6
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[6]);
				break;
			case R.id.lay_ke7:
				AppState.currentSubjectId = AppState.subjectIds[7];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke7
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke7
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[7]);
				break;
			case R.id.lay_ke8:
				AppState.currentSubjectId = AppState.subjectIds[8];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke8
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke8
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[8]);
				break;
			case R.id.lay_ke0:
				AppState.currentSubjectId = AppState.subjectIds[0];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke0
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke0
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[0]);
				break;
			case R.id.lay_ke9:
				AppState.currentSubjectId = AppState.subjectIds[9];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke9
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke9
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[9]);
				break;
			case R.id.lay_ke10:
				AppState.currentSubjectId = AppState.subjectIds[10];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke10
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke10
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[10]);
				break;
			case R.id.lay_ke11:
				AppState.currentSubjectId = AppState.subjectIds[11];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke11
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke11
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[11]);
				break;
			case R.id.lay_ke12:
				AppState.currentSubjectId = AppState.subjectIds[12];
				resetSubjectColors();
				((TextView) rootView.findViewById(R.id.txt_ke12
						)).setTextColor(r().getResources()
						.getColor(R.color.font_color_blue2));
				((ImageView) rootView.findViewById(R.id.ico_ke12
						)).setImageResource(R.drawable.ico_point_blue);
				actionBar.a(AppState.subjectTitles[12]);
				break;
			}
			// 保存类型信息
			SharedPreferences sharedPreferences = r()
					.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
			// Runs after the switch for every click, so an id outside the cases would still save
			// the unchanged currentSubjectId and switch content.
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putInt("OursKemuID", AppState.currentSubjectId);
			// commit writes synchronously, so "OursKemuID" is on disk before the host is told the
			// subject changed.
			edit.commit();
			// Host is notified first, then a fresh SubjectFragment replaces this page; a new
			// instance is made on each click.
			mainActivity.onSubjectChanged();
			SubjectFragment subjectFragment=new SubjectFragment();
			mainActivity.switchContent(subjectFragment);
		}
	};

	@SuppressLint("ShowToast")
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout params on the root element of page_setting are not
		// applied from a parent.
		rootView=inflater.inflate(R.layout.page_setting, null);
		usernameText = (TextView) rootView.findViewById(R.id.username);
		loginButton = (Button) rootView.findViewById(R.id.btn_login);
		// Toggles between logging out in place and opening the login page, based on the same test
		// as L().
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logout path: every key in "mylogin" is removed, then the AppState user fields go
				// back to their anonymous defaults.
				if (AppState.loggedIn&&AppState.loginSession!=null) {
					SharedPreferences settings = r()
							.getSharedPreferences("mylogin",Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// clear plus commit drops all saved login entries at once, not just the
					// session.
					editor.clear();
					editor.commit();
					AppState.loginSession=null;
					// These defaults must match what the rest of the app treats as anonymous;
					// userId 0 also fails the userId > 0 test on the avatar click.
					AppState.userName="匿名用户";
					AppState.userCode="qian";
					AppState.loggedIn=false;
					AppState.userScore=0;
					AppState.userRank=0;
					AppState.userInfo=null;
					AppState.userId=0;
					usernameText.setText("尚未登录");
					loginButton.setText("马上登录");
				} else {
					// Not logged in: labels are left as they are here; L() repaints them on its
					// next call.
					Intent intent = new Intent();
					intent.setClass(r(), Page_Login.class);
					a(intent);
				}
			}
		});
		// Loaded once per view build and shared by every subject label and the txt2 to txt8 labels
		// below; createFromAsset throws if "light.otf" is missing from the assets.
		Typeface myFont = Typeface.createFromAsset(r().getAssets(),
				"light.otf");
		LinearLayout layke1 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke1);
		LinearLayout layke2 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke2);
		LinearLayout layke3 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke3);
		LinearLayout layke4 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke4);
		LinearLayout layke5 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke5);
		LinearLayout layke6 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke6);
		LinearLayout layke7 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke7);
		LinearLayout layke8 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke8);
		LinearLayout layke0 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke0);
		LinearLayout layke9 = (LinearLayout) rootView.findViewById(
				R.id.lay_ke9);
		LinearLayout layke10 = (LinearLayout) rootView
				.findViewById(R.id.lay_ke10);
		LinearLayout layke11 = (LinearLayout) rootView
				.findViewById(R.id.lay_ke11);
		LinearLayout layke12 = (LinearLayout) rootView
				.findViewById(R.id.lay_ke12);
		// All rows share subjectClickListener, which tells them apart by view id.
		layke1.setOnClickListener(subjectClickListener);
		layke2.setOnClickListener(subjectClickListener);
		layke3.setOnClickListener(subjectClickListener);
		layke4.setOnClickListener(subjectClickListener);
		layke5.setOnClickListener(subjectClickListener);
		layke6.setOnClickListener(subjectClickListener);
		layke7.setOnClickListener(subjectClickListener);
		layke8.setOnClickListener(subjectClickListener);
		layke0.setOnClickListener(subjectClickListener);
		layke9.setOnClickListener(subjectClickListener);
		layke10.setOnClickListener(subjectClickListener);
		layke11.setOnClickListener(subjectClickListener);
		layke12.setOnClickListener(subjectClickListener);
		((TextView) rootView.findViewById(R.id.txt_ke1
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke2
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke3
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke4
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke5
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke6
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke7
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke8
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke0
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke9
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke10
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke11
				)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt_ke12
				)).setTypeface(myFont);

		((TextView) rootView.findViewById(R.id.txt2)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt3)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt5)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt6)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt7)).setTypeface(myFont);
		((TextView) rootView.findViewById(R.id.txt8)).setTypeface(myFont);

		LinearLayout btnclear = (LinearLayout) rootView.findViewById(
				R.id.btn_clear);
		LinearLayout btnabout = (LinearLayout) rootView.findViewById(
				R.id.btn_about);
		LinearLayout btnshare = (LinearLayout) rootView.findViewById(
				R.id.btn_share);
		LinearLayout btnnightmode = (LinearLayout) rootView
				.findViewById(R.id.btn_nightmode);

		LinearLayout btnvip = (LinearLayout) rootView.findViewById(R.id.btn_vip);
		// Stored in the field so L() can change its visibility later.
		getVipLayout = (LinearLayout) rootView.findViewById(R.id.btn_getvip);
		
		// Opens the VIP purchase page with its own enter and exit animations.
		getVipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(r(), Page_GetVIP.class);
				a(intent);
				r().overridePendingTransition(
						R.anim.popup_enter2, R.anim.popup_exit2);
			}
		});
		btnvip.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// The VIP row reads "payapp" and "qixiandate" fresh on each click, so changes made
				// elsewhere show up without a repaint.
				SharedPreferences sharedPreferences = r()
						.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
				boolean payapp = sharedPreferences.getBoolean("payapp", false);
				String qixiandate = sharedPreferences.getString("qixiandate",
						null);
				// Paid users get a toast; unpaid users are sent to PayActivityV2.
				if (payapp) {
					if (qixiandate != null)
						try {
							// The stored expiry must be in yyyy-MM-dd form; if parsing fails, the
							// empty catch means no toast is shown at all.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate2 = sdf.parse(qixiandate);
							// Re-formats with M and d, so leading zeros on month and day are
							// dropped in the displayed text.
							String date = formatDate(curDate2, "yyyy年M月d日");
							Toast.makeText(r(), "VIP到期时间：" + date,
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					else
						Toast.makeText(r(),
								"您已经开通了VIP权限！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(r(), PayActivityV2.class);
					a(intent);
				}
			}

		});
		// Flips AppState.nightMode and the "nightmode" key together, so memory and storage stay
		// equal after each tap.
		btnnightmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = r()
						.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Each branch writes the opposite value and swaps the icon to match L()'s mapping.
				if (AppState.nightMode) {
					editor.putBoolean("nightmode", false);
					AppState.nightMode = false;
					((ImageView) rootView.findViewById(R.id.auto_open))
							.setImageResource(R.drawable.btn_lightmode_off);
				} else {
					editor.putBoolean("nightmode", true);
					AppState.nightMode = true;
					((ImageView) rootView.findViewById(R.id.auto_open))
							.setImageResource(R.drawable.btn_lightmode_on);
				}
				// One commit covers either branch.
				editor.commit();
			}
		});
		// Opens the share page with the platform fade animations.
		btnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(r(), Page_Share.class);
				a(intent);
				r().overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Nothing is erased until the user confirms; the negative button has no listener, so it
		// only closes the dialog.
		btnclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(r())
						.setTitle("清除所有数据")
						.setMessage("您将要清除所有数据，恢复到首次安装软件状态，是否确定执行？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// clearAllData walks the data directory, so it runs on a
										// new thread instead of the dialog's click thread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												clearAllData();
											}
										}).start();
									}
								}).setNegativeButton("取消", null).create()
						.show();
			}

		});
		// Opens PageAbout with the same fade animations as share.
		btnabout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(r(), PageAbout.class);
				a(intent);
				r().overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		((ImageView) rootView.findViewById(R.id.user))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses userId and userName instead of the login flag: a user with a
						// positive id and a non-null name opens Page_User, anyone else goes to
						// login.
						if (AppState.userId > 0&&AppState.userName!=null ) {
							Intent intent = new Intent();
							intent.setClass(r(), Page_User.class);
							a(intent);
							r().overridePendingTransition(
									android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							Intent intent = new Intent();
							intent.setClass(r(), Page_Login.class);
							a(intent);
						}
					}
				});
		// Listeners hold references to rootView and the fields, so they act on this inflated tree.
		return rootView;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date dt, String strFormat) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
			return formatter.format(dt);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "time wrong";
	}

	/**
	 * Puts all thirteen rows back to gray text and the plain point icon; callers then color one
	 * row blue, so this must run before that highlight.
	 */
	private void resetSubjectColors() {
		// 恢复公共样式
		((TextView) rootView.findViewById(R.id.txt_ke1
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke2
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke3
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke4
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke5
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke6
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke7
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke8
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke0
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke9
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke10
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke11
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));
		((TextView) rootView.findViewById(R.id.txt_ke12
				)).setTextColor(r().getResources().getColor(
						R.color.font_color_sunny_gray));

		((ImageView) rootView.findViewById(R.id.ico_ke1
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke2
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke3
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke4
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke5
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke6
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke7
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke8
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke9
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke10
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke11
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke12
				)).setImageResource(R.drawable.ico_point);
		((ImageView) rootView.findViewById(R.id.ico_ke0
				)).setImageResource(R.drawable.ico_point);
	}

	/**
	 * Anchors the exit popup to the login button; rootView must already be inflated.
	 */
	public void showExitPopupOnLoginButton() {
		showExitPopup(r(),
				rootView.findViewById(R.id.btn_login));
	}

	/**
	 * Shows a full-screen, focusable confirm popup built from popup_exit, with "退出" ending the app
	 * and "取消" closing the popup.
	 */
	public void showExitPopup(final Context context, final View viewToAttach) {
		int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;

		// Inflate the popup_exit layout
		View viewGroup = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_exit, null, false);

		// The true flag makes the popup focusable, so it takes key input such as back while shown.
		final PopupWindow popup = new PopupWindow(viewGroup, popupWidth,
				popupHeight, true);

		// Touches that the child buttons do not consume reach this listener, so tapping the empty
		// area closes the popup.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent m) {
				popup.dismiss();
				// Returning false leaves the event unconsumed by the listener.
				return false;
			}
		});

		// some other visual settings for popup
		popup.setAnimationStyle(R.style.PopupAnimation_alpha);
		// A background drawable is set because PopupWindow relies on one for back-key and
		// outside-touch handling on some platform releases.
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Centered on the window that holds viewToAttach; offsets 0, 0 keep it exactly centered.
		popup.showAtLocation(viewToAttach, Gravity.CENTER, 0, 0);

		// The OK button exits the application
		Button exitButton = (Button) viewGroup.findViewById(R.id.btnOk);
		exitButton.setText("退出");
		exitButton.setBackgroundResource(R.drawable.bg_btn_red_s);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes through r() and then ends the whole process with status 0.
				r().finish();
				System.exit(0);
				popup.dismiss();
			}
		});
		// Buttons are configured after showAtLocation; they are the same views the popup displays,
		// so the changes still show.
		Button cancelButton = (Button) viewGroup.findViewById(R.id.btnBack);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// Text of the dialog body is set here, so popup_exit can be reused with other messages.
		TextView contentText = (TextView) viewGroup.findViewById(R.id.content);
		contentText.setText("是否退出应用？");
	}

	/**
	 * Called from a worker thread. It first resets every "myflag" key containing "pagenow_" or
	 * "donenum_" to 0, then empties AppState.dataPath but keeps the directory itself, queues the
	 * success toast, and restarts. If deletion throws IOException, the toast and restart are
	 * skipped, but the prefs reset has already run.
	 */
	public void clearAllData() {
		SharedPreferences sharedPreferences = r()
				.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
			// Reads a snapshot of every stored entry so the loop can pick keys by substring.
			Map<String, ?> allEntries = sharedPreferences.getAll();
			Set<String> allKeys = allEntries.keySet();
			for (String strKey : allKeys) {
				// contains matches the text anywhere, so "x_pagenow_3" is reset as well as
				// "pagenow_3"; other keys such as "payapp" or "OursKemuID" keep their values.
				if (strKey.contains("pagenow_") || strKey.contains("donenum_")) {
					editor.putInt(strKey, 0);
				}
			}
		// Changes stay in the editor until this commit, which writes them all in one step.
		editor.commit();
		try {
			// false keeps the top directory and removes only what is inside it.
			deleteRecursively(AppState.dataPath, false);
			// what = 1 is the only code messageHandler acts on; the toast is queued 50 ms ahead so
			// it is posted before the restart begins.
			Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessageDelayed(msg, 50);
			// Reached only if deletion returns normally.
			restartApp();
		} catch (IOException e) {
		}
	}

	// 重启应用
	private void restartApp() {
		// The current page is finished before relaunching from the package's launch intent.
		r().finish();
		Intent intent = r().getPackageManager()
				.getLaunchIntentForPackage(r().getPackageName());
		// CLEAR_TOP asks that activities above an existing launcher activity instance be cleared
		// rather than stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a(intent);
	}

	/**
	 * Depth-first delete. Example: with "dir" holding a.txt and sub/b.txt, calling with false
	 * deletes a.txt, then b.txt, then sub once it is empty, and keeps "dir".
	 */
	public void deleteRecursively(String path, boolean deleteSelf)
			throws IOException {
		// Null or empty path makes the call a no-op.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// Children are always removed with deleteSelf true, so only the top level can be kept.
			if (file.isDirectory()) { // 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteRecursively(files[i].getAbsolutePath(), true);
				}
			}
			// The return of delete is ignored, so a file that cannot be removed stays without any
			// error.
			if (deleteSelf) { // 如果要删除自己，则执行
				if (!file.isDirectory()) { // 如果是文件，删除
					file.delete();
				} else { // 目录
					// A directory is removed only when empty after recursion; one undeleted child
					// keeps it and every ancestor in place.
					if (file.listFiles().length == 0) { // 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Created when the fragment is constructed, so it delivers messages on the thread that built
	 * the fragment; this lets the worker thread in clearAllData show a toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored.
			if (msg.what == 1) {
				Toast.makeText(r(),
						"初始化数据成功！正在重启应用...", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
