/*
 * Binds each fund request of a caller-owned list to one inflated fund_request_item row, with a
 * holder that finds the row's TextViews once. The adapter keeps the given list itself, not a copy,
 * so the caller must notify the adapter after changing it.
 */
package com.belvivia.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivia.Models.FundRequestHistoryList;
import com.belvivia.R;

import java.util.ArrayList;

public class FundRequestListAdapter extends RecyclerView.Adapter<FundRequestListAdapter.RequestHolder> {
    private final Context context;
    private final ArrayList<FundRequestHistoryList> requests;

    public FundRequestListAdapter(Context context, ArrayList<FundRequestHistoryList> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public RequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params come from it.
        return new RequestHolder(LayoutInflater.from(context).inflate(R.layout.fund_request_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RequestHolder holder, int position) {
        FundRequestHistoryList request = requests.get(position);
        holder.dateTime.setText(request.getDateTime());
        // String concatenation turns a null field into the text "null", so a request with no
        // amount shows "Amount: null"; dateTime and remark are set without a label.
        holder.amount.setText("Amount: " + request.getAmount());
        holder.paymentMode.setText("Payment mode: " + request.getPaymentMode());
        holder.chequeNumber.setText("Cheque/DD number: " + request.getChequeOrDDNumber());
        holder.banks.setText("From " + request.getFromBankName() + " to " + request.getToBankName());
        holder.requestStatus.setText("Status: " + request.getRequestStatus());
        holder.remark.setText(request.getRemark());
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    static class RequestHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused each time the row is bound to another
         * position.
         */
        final TextView dateTime, amount, paymentMode, chequeNumber, banks, requestStatus, remark;

        RequestHolder(View view) {
            super(view);
            dateTime = (TextView) view.findViewById(R.id.date_time);
            amount = (TextView) view.findViewById(R.id.amount);
            paymentMode = (TextView) view.findViewById(R.id.payment_mode);
            chequeNumber = (TextView) view.findViewById(R.id.cheque_number);
            banks = (TextView) view.findViewById(R.id.banks);
            requestStatus = (TextView) view.findViewById(R.id.request_status);
            remark = (TextView) view.findViewById(R.id.remark);
        }
    }
}
