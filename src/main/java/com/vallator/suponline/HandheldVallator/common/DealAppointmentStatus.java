/*
 * Turns a numeric appointment-order status into display text by picking a string resource and
 * resolving it through the given Context, so the text follows the app's current resources and
 * locale.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

import com.vallator.suponline.HandheldVallator.R;

public class DealAppointmentStatus {

	/**
	 * 处理返回的数字表示的预约单状态
	 * 
	 * @param order_status
	 *            -状态数字
	 * @return 对应的String类型
	 */

	public static String getStringType(Context context, int order_status) {

		String str;

		// Each value from -1 to 10 has its own resource; any other number, such as 11 or -2, gets
		// the default text. Every branch calls context, so a null context throws
		// NullPointerException for any status.
		switch (order_status) {
		case -1:
			str = context.getString(R.string.appointment_order_details_negative_1);
			break;
		case 0:
			str = context.getString(R.string.appointment_order_details_0);
			break;
		case 1:
			str = context.getString(R.string.appointment_order_details_1);
			break;
		case 2:
			str = context.getString(R.string.appointment_order_details_2);
			break;
		case 3:
			str = context.getString(R.string.appointment_order_details_3);
			break;
		case 4:
			str = context.getString(R.string.appointment_order_details_4);
			break;
		case 5:
			str = context.getString(R.string.appointment_order_details_5);
			break;
		case 6:
			str = context.getString(R.string.appointment_order_details_6);
			break;
		case 7:
			str = context.getString(R.string.appointment_order_details_7);
			break;
		case 8:
			str = context.getString(R.string.appointment_order_details_8);
			break;
		case 9:
			str = context.getString(R.string.appointment_order_details_9);
			break;
		case 10:
			str = context.getString(R.string.appointment_order_details_10);
			break;
		default:
			str = context.getString(R.string.appointment_order_details_default);
			break;
		}
		return str;
	}

}
