package com.ralvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README "Start", run with {@code mvn -q test -Dtest=Launch}): starts the backend stand-in, makes the network
 * setting, launches SplashActivity with the manifest's App as on a first launch (intro pages, interest tags), goes on
 * to MainAcitity and opens each tab. Prints a few lines of what each screen shows and writes a picture of each to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws IOException {
		TestBackend.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("splash", splash.getWindow().getDecorView());
		((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(SplashActivity.layoutIds.length - 1);
		settle(() -> splash.findViewById(R.id.start) != null);
		splash.findViewById(R.id.start).performClick();
		// The latest dialog is the interest-tag dialog that start opened.
		Dialog tags = ShadowDialog.getLatestDialog();
		// Clicks every check box with this text. A tag that is not shown is passed over.
		for (String tag : new String[] { "美国", "英国", "硕士" }) {
			click(tags.findViewById(android.R.id.content), tag);
		}
		show("interest_tags", tags.findViewById(android.R.id.content));
		tags.findViewById(R.id.confirm).performClick();

		// MainAcitity is built from the intent the splash started, so it gets that intent's
		// extras.
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class, next).setup().get();
		int[] tabs = { R.id.radio_btn_1, R.id.radio_btn_2, R.id.radio_btn_3, R.id.radio_btn_4 };
		String[] names = { "home", "tools", "community", "me" };
		// what each tab waits for: the cases and the pop-up notice, nothing, the questions after the banner and
		// categories rows, nothing
		int[] rows = { 1, 0, 3, 0 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// A copy of i that the lambda can capture.
			int tab = i;
			// The home tab also waits for its notice, so the notice's picture is taken.
			settle(() -> shownRows(main.getWindow().getDecorView()) >= rows[tab] && (tab != 0 || notice() != null));
			show(names[i], main.getWindow().getDecorView());
			// The notice is pictured and then closed before the next tab.
			if (i == 0 && notice() != null) {
				show("home_notice", notice().findViewById(android.R.id.content));
				notice().findViewById(R.id.btn_cancel).performClick();
			}
		}
	}

	/** Runs the main looper until the server's replies have arrived and are shown (at most 30 s). */
	private static void settle(BooleanSupplier shown) {
		// This deadline matches idleUntil's but is set a moment later, so idleUntil's own 30 s
		// check usually fails first. A screen that never fills can make the test fail.
		long end = System.currentTimeMillis() + 30000;
		TestBackend.idleUntil(() -> shown.getAsBoolean() || System.currentTimeMillis() > end);
	}

	/** The rows of the shown list of the current tab (id content_view). */
	private static int shownRows(View view) {
		// Stops at the first shown content_view. Among siblings, the largest count wins.
		if (view.getId() == R.id.content_view && view.isShown()) {
			return ((ListView) view).getCount();
		}
		int rows = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows = Math.max(rows, shownRows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}

	/** The home tab's pop-up notice when it is showing. */
	private static Dialog notice() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The notice is recognised by its btn_ok.
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_ok) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static void click(View view, String text) {
		if (view instanceof CheckBox && text.contentEquals(((CheckBox) view).getText())) {
			view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Prints the screen's visible texts (a few lines) and writes its picture to target/screens/name.png. */
	private static void show(String name, View root) throws IOException {
		// Fixed 480x800 measure and layout, so the texts and picture do not depend on the window
		// size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		collect(root, root, texts);
		StringBuilder line = new StringBuilder();
		int lines = 0;
		System.out.println("== " + name);
		for (String text : texts) {
			// Texts are joined with " | " into lines of about 100 characters. A single longer text
			// still gets its own line. At most four lines are printed, and the rest are dropped.
			if (line.length() > 0 && line.length() + text.length() > 100) {
				System.out.println("   " + line);
				line.setLength(0);
				if (++lines == 4) {
					break;
				}
			}
			line.append(line.length() == 0 ? "" : " | ").append(text.replace('\n', ' '));
		}
		// After four lines, the unfinished line is left out too.
		if (lines < 4 && line.length() > 0) {
			System.out.println("   " + line);
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts of the shown text views inside the 480x800 screen. */
	private static void collect(View root, View view, List<String> texts) {
		int left = 0;
		int top = 0;
		// Adds each ancestor's offset less its parent's scroll to get the position relative to
		// root.
		for (View v = view; v != root && v.getParent() instanceof View; v = (View) v.getParent()) {
			left += v.getLeft() - ((View) v.getParent()).getScrollX();
			top += v.getTop() - ((View) v.getParent()).getScrollY();
		}
		// A view that is not VISIBLE, or lies wholly outside 480x800, is skipped along with its
		// children.
		if (view.getVisibility() != View.VISIBLE || left >= 480 || left + view.getWidth() <= 0 || top >= 800
				|| top + view.getHeight() <= 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(root, ((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
