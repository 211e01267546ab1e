/*
 * Reuses TariffPlanAdapter for DTH plans by turning the DTH listener into the listener type the
 * base class takes.
 */
package com.belvivia.Adapter;

import android.support.v7.widget.RecyclerView;

import com.belvivia.Fragments.TariffPlanDTHFragment;
import com.belvivia.Models.TariffPlanList;

import java.util.List;

/**
 * TariffPlanAdapter for the DTH plans, which hands the tapped plan to the DTH fragment's listener.
 */
public class TariffPlanDthAdapter extends TariffPlanAdapter {

    public TariffPlanDthAdapter(List<TariffPlanList> plans, RecyclerView recyclerView, TariffPlanDTHFragment.OnTariffPlanSelectedListener listener) {
        // The method reference forwards each amount to listener.onTariffPlanSelected; a null
        // listener throws NullPointerException here.
        super(plans, recyclerView, listener::onTariffPlanSelected);
    }
}
