/*
 * Shows a list of enclosure entries in a RecyclerView, mixing title rows and content rows in one
 * list. getItemViewType treats an entry of type -1 as a title and everything else as content;
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sets each row's name, gives
 * content rows an icon chosen by type, and attaches an EnclosureClickListener that forwards taps
 * to the listener set through setOnItemClickListener.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionInfoBean;

import java.util.List;

public class PointInspectionInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible so EnclosureClickListener can look up an entry's type when a row is tapped.
     */
    List<PointInspectionInfoBean.EnclosuresBean> mEnclosuresBeans;
    Context mContext;
    /**
     * Stays null until setOnItemClickListener is called; content rows read it only when they are
     * tapped.
     */
    OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener{
        /**
         * Receives the tapped view, its position and the tapped entry's type.
         */
        void onItemClickListener(View view, int postion, int type);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int DEV_TITLE = 0;
    private static final int DEV_CONTENT = 1;

    public PointInspectionInfoAdapter(List<PointInspectionInfoBean.EnclosuresBean> enclosuresBeanList, Context context) {
        this.mEnclosuresBeans = enclosuresBeanList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than DEV_TITLE gets the content layout.
        if (viewType == DEV_TITLE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.fixing_list_item_title_layout, parent, false);
            holder = new ViewHolderTitle(view);
        }
        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.point_inspection_info_item_layout, parent, false);
            holder = new ViewHolderContent(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Title holders show only the name; they get no icon and no click listener.
        if(holder instanceof ViewHolderTitle){
            ((ViewHolderTitle)holder).mTextView.setText(mEnclosuresBeans.get(position).getName());
        }
        else if(holder instanceof ViewHolderContent){
            ViewHolderContent viewHolderContent = (ViewHolderContent) holder;
            viewHolderContent.mTextView.setText(mEnclosuresBeans.get(position).getName());
            // A new listener is attached on every bind, replacing the one from the row's previous
            // position.
            viewHolderContent.mConstraintLayout.setOnClickListener(new EnclosureClickListener(this, holder, position));
            // Types 1 to 4 each have their own icon; every other value, including 0 and 5, falls
            // back to icon_f.
            switch (mEnclosuresBeans.get(position).getType()){
                case 1:
                    viewHolderContent.mImageView.setImageResource(R.drawable.icon_w);
                    break;
                case 2:
                    viewHolderContent.mImageView.setImageResource(R.drawable.icon_i);
                    break;
                case 3:
                    viewHolderContent.mImageView.setImageResource(R.drawable.icon_p);
                    break;
                case 4:
                    viewHolderContent.mImageView.setImageResource(R.drawable.icon_v);
                    break;
                default:
                    viewHolderContent.mImageView.setImageResource(R.drawable.icon_f);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, while getItemViewType and onBindViewHolder index it
        // directly.
        return mEnclosuresBeans == null? 0 : mEnclosuresBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries of type -1 become title rows, for example a list of types [-1, 1, 3] renders one
        // header followed by two content rows.
        if(mEnclosuresBeans.get(position).getType() == -1){
            return DEV_TITLE;
        }
        return DEV_CONTENT;
    }

    /**
     * Holds the header text view from the title layout.
     */
    class ViewHolderTitle extends RecyclerView.ViewHolder{
        TextView mTextView;
        public ViewHolderTitle(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.fixing_list_item_title);
        }
    }

    /**
     * Holds the whole-row layout that takes clicks, the name text and the type icon.
     */
    class ViewHolderContent extends RecyclerView.ViewHolder{
        TextView mTextView;
        ImageView mImageView;
        ConstraintLayout mConstraintLayout;
        public ViewHolderContent(@NonNull View itemView) {
            super(itemView);
            mConstraintLayout = (ConstraintLayout)itemView.findViewById(R.id.point_inspection_cl);
            mTextView = (TextView)itemView.findViewById(R.id.point_inspection_item_text);
            mImageView = itemView.findViewById(R.id.imageView4);
        }
    }

}
