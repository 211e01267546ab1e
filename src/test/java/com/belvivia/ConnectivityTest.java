/*
 * Checks that connectivity changes reach only the screen resumed last and that no screen sends a
 * request while offline.
 */
package com.belvivia;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvivia.Activity.ContactUs;
import com.belvivia.Activity.CreateRetailerActivity;
import com.belvivia.Activity.FundRequestHistoryActivity;
import com.belvivia.Activity.FundTransferActivity;
import com.belvivia.Activity.MainActivity;
import com.belvivia.Services.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends AppTest {
    /**
     * Must match the text the screens put in their Snackbar word for word.
     */
    private static final String OFFLINE = "Device Not ! Connected to Internet";

    @Test
    public void aChangeReachesTheScreenResumedLast() {
        MainActivity main = launch(USER_ID, PASSWORD);
        open(main, R.id.contact_us, ContactUs.class);
        // Opening CreateRetailerActivity after ContactUs makes it the listener held in
        // ConnectivityReceiver's single static field.
        CreateRetailerActivity screen = open(main, R.id.create_retailer, CreateRetailerActivity.class);
        assertSame(screen, ConnectivityReceiver.connectivityReceiverListener);
        assertNull(snackbar(screen));

        goOffline();
        // goOffline sends no broadcast, so the test sends CONNECTIVITY_ACTION itself; the receiver
        // then finds no active network and reports false.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(OFFLINE, snackbar(screen));
    }

    @Test
    public void offlineEachScreenShowsItAndSendsNothing() {
        MainActivity main = launch(USER_ID, PASSWORD);
        goOffline();
        assertEquals(OFFLINE, snackbar(open(main, R.id.contact_us, ContactUs.class)));
        assertEquals(OFFLINE, snackbar(open(main, R.id.create_retailer, CreateRetailerActivity.class)));
        assertEquals(OFFLINE, snackbar(open(main, R.id.fund_transfer, FundTransferActivity.class)));
        assertEquals(OFFLINE, snackbar(open(main, R.id.fund_request_history, FundRequestHistoryActivity.class)));
        // The plan list is a fragment inside MainActivity, so its Snackbar appears on main itself.
        main.findViewById(R.id.mobile_plans).performClick();
        assertEquals(OFFLINE, snackbar(main));
        // Counts every request queued since the test began, so 0 shows that none of the five taps
        // sent one.
        assertEquals(0, sent.get());
    }
}
