/*
 * Checks the fund-request history screen. Its two date fields start on today, dates can be set
 * through the material date picker, and the done button fetches the requests between those dates
 * into a list or shows a snackbar message. The second test types text straight into the fields to
 * reach the screen's own checks and the server's refusal.
 */
package com.belvivia;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvivia.Activity.FundRequestHistoryActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FundRequestHistoryTest extends AppTest {

    @Test
    public void opensOnTodayThenListsTheRequestsOfThePickedDates() {
        // sentBefore is read before launch, so the assertion allows exactly one request in all
        // from starting the app and opening this screen.
        int sentBefore = sent.get();
        FundRequestHistoryActivity screen = open(launch(USER_ID, PASSWORD), R.id.fund_request_history, FundRequestHistoryActivity.class);
        // The expected text uses the zero-padded dd/MM/yyyy pattern, while dates set through the
        // picker below come back unpadded.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertEquals(today, text(screen, R.id.from_date));
        assertEquals(today, text(screen, R.id.to_date));
        assertEquals(sentBefore + 1, sent.get());

        // The picker's month is zero-based, so month 11 is December, and the fields then read
        // 1/12/2026 and 10/12/2026.
        pick(screen, R.id.from_date, 2026, 11, 1);
        pick(screen, R.id.to_date, 2026, 11, 10);
        assertEquals("1/12/2026", text(screen, R.id.from_date));
        assertEquals("10/12/2026", text(screen, R.id.to_date));
        screen.findViewById(R.id.done).performClick();
        awaitAnswers();

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recharge_history_list);
        // The server returns the logged-in user's requests whose ChequeDate falls between the two
        // dates, both ends included, and two such rows are expected for 1 to 10 December.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("03/12/2026", rowText(list, 0, R.id.date_time));
        assertEquals("Amount: 7500", rowText(list, 1, R.id.amount));
    }

    @Test
    public void emptyDatesLongRangesAndRefusalsShowTheirMessage() {
        FundRequestHistoryActivity screen = open(launch(USER_ID, PASSWORD), R.id.fund_request_history, FundRequestHistoryActivity.class);
        // Each line drives one branch: an empty from date, an empty to date, a range longer than
        // thirty days (1 October to 10 December), and a valid range with no requests, which the
        // server answers with No record found.
        assertEquals("Please Select From Date", fetch(screen, "", "10/12/2026"));
        assertEquals("Please Select To Date", fetch(screen, "1/12/2026", ""));
        assertEquals("Please Select Date difference 30 days ", fetch(screen, "1/10/2026", "10/12/2026"));
        assertEquals("No record found", fetch(screen, "1/1/2026", "20/1/2026"));
    }

    /**
     * Types into the date fields directly rather than through the picker, so empty text can be
     * tried. It returns the snackbar text once the answer has arrived.
     */
    private String fetch(FundRequestHistoryActivity screen, String from, String to) {
        type(screen, R.id.from_date, from);
        type(screen, R.id.to_date, to);
        screen.findViewById(R.id.done).performClick();
        awaitAnswers();
        return snackbar(screen);
    }

    /** Taps the date field, picks the day in the date picker and confirms it. */
    private static void pick(FundRequestHistoryActivity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        // The picker is shown through a fragment transaction, so the main looper is idled before
        // it is looked up by tag, and idled again after OK so the field update runs.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(FundRequestHistoryActivity.DATEPICKER_TAG);
        // onDayOfMonthSelected only moves the picker's selection. Pressing OK is what hands the
        // date to the screen's listener.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
