/*
 * Exercises the fund-transfer screen. Its retailer spinner lists the user's downline, its fields
 * are checked in a fixed order before anything is sent, and a successful transfer shows the
 * server's message and closes the screen. A refused transfer must reset the form, and a corrected
 * second attempt must then go through.
 */
package com.belvivia;

import android.widget.EditText;

import com.belvivia.Activity.FundTransferActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest extends AppTest {

    @Test
    public void listsTheDownlineAndTransfers() {
        FundTransferActivity screen = open(launch(USER_ID, PASSWORD), R.id.fund_transfer, FundTransferActivity.class);
        assertEquals(Arrays.asList("Select Retailer Id", "Ravi Mobile Shop", "Kiran Telecom"), items(screen, R.id.retailers));
        fill(screen, 1, "150", "4321", "stock");
        transfer(screen);
        // Rs 150 is taken from a balance of 5000, leaving 4850. The server formats both sums with
        // two decimals.
        assertEquals("Rs 150.00 transferred to Ravi Mobile Shop. Your balance is Rs 4850.00", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        FundTransferActivity screen = open(launch(USER_ID, PASSWORD), R.id.fund_transfer, FundTransferActivity.class);
        int sentBefore = sent.get();
        transfer(screen);
        // With no retailer chosen, the spinner check runs first and reports by toast. The text
        // fields instead report through their EditText errors.
        assertEquals("Select an item from Downline List", ShadowToast.getTextOfLatestToast());
        // Each fill sets all four fields and blanks just one, so the error shown belongs to that
        // field. Retailer index 2 keeps the spinner check passing.
        fill(screen, 2, "", "4321", "stock");
        transfer(screen);
        assertEquals("Amount can't be blank", error(screen, R.id.input_amount));
        fill(screen, 2, "100", "", "stock");
        transfer(screen);
        assertEquals("Enter Transaction Password", error(screen, R.id.input_transPass));
        fill(screen, 2, "100", "4321", "");
        transfer(screen);
        assertEquals("Enter Narration", error(screen, R.id.input_narration));
        assertEquals(sentBefore, sent.get());
    }

    @Test
    public void aRefusalClearsTheFormAndARetryGoesThrough() {
        FundTransferActivity screen = open(launch(USER_ID, PASSWORD), R.id.fund_transfer, FundTransferActivity.class);
        // 9999 is the wrong transaction password. The server refuses it before changing any
        // balance or recording the GUID, so the balance is still 5000 for the retry below.
        fill(screen, 1, "150", "9999", "stock");
        transfer(screen);
        assertEquals("Invalid Transaction Password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After the refusal the spinner is back on its hint at index 0. Joining the three field
        // texts checks that all of them were emptied.
        assertEquals(0, ((MaterialSpinner) screen.findViewById(R.id.retailers)).getSelectedIndex());
        assertEquals("", text(screen, R.id.input_amount) + text(screen, R.id.input_transPass) + text(screen, R.id.input_narration));

        fill(screen, 1, "150", "4321", "stock");
        transfer(screen);
        assertEquals("Rs 150.00 transferred to Ravi Mobile Shop. Your balance is Rs 4850.00", ShadowToast.getTextOfLatestToast());
    }

    private void fill(FundTransferActivity screen, int retailer, String amount, String transactionPassword, String narration) {
        choose(screen, R.id.retailers, retailer);
        type(screen, R.id.input_amount, amount);
        type(screen, R.id.input_transPass, transactionPassword);
        type(screen, R.id.input_narration, narration);
    }

    private void transfer(FundTransferActivity screen) {
        screen.findViewById(R.id.btn_fund_trans).performClick();
        awaitAnswers();
    }

    /**
     * String.valueOf turns a missing error into "null", so a field with no error fails the
     * comparison with a readable value instead of throwing.
     */
    private static String error(FundTransferActivity screen, int field) {
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }
}
