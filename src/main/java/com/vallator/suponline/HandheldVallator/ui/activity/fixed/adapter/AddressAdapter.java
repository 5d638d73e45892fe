/*
 * Shows a list of address records in a RecyclerView, one row per AddressResultBean with name,
 * phone, address, a default checkbox and edit and delete buttons. The host passes the list and a
 * Context to the constructor and registers callbacks through the setters. Edit and delete clicks
 * go through AddressEditClickListener and AddressDeleteClickListener, which read this adapter's
 * callback fields and pass on the row index captured at bind time. Checkbox changes call the
 * default-status callback directly from the bind code.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressResultBean;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder>{
    private List<AddressResultBean> mList;
    private Context mContext;
    /**
     * Package-private so the click listener classes in this package can read it when a click
     * arrives.
     */
    OnEditClickListener mOnEditClickListener;
    OnDeleteClickListener mOnDeleteClickListener;
    private OnDefaultStatusChanged mOnDefaultStatusChanged;
    /**
     * The list is held by reference, so later changes to it show after the next bind; a null list
     * yields zero rows.
     */
    public AddressAdapter(Context context, List<AddressResultBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnEditClickListener{
        void onEditClickListener(View v, int position);
    }
    public interface OnDeleteClickListener{
        void onDeleteClickListener(View v, int position);
    }
    public interface OnDefaultStatusChanged{
        void onDefaultStatusChanged(View v ,int position, boolean isChecked);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.address_item_view,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // Concatenating with an empty string turns whatever the getter returns into text.
        viewHolder.name.setText(""+mList.get(i).getName());
        viewHolder.phone.setText(""+mList.get(i).getPhoneNumber());
        viewHolder.address.setText(""+mList.get(i).getAddress());
        // Clears the listener before setChecked so a recycled holder's old listener does not fire
        // for the new row's state.
        viewHolder.defaultChecked.setOnCheckedChangeListener(null);
        // Checked only when the flag is exactly 1; any other value shows unchecked.
        viewHolder.defaultChecked.setChecked(mList.get(i).getDefault_flag() == 1);
        // New listeners are built on every bind, each holding this row's index i, so a click
        // reports the position as of the last bind.
        viewHolder.delete.setOnClickListener(new AddressDeleteClickListener(this, i));
        viewHolder.edit.setOnClickListener(new AddressEditClickListener(this, i));
        viewHolder.defaultChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on user toggles only, because the setChecked above runs while no listener
                // is attached.
                mOnDefaultStatusChanged.onDefaultStatusChanged(buttonView,i,isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView address;
        private CheckBox defaultChecked;
        private Button edit;
        private Button delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.address_name);
            phone = itemView.findViewById(R.id.address_phone);
            address = itemView.findViewById(R.id.address_address);
            defaultChecked = itemView.findViewById(R.id.default_checked);
            edit = itemView.findViewById(R.id.address_edit);
            delete = itemView.findViewById(R.id.address_delete);
        }
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        mOnEditClickListener = onEditClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }
    public void  setOnDefaultStatusChanged(OnDefaultStatusChanged onDefaultStatusChanged){
        this.mOnDefaultStatusChanged = onDefaultStatusChanged;
    }
}
