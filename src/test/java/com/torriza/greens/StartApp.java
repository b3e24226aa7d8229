package com.torriza.greens;

import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the launcher activity against the server that
 * -Dgreens.server names and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.settle();
        for (String line : AppTestBase.texts(activity.getWindow().getDecorView())) {
            System.out.println(line);
        }
    }
}
