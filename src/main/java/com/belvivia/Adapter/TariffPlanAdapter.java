/*
 * Lists recharge plans and reports a tapped row's recharge amount to one listener. Every row view
 * shares the adapter itself as click handler; on a tap it asks the RecyclerView for the row's
 * adapter position and looks the plan up in the same list that binding reads.
 */
package com.belvivia.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivia.Fragments.FullTalktime;
import com.belvivia.Models.TariffPlanList;
import com.belvivia.R;

import java.util.List;

/**
 * Shows the plans; a tapped plan's recharge amount goes to the listener.
 */
public class TariffPlanAdapter extends RecyclerView.Adapter<TariffPlanAdapter.PlanHolder> implements View.OnClickListener {
    private final List<TariffPlanList> plans;
    /**
     * Must be the RecyclerView this adapter is set on, since onClick maps a tapped view to a
     * position through it.
     */
    private final RecyclerView recyclerView;
    private final FullTalktime.OnTariffPlanSelectedListener listener;

    public TariffPlanAdapter(List<TariffPlanList> plans, RecyclerView recyclerView, FullTalktime.OnTariffPlanSelectedListener listener) {
        this.plans = plans;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariff_plan_item, parent, false);
        // Set once at inflation, not at binding, because the position is worked out at tap time
        // and a recycled row keeps the same handler.
        view.setOnClickListener(this);
        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        TariffPlanList plan = plans.get(position);
        holder.amount.setText("Rs " + plan.getRechargeAmount());
        holder.talktime.setText("Talktime: " + plan.getRechargeTalktime());
        holder.validity.setText("Validity: " + plan.getRechargeValidity());
        holder.shortDesc.setText(plan.getRechargeShortDesc());
        holder.longDesc.setText(plan.getRechargeLongDesc());
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onClick(View view) {
        // For a row bound to a plan with amount "149", the listener gets the string "149"
        // unchanged, not the "Rs 149" shown.
        listener.onTariffPlanSelected(plans.get(recyclerView.getChildAdapterPosition(view)).getRechargeAmount());
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView amount, talktime, validity, shortDesc, longDesc;

        PlanHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.recharge_amount);
            talktime = (TextView) view.findViewById(R.id.recharge_talktime);
            validity = (TextView) view.findViewById(R.id.recharge_validity);
            shortDesc = (TextView) view.findViewById(R.id.recharge_short_desc);
            longDesc = (TextView) view.findViewById(R.id.recharge_long_desc);
        }
    }
}
