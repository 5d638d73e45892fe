/*
 * Shows DocumentBean items in a RecyclerView, using one of three row layouts chosen by each bean's
 * type. getItemViewType turns the type into a view-type code, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills the title and attaches tap and long-press
 * handlers. Taps go through FileClickListener, DocumentClickListener or
 * DocumentGroupClickListener, which read the mOnItemClickListener field back from this adapter.
 * Long presses call mOnItemLongClickListener directly. Both listeners are looked up only when an
 * event fires, so they must be set before any row can be touched.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, and read by position on every bind, so changes to it only
     * show after the adapter is notified.
     */
    private List<DocumentBean> mList;
    private Context mContext;
    /**
     * View-type codes returned by getItemViewType: 1 and 2 match bean types 1 and 2, and 3 covers
     * every other type value.
     */
    private static final int FILE = 1; //文档类型
    private static final int DOCUMENT = 2;
    private static final int DOCUMENTGROUP = 3;

    /**
     * 长按事件
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * 点击事件
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * The field this sets has package access so the three click listener classes can read it when
     * a tap passes their filter.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * pos is the holder's layout position at the moment of the tap, not the position it was
         * bound at.
         */
        void onItemClickListener(View v, int pos);
    }

    /**
     * 长按事件
     */
    public interface OnItemLongClickListener {
        /**
         * The long-press handlers return true after calling this, so the press is consumed.
         */
        void onItemLongClickListener(View v, int pos);
    }



    /**
     * mContext is used only to get a LayoutInflater when new rows are created.
     */
    public DocumentAdapter(List<DocumentBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * viewType comes from getItemViewType, and each layout is inflated with attachToRoot false
     * because RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if(viewType == FILE){
            view = LayoutInflater.from(mContext).inflate(R.layout.file_group_list_item, parent, false);
            holder =  new FileViewHolder(view);
        }else if(viewType == DOCUMENT){
            view = LayoutInflater.from(mContext).inflate(R.layout.documemt_list_item, parent, false);
            holder =  new DocumentViewHolder(view);
        }else if(viewType == DOCUMENTGROUP){
            view = LayoutInflater.from(mContext).inflate(R.layout.document_group_item, parent, false);
            holder =  new DocumentGroupViewHolder(view);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.file_group_list_item, parent, false);
            holder =  new FileViewHolder(view);
        }
        return holder;
    }

    /**
     * Holder for type-1 rows: the whole ConstraintLayout is the tap target and the title is shown
     * exactly as stored.
     */
    class FileViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout mConstraintLayout;
        TextView title;


        public FileViewHolder(View view){
            super(view);
            mConstraintLayout = view.findViewById(R.id.file_group_cl);
            title = view.findViewById(R.id.app_file_group_list_rv_title);
        }

    }

    class DocumentViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout mConstraintLayout;
        TextView title;



        public DocumentViewHolder(View view){
            super(view);

            mConstraintLayout = view.findViewById(R.id.document_list_cl);
            title = view.findViewById(R.id.app_document_list_rv_title);

        }

    }

    /**
     * Group rows find their container by their own id but look up the title by the same id the
     * file layout uses.
     */
    class DocumentGroupViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout mConstraintLayout;
        TextView title;


        public DocumentGroupViewHolder(View view){
            super(view);

            mConstraintLayout = view.findViewById(R.id.fg_file_group_cl);
            title = view.findViewById(R.id.app_file_group_list_rv_title);

        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder chose the holder class from this position's view type, so each
        // branch's casts match.
        if(holder instanceof FileViewHolder){
            ((FileViewHolder) holder).title.setText(mList.get(position).getTitle());
            //设置点击事件
            ((FileViewHolder) holder).mConstraintLayout.setOnClickListener(new FileClickListener(this, holder));
            //长按事件
            ((FileViewHolder) holder).mConstraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Read at press time, so a row that has moved since it was bound reports where
                    // it is now.
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClickListener(v,pos);

                    // Returning true marks the long press as handled, so no tap is delivered when
                    // the finger lifts.
                    return true;
                }
            });

        }else if(holder instanceof DocumentViewHolder){
            // The title must be non-null here; when a version is present, only the text before the
            // first underscore is kept.
            int index = mList.get(position).getTitle().indexOf("_");
            if(index != -1){
                // A null or empty version leaves the title exactly as stored, underscores and all.
                if("".equals(mList.get(position).getVersion()) || mList.get(position).getVersion() == null){
                    ((DocumentViewHolder)holder).title.setText(mList.get(position).getTitle());
                }else{
                    // Example: title "guide_v1" with version "v3" shows "guide_v3", and "a_b_c"
                    // with version "2" shows "a_2", because indexOf finds the first underscore.
                    String s = mList.get(position).getTitle().substring(0,index) + "_"+ mList.get(position).getVersion();
                    ((DocumentViewHolder)holder).title.setText(s);

                }
            }else{
                if("".equals(mList.get(position).getVersion()) || mList.get(position).getVersion() == null){
                    ((DocumentViewHolder)holder).title.setText(mList.get(position).getTitle());
                }else{
                    // With no underscore, the version is appended: "guide" with version "v3" shows
                    // "guide_v3".
                    String s = mList.get(position).getTitle() + "_"+ mList.get(position).getVersion();
                    ((DocumentViewHolder)holder).title.setText(s);
                }
            }
            //点击事件
            ((DocumentViewHolder)holder).mConstraintLayout.setOnClickListener(new DocumentClickListener(this, holder));
            //长按事件
            ((DocumentViewHolder)holder).mConstraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClickListener(v,pos);

                    return true;
                }
            });

        }else if(holder instanceof DocumentGroupViewHolder){
            ((DocumentGroupViewHolder) holder).title.setText(mList.get(position).getTitle());
            //设置点击事件
            ((DocumentGroupViewHolder) holder).mConstraintLayout.setOnClickListener(new DocumentGroupClickListener(this, holder));
            //长按事件
            ((DocumentGroupViewHolder) holder).mConstraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClickListener(v,pos);

                    return true;
                }
            });

        }



    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are typed or bound.
        return mList==null?0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
       // Type 1 gives FILE, type 2 gives DOCUMENT, and any other value, such as 0 or a negative,
       // gives DOCUMENTGROUP.
       if(mList.get(position).getType() == 1){
            return FILE;
        }else if(mList.get(position).getType() == 2) {
            return DOCUMENT;
        }else{
            return DOCUMENTGROUP;
        }
    }
}
