/*
 * Renders each row of an order list on top of SimpleAdapter, adding per-row styling before
 * SimpleAdapter binds the mapped columns. getView sizes the row to a tenth of the screen height.
 * It then either shows an edit prompt for an unsubmitted order, or turns the row's fixingDegree
 * text into a number that picks an orange, blue or green tint for the status text and arrow.
 * Tapping the edit prompt opens a confirmation dialog. Its accept button loads that order from the
 * application-wide DataManager into its editing state, writes a temporary copy to a file and
 * starts the matching editing activity.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.ui.activity.AddFixingActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.GeneralDescribeActivity;

import darks.log.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ListAdapter extends SimpleAdapter {

    static Logger log = Logger.getLogger(ListAdapter.class);
    /**
     * Kept so getView can read the raw row maps. Every map must hold a non-null "orderNum", and
     * non-edit rows a String "fixingDegree", or getView throws.
     */
    private List<? extends Map<String, ?>> mData;
    Context mContext;
    /**
     * Null until the edit dialog's accept button assigns it from the application context;
     * saveTempOneOrder depends on that assignment having happened first.
     */
    DataManager dataManager;

    public ListAdapter(Context context, List<? extends Map<String, ?>> data,
                       int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mData = data;
        mContext = context;
    }


    /**
     * Row views are recycled, so every visibility, color and listener set here must be set again
     * for each position. SimpleAdapter's getView at the end then binds the from/to columns into
     * the same view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.general_list_item, null);
        }

        // Row height is 10% of the display height, truncated: on a 1920-pixel screen
        // padParams.height becomes 192.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight(); //手机屏幕的高度
        RelativeLayout mRelativeLayout = convertView.findViewById(R.id.order_list);
        // The cast requires order_list's parent in general_list_item to be a LinearLayout;
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams padParams = (LinearLayout.LayoutParams)mRelativeLayout.getLayoutParams();
        padParams.height = (int)(height * 0.1);
        mRelativeLayout.setLayoutParams(padParams);

        final TextView editOrderHint = convertView.findViewById(R.id.edit_order_hint);
        TextView gotoEdit = convertView.findViewById(R.id.goto_edit);
        TextView statusTextView = convertView.findViewById(R.id.general_degree);
        TextView typeTextView = convertView.findViewById(R.id.general_item_title);
        LinearLayout rightLinearLayout = convertView.findViewById(R.id.right_text);
        ImageView btn = convertView.findViewById(R.id.arrow);

        // an order number of a single space marks an unsubmitted order that can still be edited
        boolean isEdit = mData.get(position).get("orderNum").equals(" ") ? true : false;

        // Both branches set all four visibilities, so a recycled view from the other kind of row
        // does not keep stale hints or status text.
        if (isEdit) {
            editOrderHint.setVisibility(View.VISIBLE);
            gotoEdit.setVisibility(View.VISIBLE);
            rightLinearLayout.setVisibility(View.GONE);
            typeTextView.setVisibility(View.GONE);
            // The listener is attached only here. On non-edit rows gotoEdit is hidden, so a
            // listener left from an earlier binding cannot be tapped.
            gotoEdit.setOnClickListener(new EditOrderClickListener(position));
        } else {
            rightLinearLayout.setVisibility(View.VISIBLE);
            typeTextView.setVisibility(View.VISIBLE);
            editOrderHint.setVisibility(View.GONE);
            gotoEdit.setVisibility(View.GONE);

            String status = (String) mData.get(position).get("fixingDegree");
                int statusNum;
                // Maps status text to a number used only to choose a color group; any text not
                // listed, including "审核中", maps to 0. For example "正在维修" gives 4.
                switch (status){
                    case "报告发回中":
                        statusNum = 8;
                        break;
                    case "发票寄回中":
                        statusNum = 7;
                        break;
                    case "物品寄回中":
                        statusNum = 6;
                        break;
                    case "维修完成":
                        statusNum = 5;
                        break;
                    case "正在维修":
                        statusNum = 4;
                        break;
                    case "收到物品":
                        statusNum = 3;
                        break;
                    case "审核不通过":
                        statusNum = 2;
                        break;
                    case "预审通过":
                        statusNum = 1;
                        break;
                    case "需求完成":
                        statusNum = 10;
                        break;
                    case "已评价":
                        statusNum = 9;
                        break;
                    case "审核中":
                    default:
                        statusNum = 0;
                }


                // 0 to 3 take orange, 4 to 9 blue and 10 green. The default branch repeats orange,
                // but no value produced by the switch above reaches it.
                switch (statusNum){
                    case 0://橙色
                    case 1://橙色
                    case 2://橙色
                    case 3://橙色
                        btn.setImageDrawable(changeColor(R.color.home_arrow_orange));
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.home_list_orange));
                        break;
                    case 4://蓝色
                    case 5://蓝色
                    case 6://蓝色
                    case 7://蓝色
                    case 8://蓝色
                    case 9:
                        btn.setImageDrawable(changeColor(R.color.home_arrow_blue));
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.home_list_blue));
                        break;
                        case 10://绿色
                        btn.setImageDrawable(changeColor(R.color.home_arrow_green));
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.home_list_green));
                        break;
                    default:
                        btn.setImageDrawable(changeColor(R.color.home_arrow_orange));
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.home_list_orange));
                }


        }


        // SimpleAdapter reuses a non-null convertView, so the layout changes made above stay on
        // the returned row.
        return super.getView(position, convertView, parent);
    }


    /**
     * Serializes the array with JSONArray.toString and the platform default charset, then writes
     * it to the path from dataManager.getTempOneOrder(). Only a writefile result of "0" counts as
     * success; any other result is logged, not raised.
     */
    final void saveTempOneOrder(JSONArray oneOrderEdit) {

        FileOperate fo = new FileOperate(mContext);
        byte[] buffer = oneOrderEdit.toString().getBytes();
        String writeResult = fo.writefile(dataManager.getTempOneOrder(), buffer);
        if (writeResult.equals("0"))
            log.info("save temp one order succ");
        else
            log.error("save temp one order failure, no clearness reason");
    }

    /**
     * Holds the row position captured at bind time. That position indexes the DataManager's
     * edit-order array, so list rows and that array must be in the same order.
     */
    private class EditOrderClickListener implements View.OnClickListener {

        final int position;

        @Override
        @com.vallator.suponline.HandheldVallator.aspect.ClickFilter
        public void onClick(View v) {
            // Nothing changes until the user accepts; the negative button only lets the dialog
            // close.
            new AlertDialog.Builder(mContext)
                    .setTitle("")
                    .setMessage("继续编辑未提交的送修单。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The application object itself is the DataManager, so this cast holds
                            // only while the app's Application class is DataManager.
                            dataManager = (DataManager) mContext.getApplicationContext();
                            // Both lists are cleared before refilling, so the loop below rebuilds
                            // them with exactly one entry per item of the chosen order.
                            dataManager.clearFixingQRcode();
                            dataManager.clearProblemDescribe();

                            // optJSONArray returns null when the position holds no array, in which
                            // case the length calls below throw.
                            JSONArray oneOrderEdit = dataManager.getEditOrderData().optJSONArray(position);
                            dataManager.setUploadImgVidNewAll(oneOrderEdit);
                            dataManager.addPermanentEditPositionToUploadImgVid(position);
                            log.debug("go on edit,uploadImgVid size=" +
                                    dataManager.getUploadImgVid().length());
                            // numFixing equals the item count. After the loop, problemDescribe and
                            // fixingQRcode each gain that many entries in item order, and an item
                            // missing a key contributes an empty string through optString.
                            dataManager.setNumFixing(oneOrderEdit.length());
                            log.debug("go on edit,numFixing size=" +
                                    dataManager.getNumFixing());
                            for (int i = 0; i < oneOrderEdit.length(); i++) {
                                dataManager.setProblemDescribe(
                                        oneOrderEdit.optJSONObject(i).optString("problemDescribe"));
                                dataManager.setFixingQRcode(
                                        oneOrderEdit.optJSONObject(i).optString("code"));
                            }
                            log.debug("go on edit,fixingQRcode size=" +
                                    dataManager.getFixingQRcode().size());

                            log.debug("go on edit,problemDescribe size=" +
                                    dataManager.getProblemDescribe().size());

                            log.info("oneOrderEdit="+oneOrderEdit.toString());

                            // code and team come from the first item only, so the order must hold
                            // at least one item.
                            dataManager.clearBestJson();
                            dataManager.setBestJson("code", oneOrderEdit.optJSONObject(0).optString("code"));
                            dataManager.setBestJson("team", oneOrderEdit.optJSONObject(0).optString("team"));
                            log.info("edit, team=" + dataManager.getBestJson().optString("team"));
                            // dataManager has been assigned by this point, which saveTempOneOrder
                            // needs in order to find the temporary file path.
                            saveTempOneOrder(dataManager.getUploadImgVid());

                            if (dataManager.getTimeStamp() != 0)
                                dataManager.setTimeStamp(0);
                            dataManager.setSearchOrderHome(true);
                            dataManager.setSearchOrder(true);
                            dataManager.setGetAllOrder(false);
                            // The general-description page opens only when the last item has a
                            // "general" key and there is more than one item. Three items ending in
                            // a "general" item go to GeneralDescribeActivity, while a single item,
                            // even one with "general", goes to AddFixingActivity.
                            if (oneOrderEdit.optJSONObject(oneOrderEdit.length() - 1).has("general")
                                    && oneOrderEdit.length() > 1) {
                                Intent editGeneral = new Intent(mContext,
                                        GeneralDescribeActivity.class);
                                mContext.startActivity(editGeneral);
                            } else {
                                Intent editFixing = new Intent(mContext,
                                        AddFixingActivity.class);
                                mContext.startActivity(editFixing);
                            }

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .show();
        }

        EditOrderClickListener(int correspondId) {
            this.position = correspondId;
        }
    }

    /**
     * Loads arrows_blue and tints it with the given color resource. mutate() gives this drawable
     * its own state so the tint does not spread to other uses of the same resource, and
     * DrawableCompat.wrap lets the tint apply on older platform versions.
     */
    private Drawable changeColor(@ColorRes int color) {
        Drawable uploadImgPre = ContextCompat.getDrawable(mContext, R.drawable.arrows_blue);
        Drawable wrappedDrawable = DrawableCompat.wrap(uploadImgPre.mutate());
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(
                ContextCompat.getColor(mContext,color)));
        return wrappedDrawable;
    }


}
