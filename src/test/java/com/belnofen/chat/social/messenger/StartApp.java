/*
 * Takes the same launcher-to-main path as the tests and prints the resulting screen's class and
 * title, its menu item titles, and each usage row as name, share, time and count.
 */
package com.belnofen.chat.social.messenger;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app as its host would (the README's start command) and prints the screen that the
 * launcher leads to. Its name does not end in Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity screen = Host.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        Menu menu = Shadows.shadowOf(screen).getOptionsMenu();
        // The menu can be null when the screen creates none, so the loop checks it first.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        RecyclerView list = Host.usageList(screen);
        System.out.println("Usage list rows: " + list.getAdapter().getItemCount());
        // getChildCount counts only rows laid out on screen, so this can print fewer rows than the
        // adapter count above.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + Host.text(row, R.id.app_name) + " | " + Host.text(row, R.id.launch_percent)
                    + " | " + Host.text(row, R.id.launch_time) + " | " + Host.text(row, R.id.launch_count));
        }
    }
}
