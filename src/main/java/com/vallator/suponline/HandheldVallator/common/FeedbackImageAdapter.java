/*
 * Shows the attachments the user has chosen for feedback as square thumbnails, followed by an add
 * tile while there are fewer than selectMax items. The item count and view type both come from the
 * list size: positions below the size bind media, and the position equal to the size becomes the
 * add tile. Tapping the add tile calls onAddPicClickListener, and tapping a delete icon passes the
 * current adapter position to OnDeleteClickListener. The adapter never changes the list itself, so
 * the caller must update the list it passed to setmList and then notify the adapter.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.vallator.suponline.HandheldVallator.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ViewHolder> {
    /**
     * setmList replaces this with the caller's own list object, so changes the caller makes to
     * that list show up here once the adapter is notified.
     */
    private List<LocalMedia> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Largest number of attachments before the add tile disappears; defaults to 4.
     */
    private int selectMax = 4;
    private Context mContext;
    /**
     * TYPE_CAMERA marks the trailing add tile and TYPE_PICTURE a media thumbnail. Both use one
     * layout, so onCreateViewHolder ignores the type.
     */
    private final static int TYPE_CAMERA = 1;
    private final static int TYPE_PICTURE = 2;
    FeedbackImageAdapter.OnDeleteClickListener mOnDeleteClickListener;
    onAddPicClickListener mOnAddPicClickListener;


    public FeedbackImageAdapter(Context mContext, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public FeedbackImageAdapter(Context mContext, onAddPicClickListener mOnAddPicClickListener, int selectMax) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.selectMax = selectMax;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Does not notify the adapter, so the new limit takes effect when the RecyclerView next asks
     * for the item count.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setmList(List<LocalMedia> mList) {
        this.mList = mList;
    }

    /**
     * Sizes each tile as a square: the display width minus twice feedback_margin, divided by four.
     * Example: a 1080 px display with a 30 px margin gives (1080 - 60) / 4 = 255 px per side. The
     * 10 px margins on every side are raw pixels, not scaled for screen density.
     */
    @Override
    public FeedbackImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout holder = (RelativeLayout) mInflater.inflate(R.layout.card_feedback_image, parent, false);

        WindowManager wm =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        int imageWidth = (width - mContext.getResources().getDimensionPixelSize(R.dimen.feedback_margin)*2)/4;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth,imageWidth);
        layoutParams.setMargins(10,10,10,10);

        holder.setLayoutParams(layoutParams);

        return new FeedbackImageAdapter.ViewHolder(holder);
    }

    /**
     * For the add tile, shows the plus icon, wires the add callback and hides delete. For a media
     * tile, shows delete, then loads the compressed path when one exists and the original path
     * otherwise.
     */
    @Override
    public void onBindViewHolder(final FeedbackImageAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.imageView.setImageResource(R.drawable.icon_add);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            holder.delete.setVisibility(View.INVISIBLE);


        } else {
            holder.delete.setVisibility(View.VISIBLE);
            // The delete listener is attached only if one was registered before this bind, so
            // setOnClickListener should be called before the list is shown.
            if (mOnDeleteClickListener != null) {
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition()可能返回-1(RecyclerView.NO_POSITION)
                        int index = holder.getAdapterPosition();
                        // The position is read at click time instead of being captured at bind,
                        // because earlier removals shift positions without rebinding this holder.
                        mOnDeleteClickListener.onClick(index, v);
                    }
                });
            }

            LocalMedia media = mList.get(position);
            String path;
            if (media.isCompressed()) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }

            int mimeType = PictureMimeType.isPictureType(media.getPictureType());

            // 类型2为视频
            boolean isVideo = mimeType == 2;
            long duration = media.getDuration();
            // The duration text is set even when the badge is hidden; DateUtils.timeParse formats
            // the media duration for display.
            holder.videoDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            holder.videoDuration.setText(DateUtils.timeParse(duration));
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.problem_description_previewVidHint_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // centerCrop fills the square tile, the placeholder colour shows until the image
            // loads, and the ALL disk cache strategy keeps both the source and the transformed
            // image on disk.
            Glide.with(holder.itemView.getContext())
                    .load(path)
                    .apply(options)
                    .into(holder.imageView);
        }
    }

    /**
     * Adds one slot for the add tile only while the list is below selectMax. Example: with
     * selectMax 4, two items give three positions (0 and 1 media, 2 add), and four items give four
     * positions, all media. A null list counts as one position, the add tile alone.
     */
    @Override
    public int getItemCount() {
        if (mList != null) {
            if (mList.size() < selectMax) {
                return mList.size() + 1;
            } else {
                return mList.size();
            }
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * 当前位置是否为添加按钮(位于列表末尾)
     */
    private boolean isShowAddItem(int position) {
        // The position equals the size only when getItemCount added the extra slot, so a full list
        // never produces an add tile.
        int size = mList.size() == 0 ? 0 : mList.size();
        return position == size;
    }

    /**
     * Registers the delete callback, which is used by binds that happen after this call.
     */
    public void setOnClickListener(FeedbackImageAdapter.OnDeleteClickListener l) {
        this.mOnDeleteClickListener = l;
    }


    /**
     * Holds the three child views of card_feedback_image so that binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView delete;
        private TextView videoDuration;

        ViewHolder(RelativeLayout view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.card_image_view);
            delete = (ImageView) view.findViewById(R.id.card_image_delete);
            videoDuration = (TextView) view.findViewById(R.id.video_duration);
        }
    }

    /**
     * Receives the adapter position at click time and the delete icon that was tapped.
     */
    public interface OnDeleteClickListener {
        void onClick(int position, View v);
    }


    /**
     * Called when the add tile is tapped. It must be supplied, since onBindViewHolder calls it
     * without a null check.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
