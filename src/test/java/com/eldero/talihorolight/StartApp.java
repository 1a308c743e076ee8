package com.eldero.talihorolight;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start, not a test (Surefire does not pick this name by default): launches Welcome as the
 * launcher does, follows each activity that the app starts to the screen it lands on, prints that
 * screen's texts and saves its picture to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
		for (Activity next = Screens.follow(screen); next != null; next = Screens.follow(screen)) screen = next;
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Screens.texts(screen)) System.out.println("  " + text);
		File png = new File("target/start.png");
		Screens.png(screen, png);
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
