/*
 * Converts a JSON array of repair-order records into a list of string maps for display.
 * originListDeal walks the array from the last element to the first, reads each record's fields,
 * reformats Time through TimeTransfer, and parses Status as an int. It then takes the first two
 * entries DealOrderStatus returns for that status and stores everything under fixed keys. The
 * Context given to the constructor supplies the order-number prefix and is passed on to
 * DealOrderStatus.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

import com.vallator.suponline.HandheldVallator.R;

import darks.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealOrderList {
	
	private static Logger log = Logger.getLogger(DealOrderList.class);
	// 上下文
	private Context context;

	public DealOrderList(Context ctx) {
		context = ctx;
	}

	/**
	 * 从一个json数组中获取订单信息
	 * 
	 * @param jsonArray
	 *            json数组
	 * @return 单据列表
	 */
	public ArrayList<HashMap<String, String>> originListDeal(JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>();
		try {
			// Walking backwards reverses the order: an input of [a, b, c] yields maps for c, b, a.
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
						
				HashMap<String, String> map = new HashMap<String, String>();
				// A missing or non-object entry gives null here and is skipped.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				String orderNumber = jsonObject.optString("Service_no");
				String time = jsonObject.optString("Time");
				TimeTransfer transfer = new TimeTransfer();
				String fixingTime = transfer.toTrans(time);
				String orderStatus = jsonObject.optString("Status");
				String enclosureFlag = jsonObject.optString("Report_enclosure");
				String payFlag = jsonObject.optString("Pay_flag");
				// An empty or non-numeric Status skips the entry. A null array returns an empty list.
				int status;
				try {
					status = Integer.valueOf(orderStatus);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					continue;
				}

				// 单号:
				map.put("orderNum", context.getString(R.string.fixing_order_list) + orderNumber);
				// 维修日期
				map.put("fixingTime", fixingTime);
				// 图标 图片索引
				map.put("status", status + "");
				map.put("report", enclosureFlag+"");
				// 维修程度
				DealOrderStatus dos = new DealOrderStatus(context);
				// Indexes 0 and 1 are read; a shorter array throws, and the outer catch then
				// returns only the maps added before this record.
				String fixdetail[] = dos.orderStatus(status);
				map.put("fixingDegree", fixdetail[0]);
				map.put("addition", fixdetail[1]);// 附加信息
				map.put("payFlag", payFlag+"");
				orderList.add(map);
			}
			log.debug("order list size="+orderList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}
}
