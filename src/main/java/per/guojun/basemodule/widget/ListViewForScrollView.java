/*
 * A ListView that reports the full height of its content, so it can sit inside a ScrollView, which
 * measures its children with an unbounded height. Only measurement changes; everything else comes
 * from ListView.
 */
package per.guojun.basemodule.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 兼容ScrollView
 */
public class ListViewForScrollView extends ListView {
    
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * 重写该函数，达到使listview适应scrollview的效果
     *
     * @see android.widget.ListView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 bits a MeasureSpec keeps
        // for size. With AT_MOST, the list measures all of its rows instead of a single one, and
        // the parent ScrollView does the scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }
}
