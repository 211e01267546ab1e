/*
 * Checks what starting the app sets up: twelve services in AppController, each with an icon, and
 * Verdana behind the serif typeface. It also checks that the main screen's buttons open the
 * contact, retailer, transfer and history screens and place the mobile or DTH plan fragment in the
 * plan container.
 */
package com.belvivia;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;

import com.belvivia.Activity.ContactUs;
import com.belvivia.Activity.CreateRetailerActivity;
import com.belvivia.Activity.FundRequestHistoryActivity;
import com.belvivia.Activity.FundTransferActivity;
import com.belvivia.Activity.MainActivity;
import com.belvivia.Controller.AppController;
import com.belvivia.Fragments.FullTalktime;
import com.belvivia.Fragments.TariffPlanDTHFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startFillsTheServicesSetsTheFontAndEachButtonOpensItsScreen() {
        MainActivity main = launch(USER_ID, PASSWORD);
        assertEquals(12, AppController.serviceName.size());
        // Comparing the key sets ensures that every service name has an icon and no icon lacks a
        // name.
        assertEquals(AppController.serviceName.keySet(), AppController.serviceIcon.keySet());
        assertEquals(R.drawable.ic_monitor, (int) AppController.serviceIcon.get("5"));
        // After start, Typeface.SERIF must be backed by Verdana.ttf, read here through
        // Robolectric's shadow.
        assertEquals("Verdana.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());

        open(main, R.id.contact_us, ContactUs.class);
        open(main, R.id.create_retailer, CreateRetailerActivity.class);
        open(main, R.id.fund_transfer, FundTransferActivity.class);
        open(main, R.id.fund_request_history, FundRequestHistoryActivity.class);

        main.findViewById(R.id.mobile_plans).performClick();
        awaitAnswers();
        assertTrue(plans(main) instanceof FullTalktime);
        main.onBackPressed();
        main.findViewById(R.id.dth_plans).performClick();
        awaitAnswers();
        assertTrue(plans(main) instanceof TariffPlanDTHFragment);
    }

    /**
     * Returns whatever fragment is in plan_container at the time, or null if none has been added.
     */
    private static Fragment plans(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.plan_container);
    }
}
