/*
 * Sets up each test: before it, the server starts, both AppController addresses point at it and a
 * listener on the Volley queue counts requests; after it, the queue and the server stop. Helpers
 * launch MainActivity with credentials, open screens by tapping their buttons, fill and read
 * views, pick spinner items, and read or act on Snackbars. Helpers that cause requests call
 * awaitAnswers, so assertions see the handled answers.
 */
package com.belvivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belvivia.Activity.MainActivity;
import com.belvivia.Controller.AppController;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server with both of AppController's addresses pointed at it,
 * the launcher with the user's ID and password typed in, and a wait for Volley's answers.
 */
public abstract class AppTest {
    static final String USER_ID = "DS1001", PASSWORD = "pass123";

    StandInServer server;
    /**
     * inFlight counts queued requests not yet finished and sent counts all ever queued; atomic
     * because queue events can come from Volley's worker threads.
     */
    final AtomicInteger inFlight = new AtomicInteger(), sent = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        AppController.domainName = server.apiUrl();
        AppController.planDomainName = server.planUrl();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    MainActivity launch(String userId, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The typed values are stored only when a button on MainActivity is tapped, since onClick
        // saves them then.
        type(main, R.id.user_id, userId);
        type(main, R.id.password, password);
        return main;
    }

    /** Taps the button, checks that it starts the given screen, and starts it as the system would. */
    <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        // Takes the intent off the started list, so a later call sees the next one; a tap that
        // started nothing gives null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets the new screen's first request be answered before the caller asserts on it.
        awaitAnswers();
        return activity;
    }

    /** Runs the main looper until every request sent has had its answer handled, within 10 s. */
    void awaitAnswers() {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // idle runs everything posted to the main thread, where Volley delivers answers; a
            // handler that sends another request raises inFlight again, so the loop waits for that
            // one too.
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight.get() == 0) {
                return;
            }
            try {
                // The 5 ms pauses give Volley's threads time between idles, so the 10 000 ms
                // deadline allows at most about 2000 rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no answer within 10 s");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the spinner and taps the item at index, unless it is chosen; the dropdown leaves the chosen one out. */
    void choose(Activity activity, int spinnerId, int index) {
        MaterialSpinner spinner = (MaterialSpinner) activity.findViewById(spinnerId);
        if (index == spinner.getSelectedIndex()) {
            return;
        }
        spinner.expand();
        // The dropdown leaves out the chosen item, so items after it move up one row: with item 2
        // chosen, index 4 is row 3 and index 1 stays row 1.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        ListView list = spinner.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A choice may send a request, which this waits for.
        awaitAnswers();
    }

    static List<Object> items(Activity activity, int spinnerId) {
        return ((MaterialSpinner) activity.findViewById(spinnerId)).getItems();
    }

    static String rowText(RecyclerView list, int row, int id) {
        // The row must be laid out; findViewHolderForAdapterPosition gives null for a row that is
        // not, and this then throws.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static String snackbar(Activity activity) {
        // Idles first so a Snackbar shown by a posted action is in the view tree; the result is
        // null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static NetworkInfo network;

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so goOnline can put the same NetworkInfo back; goOnline without goOffline first
        // restores null, which still reads as offline.
        network = cm.getActiveNetworkInfo();
        // No broadcast is sent here; a test that needs listeners told sends CONNECTIVITY_ACTION
        // itself.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Taps the shown Snackbar's action (RETRY) and waits for what it sends. */
    void retry(Activity activity) {
        // Needs a Snackbar with an action on screen, or findViewById gives null.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        awaitAnswers();
    }
}
