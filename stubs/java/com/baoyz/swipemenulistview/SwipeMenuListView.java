// Stand-in for the SwipeMenuListView library (not served here): a ListView whose rows show the
// creator's menu items as buttons beside the row (nothing to swipe); a button tap reports the row
// and the item index to the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mListener;
    private SparseArray<SwipeMenu> mMenus = new SparseArray<>();

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        mMenus.clear();
    }

    /**
     * This is ignored in this stub, unlike the library, which sets the side the menu opens from;
     * here the buttons always sit at the row's right.
     */
    public void setSwipeDirection(int direction) {
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LinearLayout row = convertView == null ? new LinearLayout(parent.getContext()) : (LinearLayout) convertView;
                View old = row.getChildAt(0);
                row.removeAllViews();
                View content = adapter.getView(position, old, row);
                row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (mMenuCreator == null) return row;
                int type = adapter.getItemViewType(position);
                // The creator runs once per view type, and that menu is reused for every row of
                // the type; the library builds a new menu for each new row view.
                SwipeMenu menu = mMenus.get(type);
                if (menu == null) {
                    menu = new SwipeMenu();
                    mMenuCreator.create(menu);
                    mMenus.put(type, menu);
                }
                final SwipeMenu rowMenu = menu;
                for (int i = 0; i < menu.items.size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = menu.items.get(i);
                    TextView button = new TextView(parent.getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.title);
                    button.setTextSize(item.titleSize);
                    button.setTextColor(item.titleColor);
                    button.setBackground(item.background);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener's return value is ignored here; the library closes the
                            // open menu when it returns false.
                            if (mListener != null) mListener.onMenuItemClick(position, rowMenu, index);
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                }
                return row;
            }
        });
    }
}
