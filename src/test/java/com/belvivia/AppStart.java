/*
 * Drives the app once from the command line: it launches MainActivity with the ID and password,
 * fills the query fields from system properties with defaults, optionally taps one button found by
 * its text, and prints the text of the resulting screen. A tap that starts another screen is
 * followed by building that screen from the same intent. Printing waits until every sent request
 * is answered, so loaded data is in the output.
 */
package com.belvivia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: runs the app in its host, Robolectric, with the
 * stand-in server up and both of AppController's addresses pointed at it. It launches
 * MainActivity, types in -Duser, -Dpassword, -Doperator, -Dcircle, -Dmobile and -Drctype, taps
 * the button whose text -Dtap gives, if any, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

    @Test
    public void run() throws ClassNotFoundException {
        MainActivity main = launch(System.getProperty("user", USER_ID), System.getProperty("password", PASSWORD));
        type(main, R.id.operator, System.getProperty("operator", "AT"));
        type(main, R.id.circle, System.getProperty("circle", "5"));
        type(main, R.id.mobile, System.getProperty("mobile", "5550100011"));
        type(main, R.id.rctype, System.getProperty("rctype", "FTT"));
        Activity shown = main;
        String tap = System.getProperty("tap");
        if (tap != null) {
            View button = find(main.getWindow().getDecorView(), tap);
            if (button == null) {
                throw new IllegalArgumentException("MainActivity has no button " + tap);
            }
            button.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Null when the button opened a fragment instead, as mobile_plans and dth_plans do, so
            // MainActivity is printed with its plan list.
            if (started != null) {
                // Class.forName resolves the component's class by name; asSubclass throws
                // ClassCastException if it is not an Activity.
                shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
        }
        awaitAnswers();
        System.out.println("== " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Depth-first search returning the first Button whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        // A view that is not visible is skipped with all its children, so the hidden form is left
        // out once a plan list is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id are named by class, the rest by resource entry name, such as
            // "selected_plan".
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
