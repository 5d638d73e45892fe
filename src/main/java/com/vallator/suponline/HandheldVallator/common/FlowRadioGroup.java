/*
 * Lays out a RadioGroup's visible children left to right, wrapping to a new row when the next
 * child would overflow the width. onMeasure and onLayout repeat the same row arithmetic, so a
 * change to spacing must be made in both, and onLayout relies on the sizes measured first. Each
 * child takes its width plus 10 px on each side horizontally, and rows are 10 px apart.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}
	
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group always reports the full width from the spec; only the height depends on the
		// children.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childNumbers = this.getChildCount();
		int padding = 10;
		//行数
		int rows = 0;
		//行宽
		int rows_width = 0;
		//行高
		int rows_height = 0;
		
		for(int i = 0; i < childNumbers; i++){
			View child = this.getChildAt(i);
			
			if(child.getVisibility() != View.GONE){
				//测量子View的大小
				child.measure(0, 0);
				//获取子View大小
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int vertical_padding = 10;
				
				if(rows == 0){
					// Height uses the current child's height for every row, so it assumes children
					// of equal height; with 40 px children, row 0 gives 40 and row 1 gives 40*2 +
					// 10 = 90.
					rows_height = childHeight * (rows + 1);
				}else{
					rows_height = childHeight * (rows + 1) + vertical_padding * rows;
				}
				
				rows_width += childWidth + padding * 2;
				
				// With width 300 and 100 px children, the slots sum 120, 240, 360, so the third
				// child wraps and rows_width restarts at 120.
				if(rows_width > width){
					rows ++;  
					rows_width = childWidth + padding * 2;  
					rows_height = childHeight * (rows + 1) + vertical_padding * rows; 
				}
			}
			
		}
		
		setMeasuredDimension(width, rows_height);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int childCount = this.getChildCount();
		//可有得宽度
		int width = r - l;
		int padding = 10;
		//行数
		int rows = 0;
		//行宽
		int rows_width = 0;
		//行高
		int rows_height = 0;
		
		for(int i = 0; i < childCount; i++){
			View child = getChildAt(i);
			
			if(child.getVisibility() != View.GONE){
				//获取子View大小
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				
				int vertical_padding = 10;
				
				if(rows == 0){
					rows_height = childHeight * (rows + 1);
				}else{
					rows_height = childHeight * (rows + 1) + vertical_padding * rows;
				}
				
				rows_width += childWidth + padding * 2;
				
				if(rows_width > width){
					rows ++;  
					rows_width = childWidth + padding * 2;  
					rows_height = childHeight * (rows + 1) + vertical_padding * rows; 
				}
				
				// The child sits at the left of its slot, so the 20 px of padding falls to its
				// right; the first child spans 0 to childWidth.
				int start_width = rows_width - childWidth - padding * 2;
				int end_width = rows_width - padding * 2;
				int start_height = rows_height - childHeight;
				int end_height = rows_height;
				
				
				child.layout(start_width,start_height,end_width,end_height);
			}
			
		}
		
	}

	
}
