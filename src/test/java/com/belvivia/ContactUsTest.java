/*
 * Checks the contact screen against the server's answer: the details it shows, the call that
 * tapping the mobile number starts, the error shown on a refused login, and loading through RETRY
 * after starting offline.
 */
package com.belvivia;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.belvivia.Activity.ContactUs;
import com.belvivia.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppTest {

    @Test
    public void showsTheCompanyDetails() {
        ContactUs contactUs = open(launch(USER_ID, PASSWORD), R.id.contact_us, ContactUs.class);
        assertEquals("Sample Distribution Pvt Ltd", text(contactUs, R.id.company_name));
        assertEquals("5550100000", text(contactUs, R.id.mobile_number));
        assertEquals("support@example.com", text(contactUs, R.id.email_id));
        assertEquals("011-5550100", text(contactUs, R.id.fax_no));
        assertEquals("www.example.com", text(contactUs, R.id.web_address));
        assertEquals("12 Market Road, New Delhi 110001", text(contactUs, R.id.address));
    }

    @Test
    public void tappingTheMobileNumberCallsItOnlyWithThePermission() {
        ContactUs contactUs = open(launch(USER_ID, PASSWORD), R.id.contact_us, ContactUs.class);
        Application application = RuntimeEnvironment.getApplication();
        // With CALL_PHONE denied, the tap starts no activity; the same tap after granting starts
        // ACTION_CALL on a tel: URI of the shown number.
        shadowOf(application).denyPermissions(Manifest.permission.CALL_PHONE);
        contactUs.findViewById(R.id.mobile_number).performClick();
        assertNull(shadowOf(contactUs).getNextStartedActivity());

        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        contactUs.findViewById(R.id.mobile_number).performClick();
        Intent call = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());
    }

    @Test
    public void aRefusalShowsItsErrorDescription() {
        // The wrong password is saved by the tap inside open, so the screen's request carries it
        // and the server refuses it.
        ContactUs contactUs = open(launch(USER_ID, "wrong"), R.id.contact_us, ContactUs.class);
        assertEquals("Invalid User ID or Password", snackbar(contactUs));
        assertEquals("", text(contactUs, R.id.company_name));
    }

    @Test
    public void openedOfflineItsRetryLoadsTheDetailsOnceOnline() {
        MainActivity main = launch(USER_ID, PASSWORD);
        // Offline before open, so the screen shows its Snackbar and sends nothing; coming online
        // sends no broadcast, so only the retry loads the details.
        goOffline();
        ContactUs contactUs = open(main, R.id.contact_us, ContactUs.class);
        goOnline();
        retry(contactUs);
        assertEquals("Sample Distribution Pvt Ltd", text(contactUs, R.id.company_name));
    }
}
