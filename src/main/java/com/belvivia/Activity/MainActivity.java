/*
 * Collects the user ID, password and the plan query fields, and sends each button either to
 * another screen or to a plan list fragment shown in place of the form. Every tap first saves the
 * typed ID and password through PrefManager, so the screen it opens reads the latest values. A
 * plan fragment is pushed on the back stack, and the back-stack listener hides the form while any
 * entry is present and shows it again when the count returns to 0. A chosen plan comes back
 * through onTariffPlanSelected, which pops the fragment and shows the amount.
 */
package com.belvivia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.Fragments.FullTalktime;
import com.belvivia.Fragments.TariffPlanDTHFragment;
import com.belvivia.R;
import com.belvivia.Utils.PrefManager;

/**
 * The launcher. Its user ID and password stand in for the sign-in: they are stored as the user
 * details that every request sends, and the server checks them. The plan fragments are shown in
 * this screen, which gets the chosen plan back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        FullTalktime.OnTariffPlanSelectedListener, TariffPlanDTHFragment.OnTariffPlanSelectedListener {

    /**
     * Read only in onClick through text(), which trims surrounding whitespace, so " 5 " typed in
     * circle still parses as 5.
     */
    private EditText userId, password, operator, circle, mobile, rctype;
    private TextView selectedPlan;
    /**
     * Container of the inputs; hidden while a plan list is on the back stack.
     */
    private View form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        form = findViewById(R.id.form);
        userId = (EditText) findViewById(R.id.user_id);
        password = (EditText) findViewById(R.id.password);
        operator = (EditText) findViewById(R.id.operator);
        circle = (EditText) findViewById(R.id.circle);
        mobile = (EditText) findViewById(R.id.mobile);
        rctype = (EditText) findViewById(R.id.rctype);
        selectedPlan = (TextView) findViewById(R.id.selected_plan);
        for (int id : new int[]{R.id.contact_us, R.id.create_retailer, R.id.fund_transfer,
                R.id.fund_request_history, R.id.mobile_plans, R.id.dth_plans}) {
            findViewById(id).setOnClickListener(this);
        }
        // The form gives way to a plan list, and comes back when the list is left
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                form.setVisibility(fragmentManager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Saved before the switch on every tap, so a tap with empty fields still overwrites the
        // stored details.
        new PrefManager(getApplicationContext()).setUserDetails(text(userId), text(password));
        String circleCode = text(circle);
        // An empty circle becomes 0; text that is not a whole number makes parseInt throw
        // NumberFormatException before any branch runs.
        int circleNo = TextUtils.isEmpty(circleCode) ? 0 : Integer.parseInt(circleCode);
        switch (view.getId()) {
            case R.id.contact_us:
                startActivity(new Intent(this, ContactUs.class));
                break;
            case R.id.create_retailer:
                startActivity(new Intent(this, CreateRetailerActivity.class));
                break;
            case R.id.fund_transfer:
                startActivity(new Intent(this, FundTransferActivity.class));
                break;
            case R.id.fund_request_history:
                startActivity(new Intent(this, FundRequestHistoryActivity.class));
                break;
            case R.id.mobile_plans:
                showPlans(FullTalktime.newInstance(text(operator), circleNo, text(mobile), text(rctype)));
                break;
            case R.id.dth_plans:
                showPlans(TariffPlanDTHFragment.newInstance(text(operator), circleNo, text(rctype)));
                break;
        }
    }

    private void showPlans(Fragment plans) {
        // replace drops any list already in plan_container, and addToBackStack lets Back or
        // popBackStack undo it, which the listener in onCreate turns into showing the form again.
        getSupportFragmentManager().beginTransaction().replace(R.id.plan_container, plans).addToBackStack(null).commit();
    }

    @Override
    public void onTariffPlanSelected(String tariffPlan) {
        // Popping the plan fragment brings the back-stack count to 0, so the form reappears; an
        // amount of "149" then reads "Selected plan: Rs 149".
        getSupportFragmentManager().popBackStack();
        selectedPlan.setText("Selected plan: Rs " + tariffPlan);
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
