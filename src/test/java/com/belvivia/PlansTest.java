/*
 * Opens the mobile and DTH plan lists from the main screen by typing an operator, circle, number
 * and recharge type and pressing a plans button. It then checks the rows, paging on scroll,
 * handing a tapped plan back to the main screen's form, error snackbars, an offline retry and
 * rebuilding the view from the back stack. The plan API filters by operator, circle and recharge
 * type and returns at most ten plans a page, so 10 rows means one page and 13 means two.
 */
package com.belvivia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvivia.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlansTest extends AppTest {

    @Test
    public void mobilePlansPageOnScrollAndHandTheTappedPlanToTheLauncher() {
        MainActivity main = showPlans(R.id.mobile_plans, "AT", "5", "FTT");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recharge_history_list);
        // The first page is full at ten, and this operator, circle and type have more plans, so
        // reaching the end must fetch the rest.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Rs 10", rowText(list, 0, R.id.recharge_amount));

        // Scrolling to the last row and then well past it reaches the end of the list. The second
        // page that follows adds three plans, for 13 in all.
        list.scrollToPosition(9);
        list.scrollBy(0, 10_000);
        awaitAnswers();
        assertEquals(13, list.getAdapter().getItemCount());
        // Row 12 has no bound view holder until the list scrolls to it.
        list.scrollToPosition(12);
        awaitAnswers();
        assertEquals("Rs 2000", rowText(list, 12, R.id.recharge_amount));

        // Tapping a row hands that plan back to MainActivity, which shows its amount and makes the
        // form visible.
        list.findViewHolderForAdapterPosition(12).itemView.performClick();
        awaitAnswers();
        assertEquals("Selected plan: Rs 2000", text(main, R.id.selected_plan));
        assertEquals(View.VISIBLE, main.findViewById(R.id.form).getVisibility());
    }

    @Test
    public void dthPlansListAndHandTheTappedPlanToTheLauncher() {
        MainActivity main = showPlans(R.id.dth_plans, "TS", "5", "DTH");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recharge_history_list);
        // All seven DTH plans fit on one page. Tapping row 1 passes its Rs 220 to the same
        // selected-plan text.
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitAnswers();
        assertEquals("Selected plan: Rs 220", text(main, R.id.selected_plan));
    }

    @Test
    public void aRefusalShowsItsErrorDescriptionAndAFailedRequestATimeout() {
        MainActivity main = showPlans(R.id.mobile_plans, "XX", "5", "FTT");
        // Operator XX matches no plan, and the API's ErrorDescription becomes the snackbar text
        // for both plan types.
        assertEquals("No plan found for this operator, circle and type", snackbar(main));

        main = showPlans(R.id.dth_plans, "XX", "5", "DTH");
        assertEquals("No plan found for this operator, circle and type", snackbar(main));

        // With the server stopped, the request fails outright, and the fragment reports that
        // failure as a connection timeout.
        server.stop();
        main = showPlans(R.id.mobile_plans, "AT", "5", "FTT");
        assertEquals("Connection Timeout Error", snackbar(main));
    }

    @Test
    public void openedOfflineTheRetryFetchesThePlansOnceOnline() {
        // Opened offline, the fragment gets no plans; after going online, the retry must fetch the
        // first page of ten.
        goOffline();
        MainActivity main = showPlans(R.id.mobile_plans, "AT", "5", "FTT");
        goOnline();
        retry(main);
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.recharge_history_list)).getAdapter().getItemCount());
    }

    @Test
    public void aViewShownAgainFromTheBackStackListsEachPlanOnce() {
        MainActivity main = showPlans(R.id.mobile_plans, "AT", "5", "FTT");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recharge_history_list);
        list.scrollToPosition(9);
        list.scrollBy(0, 10_000);
        awaitAnswers();
        // After two pages (13 rows) were shown, the rebuilt view holds exactly the first ten. So
        // the adapter is refilled, not appended to.
        assertEquals(10, showAgain(main).getAdapter().getItemCount());

        main = showPlans(R.id.dth_plans, "TS", "5", "DTH");
        assertEquals(7, showAgain(main).getAdapter().getItemCount());
    }

    /** Covers the plans with another fragment and goes back, so that the plan fragment makes its view anew. */
    private RecyclerView showAgain(MainActivity main) {
        // Replacing the plan fragment and adding the change to the back stack destroys its view
        // but keeps the fragment. Popping then rebuilds the view on the same instance.
        // executePendingTransactions is needed because commit runs later otherwise.
        FragmentManager fragmentManager = main.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.plan_container, new Fragment()).addToBackStack(null).commit();
        fragmentManager.executePendingTransactions();
        fragmentManager.popBackStackImmediate();
        awaitAnswers();
        return (RecyclerView) main.findViewById(R.id.recharge_history_list);
    }

    /**
     * Each call launches a fresh MainActivity. Only operator, circle and recharge type pick the
     * plans, so the mobile number stays fixed.
     */
    private MainActivity showPlans(int button, String operator, String circle, String rechargeType) {
        MainActivity main = launch(USER_ID, PASSWORD);
        type(main, R.id.operator, operator);
        type(main, R.id.circle, circle);
        type(main, R.id.mobile, "5550100011");
        type(main, R.id.rctype, rechargeType);
        main.findViewById(button).performClick();
        awaitAnswers();
        return main;
    }
}
