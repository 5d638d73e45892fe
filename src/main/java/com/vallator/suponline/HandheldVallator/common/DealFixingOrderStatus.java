/*
 * Maps a numeric repair-order status to display text. An instance keeps the Context passed to its
 * constructor, and each orderStatus call looks the string up through that Context's Resources, so
 * one instance can serve many lookups.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.content.res.Resources;

import com.vallator.suponline.HandheldVallator.R;

public class DealFixingOrderStatus {
	
	/**
	 * Set only by the constructor; if it is null, every orderStatus call throws
	 * NullPointerException at getResources.
	 */
	Context context;
	
	public DealFixingOrderStatus(Context ctx){
		context = ctx;
	}

	public String orderStatus(int status) {
		Resources resources = context.getResources();
		String fixingDegreeDetail;
		// Statuses 0 through 12 each select their own resource; anything else, for example 13 or
		// -1, yields the unknown-status text.
		switch (status) {
		case 0:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_0);
			break;
		case 1:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_1);
			break;
		case 2:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_2);
			break;
		case 3:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_3);
			break;
		case 4:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_4);
			break;
		case 5:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_5);
			break;
		case 6:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_6);
			break;
		case 7:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_7);
			break;
		case 8:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_8);
			break;
		case 9:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_9);
			break;
		case 10:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_10);
			break;
		case 11:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_11);
			break;
		case 12:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_12);
			break;
		default:
			fixingDegreeDetail = resources
					.getString(R.string.fixing_order_details_unknown);
		}
		return fixingDegreeDetail;
	}
}
