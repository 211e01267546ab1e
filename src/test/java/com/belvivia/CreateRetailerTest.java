/*
 * Drives the retailer-creation screen from the main screen through its spinners, its
 * field-by-field checks and its submit call. It asserts on the toasts the screen shows, the JSON
 * it puts in the request body and whether the screen finishes. The first test then follows the new
 * retailer into the fund-transfer screen's retailer list, so it relies on the server keeping what
 * the creation call added. Both tests log in through launch and count requests through sent.
 */
package com.belvivia;

import com.android.volley.RequestQueue;
import com.belvivia.Activity.CreateRetailerActivity;
import com.belvivia.Activity.FundTransferActivity;
import com.belvivia.Activity.MainActivity;
import com.belvivia.Controller.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CreateRetailerTest extends AppTest {

    @Test
    public void fillsTheSpinnersLoadsTheStatesCitiesAndCreatesTheRetailer() {
        MainActivity main = launch(USER_ID, PASSWORD);
        CreateRetailerActivity screen = open(main, R.id.create_retailer, CreateRetailerActivity.class);
        assertEquals(Arrays.asList("Select Member Type", "Retailer", "Master Retailer"), items(screen, R.id.member_type));
        assertEquals(Arrays.asList("Select Package", "Basic", "Premium"), items(screen, R.id.packages));
        assertEquals(Arrays.asList("Select State", "Delhi", "Gujarat"), items(screen, R.id.state));

        // Picking a state reloads the city spinner. Switching from index 1 to index 2 checks that
        // the Gujarat cities replace the Delhi ones, since the assertion compares the whole list.
        choose(screen, R.id.state, 1);
        assertEquals(Arrays.asList("Select City", "New Delhi", "Dwarka"), items(screen, R.id.city));
        choose(screen, R.id.state, 2);
        assertEquals(Arrays.asList("Select City", "Ahmedabad", "Surat", "Vadodara"), items(screen, R.id.city));

        // The state stays at index 2 from the step above, so the city index 2 that fillValidForm
        // picks is a Gujarat city (Surat).
        fillValidForm(screen, "5550100099");
        List<String> requests = new ArrayList<>();
        // The listener is added after the spinners are loaded and the form is filled, so only
        // requests queued from the submit click are recorded. That makes requests.get(0) the
        // create call.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    // The body is form-encoded JSON, so it is URL-decoded to read the fields.
                    // Volley's getBody throws a checked exception that the listener cannot pass
                    // on, so a failure is rethrown as AssertionError to fail the test.
                    requests.add(URLDecoder.decode(new String(request.getBody(), "UTF-8"), "UTF-8"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        screen.findViewById(R.id.submit).performClick();
        awaitAnswers();
        // The checks look for quoted JSON pairs, which pins the key names GSTNo and AadharNo as
        // well as the values typed in fillValidForm.
        assertTrue(requests.get(0).contains("\"GSTNo\":\"07AAACM1234A1Z5\""));
        assertTrue(requests.get(0).contains("\"AadharNo\":\"555501000123\""));
        // The toast repeats the server's Description, which names the retailer and uses the mobile
        // number as its new user ID.
        assertEquals("Retailer Meena Stores created with User ID 5550100099", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The server records the logged-in user as the new retailer's Parent and lists members by
        // Parent for the downline. That is why the transfer screen must now offer Meena Stores.
        FundTransferActivity transfer = open(main, R.id.fund_transfer, FundTransferActivity.class);
        assertTrue(items(transfer, R.id.retailers).contains("Meena Stores"));
    }

    @Test
    public void eachFieldIsCheckedInTurnAndTheServerRefusesAKnownMobile() {
        CreateRetailerActivity screen = open(launch(USER_ID, PASSWORD), R.id.create_retailer, CreateRetailerActivity.class);
        // sent is read before the first submit, so the later count covers only what happens while
        // the form is still wrong.
        int sentBefore = sent.get();
        // Each expectToast clicks submit on the form as it stands, so the expected message is the
        // first check still failing. Fields are filled in the order the screen checks them, and
        // each fill must move the next click on to the next message.
        expectToast(screen, R.string.first_name_msg);
        type(screen, R.id.input_first_name, "Meena Stores");
        expectToast(screen, R.string.memeber_type_msg);
        choose(screen, R.id.member_type, 1);
        expectToast(screen, R.string.company_address);
        type(screen, R.id.input_company_address, "Meena Stores Pvt Ltd");
        expectToast(screen, R.string.state_msg);
        choose(screen, R.id.state, 1);
        expectToast(screen, R.string.city_msg);
        choose(screen, R.id.city, 2);
        expectToast(screen, R.string.email_id_msg);
        type(screen, R.id.input_email, "meena@");
        expectToast(screen, R.string.email_vaild_id_msg);
        type(screen, R.id.input_email, "meena@example.com");
        expectToast(screen, R.string.mobile_no_msg);
        // A ten-character value with letters fails the digit check first. Six digits then pass
        // that check but fail the length check, and ten digits pass both.
        type(screen, R.id.input_mobile, "55501000AB");
        expectToast(screen, R.string.valid_mobile_no_msg);
        type(screen, R.id.input_mobile, "555010");
        expectToast(screen, R.string.no_between_msg);
        type(screen, R.id.input_mobile, "5550100011");
        expectToast(screen, R.string.trans_pass_msg);
        // Three characters fail the minimum-length check, while the four characters below pass it.
        type(screen, R.id.input_trans_password, "123");
        expectToast(screen, R.string.min_trans_pass_msg);
        assertEquals("the cities are the only request while the form is wrong", sentBefore + 1, sent.get());

        // No package is chosen in this test, yet the submit reaches the server, so the screen's
        // checks don't require one. The server refuses 5550100011 because it already belongs to a
        // member as mobile or user ID, and the screen stays open.
        type(screen, R.id.input_trans_password, "1234");
        screen.findViewById(R.id.submit).performClick();
        awaitAnswers();
        assertEquals("Mobile number 5550100011 is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Fills every field with values that pass the screen's checks. It leaves the state as the
     * caller set it, so the city index refers to that state's city list.
     */
    private void fillValidForm(CreateRetailerActivity screen, String mobile) {
        type(screen, R.id.input_first_name, "Meena Stores");
        choose(screen, R.id.member_type, 1);
        choose(screen, R.id.packages, 2);
        type(screen, R.id.input_company_address, "Meena Stores Pvt Ltd");
        choose(screen, R.id.city, 2);
        type(screen, R.id.input_email, "meena@example.com");
        type(screen, R.id.input_mobile, mobile);
        type(screen, R.id.input_trans_password, "1234");
        type(screen, R.id.input_gst, "07AAACM1234A1Z5");
        type(screen, R.id.input_aadhar, "555501000123");
    }

    /**
     * Only the latest toast is read, so a click that showed no new toast would be compared against
     * the previous message.
     */
    private void expectToast(CreateRetailerActivity screen, int message) {
        screen.findViewById(R.id.submit).performClick();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
