/*
 * Shows a list of pending approval entries as RecyclerView rows with employee, customer and
 * contact names. Tapping a row opens PbuCrmSupApprovalActvity and passes that entry's serial
 * number under the key "id". The list and the Context both come from the constructor, and every
 * callback reads that same list.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtero.wep.evtero.R;

import java.util.ArrayList;

public class MyAdapter extends  RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * Holds the three TextViews of one inflated row. They are looked up once when the row is
     * created, so binding only sets text and never searches the view tree.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView employeName,customerName,contactPersonName;

        public MyViewHolder(View itemView){
            super(itemView);

            Log.d("","control is in my view holder extends class");
            employeName=(TextView)itemView.findViewById(R.id.txt_employee_name_rslt);
            customerName=(TextView)itemView.findViewById(R.id.txt_cust_name_rslt);
            contactPersonName=(TextView)itemView.findViewById(R.id.txt_contact_name_rslt);

        }


    }

    private Context context;

    ArrayList<PbuCrmZmApprovalListView> al;

    /**
     * Keeps the caller's list object, not a copy. The row count and every bind read it directly.
     * The Context must be able to start activities, since the click handler calls startActivity on
     * it.
     */
    MyAdapter(ArrayList<PbuCrmZmApprovalListView> al,Context context)
    {this.context=context;
        this.al=al;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("","control is in my view holder");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.pbu_crm_sup_approval_layout_file,parent,false);

        MyViewHolder evh=new MyViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        Log.d("","control is on view bind holder");

        Log.d("","employee name value is "+ al.get(position));
        holder.employeName.setText(al.get(position).getEmployeeName());

        Log.d("","al.get(position).getEmployeeName() value is--"+ al.get(position).getEmployeeName());
        holder.customerName.setText(al.get(position).getCustomerName());
        holder.contactPersonName.setText(al.get(position).getContactPersonName());

        // The listener captures the position given at bind time, so a click reads the entry at
        // that index of al when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sNum=al.get(position).getSerialNumber();


                Intent i=new Intent(context,PbuCrmSupApprovalActvity.class);
                Log.d("","control is in adaptor calss and serial number value is "+ al.get(position).getSerialNumber());
                Bundle bundle= new Bundle();
                // PbuCrmSupApprovalActvity reads this value with getInt("id") and uses it as the
                // serial number in its detail request.
                bundle.putInt("id",sNum);
                i.putExtras(bundle);
                context.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows al.size(), so an empty list shows no rows.
        return al.size();
    }
}
