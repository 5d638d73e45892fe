/*
 * Shows the signed-in user's profile in a dialog-capable fragment and sends taps on its rows to
 * editing, face-registration, settings and support screens. onStart binds the views. onResume then
 * attaches the click listener, shows or hides the company entry according to the shared
 * DataManager's jurisdiction value, and starts an AsyncTask that fetches the user record. The task
 * reads the token from DataManager, performs a GET on the "user" path off the main thread, and
 * passes the reply to dealResult. dealResult fills the text views and copies each field back into
 * DataManager, or sends the user to login when the server reports an error code other than "0".
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyCompanyActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyContactPersonActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyContactPhoneActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyEmailActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyPasswordActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyRefereeActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SystemSettingActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SystemSupportActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.face.FaceRegisterActivity;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人中心Fragment
 */
public class PersonCenterFragment extends DialogFragment implements View.OnClickListener {
    private static Logger log = Logger.getLogger(PersonCenterFragment.class);
    /**
     * The host Application cast to DataManager, assigned in init. It supplies the token and
     * jurisdiction and receives the fetched profile fields.
     */
    private DataManager dataManager;
    private LinearLayout telModify;
    private LinearLayout passwordModify;
    private LinearLayout contactPersonModify;
    private LinearLayout emailModify;
    private LinearLayout refereeModify;
    private LinearLayout systemSetting;
    private LinearLayout faceController;
    private TextView userName;
    private TextView companyName;
    private TextView contactPerson;
    private TextView contactPhone;
    private TextView email;
    private TextView referee;
    private LinearLayout companyModify;
    private ImageView companyModifyIcon;
    /**
     * Holds the most recent profile fetch so that onStop can cancel it. Each resume replaces it
     * with a new task.
     */
    private AsyncTask userTask;
    private LinearLayout saleSupport;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PersonCenterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_person_center, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are bound here rather than in onCreateView; getView returns null only if
        // onCreateView produced no view.
        View view = getView();
        if (view != null) {
            init(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on onStart having run init first, since every field used here is assigned there.
        telModify.setOnClickListener(this);
        passwordModify.setOnClickListener(this);
        contactPersonModify.setOnClickListener(this);
        emailModify.setOnClickListener(this);
        refereeModify.setOnClickListener(this);
        systemSetting.setOnClickListener(this);
        saleSupport.setOnClickListener(this);
        faceController.setOnClickListener(this);
        // Jurisdiction 0 makes the company row clickable and shows its icon. Any other value
        // removes the listener, so tapping the row does nothing and the icon is hidden.
        if (dataManager.getJurisdict() == 0) {
            companyModify.setOnClickListener(this);
            companyModifyIcon.setVisibility(View.VISIBLE);
        } else {
            companyModify.setOnClickListener(null);
            companyModifyIcon.setVisibility(View.GONE);
        }
        // Runs on every resume, so returning from an edit screen reloads the profile from the
        // server.
        setPersonalData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only a task that is running and not already cancelled; a PENDING or FINISHED
        // task is left alone. cancel(true) may interrupt the background thread, and the reference
        // is cleared afterwards.
        if (userTask != null && userTask.isCancelled() == false && userTask.getStatus() == AsyncTask.Status.RUNNING) {
            userTask.cancel(true);
            userTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the row's view id; ids not listed fall through and are ignored.
        switch (v.getId()) {
            case R.id.personal_tel_modify:
                modifyTelphone();
                break;
            case R.id.personal_password_modify:
                modifyPassword();
                break;
            case R.id.contact_person_modify:
                contactPersonModify();
                break;
            case R.id.email_modify:
                emailModify();
                break;
            case R.id.personal_referee:
                modifyReferee();
                break;
            case R.id.modify_company_container:
                modifyCompany();
                break;
            case R.id.system_set:
                setting();
                break;
            case R.id.system_support:
                supporting();
                break;
            case R.id.personal_face_controller:
                modifyFaceController();
                break;
        }
    }

    private void init(View view) {
        userName = (TextView) view.findViewById(R.id.user_name_personal);
        companyName = (TextView) view.findViewById(R.id.company_name_personal);
        contactPerson = (TextView) view.findViewById(R.id.contact_person_personal);
        contactPhone = (TextView) view.findViewById(R.id.contact_phone_personal);
        telModify = (LinearLayout) view.findViewById(R.id.personal_tel_modify);
        passwordModify = (LinearLayout) view.findViewById(R.id.personal_password_modify);
        // Requires the manifest's application class to be DataManager or a subclass of it,
        // otherwise this cast throws ClassCastException.
        dataManager = (DataManager) getActivity().getApplication();
        contactPersonModify = (LinearLayout) view.findViewById(R.id.contact_person_modify);
        emailModify = (LinearLayout) view.findViewById(R.id.email_modify);
        email = (TextView) view.findViewById(R.id.contact_email);
        referee = (TextView) view.findViewById(R.id.referee);
        refereeModify = (LinearLayout) view.findViewById(R.id.personal_referee);
        companyModify = (LinearLayout) view.findViewById(R.id.modify_company_container);
        companyModifyIcon = (ImageView) view.findViewById(R.id.modify_company_icon);
        systemSetting = (LinearLayout) view.findViewById(R.id.system_set);
        saleSupport = (LinearLayout) view.findViewById(R.id.system_support);
        faceController = (LinearLayout) view.findViewById(R.id.personal_face_controller);
    }

    /**
     * 修改邮箱
     */
    private void emailModify() {
        Intent intent = new Intent(getActivity(), ModifyEmailActivity.class);
        startActivity(intent);
    }

    /**
     * 修改联系人
     */
    private void contactPersonModify() {
        Intent intent = new Intent(getActivity(), ModifyContactPersonActivity.class);
        startActivity(intent);
    }

    /**
     * 修改手机号
     */
    private void modifyTelphone() {
        Intent intent = new Intent(getActivity(), ModifyContactPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        // Stores 0 as the modify-password parent id in the shared DataManager before the screen
        // starts, so the value is already set when ModifyPasswordActivity opens.
        dataManager.setModifyPassParentId(0);
        Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 修改人脸信息
     */
    private void modifyFaceController() {
        Intent intent = new Intent(getActivity(), FaceRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 修改推荐人
     */
    private void modifyReferee() {
        Intent intent = new Intent(getActivity(), ModifyRefereeActivity.class);
        startActivity(intent);
    }

    /**
     * 修改公司
     */
    private void modifyCompany() {
        Intent intent = new Intent(getActivity(), ModifyCompanyActivity.class);
        startActivity(intent);
    }

    /**
     * 系统支持
     */
    private void supporting() {
        Intent intent = new Intent(getActivity(), SystemSupportActivity.class);
        startActivity(intent);
    }

    /**
     * 系统设置
     */
    private void setting() {
        Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
        startActivity(intent);
    }

    private void setPersonalData() {
        // execute() starts the task on AsyncTask's default executor; the returned task is kept for
        // cancellation in onStop.
        userTask = new httpGetTask().execute();
    }

    private void dealResult(String result) {
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject;
        // A null result means the reply could not be parsed and is handled by the final else
        // branch.
        jsonObject = analysisJson.stringToJsonObject(result);
        if (jsonObject != null) {
            // Success is the string "0". optString yields an empty string when "Error" is missing,
            // so a reply without that key takes the failure branch.
            if ("0".equals(jsonObject.optString("Error"))) {
                log.info("user-http, get personal message succ");
                log.info("user-http, response=" + result);
                JSONObject userObject = jsonObject.optJSONObject("User");
                // An empty user name is only logged; it is still displayed and stored below.
                if ("".equals(userObject.optString("User_name"))) {
                    log.info("User_name return \u201c\u201d");
                }
                // Each field is written to both its view and DataManager. Missing keys come
                // through optString as empty strings and blank the matching view.
                userName.setText(userObject.optString("User_name"));
                dataManager.setName(userObject.optString("User_name"));
                companyName.setText(userObject.optString("Company"));
                dataManager.setCompany(userObject.optString("Company"));
                contactPerson.setText(userObject.optString("Real_name"));
                dataManager.setContactPerson(userObject.optString("Real_name"));
                String phone = userObject.optString("Phone");
                dataManager.setPhoneNum(phone);
                contactPhone.setText(phone);
                email.setText(userObject.optString("Mail"));
                dataManager.setEmail(userObject.optString("Mail"));
                referee.setText(userObject.optString("Referee"));
                dataManager.setReferee(userObject.optString("Referee"));
            } else {
                log.info("user-http, get personal message failure, response=" + result);
                // The toast text is the base failure string plus a description of the code. For
                // example, "Error":"5" becomes Integer 5 and is passed to ErrorCode.errorResult.
                // "Error":"abc" or an empty string throws NumberFormatException, and the raw text
                // is appended instead.
                String message = getString(R.string.get_personal_mess_failure);
                try {
                    message += new ErrorCode(getActivity()).errorResult(Integer.valueOf(jsonObject.optString("Error")));
                } catch (NumberFormatException e) {
                    message += jsonObject.optString("Error");
                }
                Toast.makeText(getActivity(), message,
                                Toast.LENGTH_LONG)
                        .show();
                // After any server-reported error the user is sent to LoginActivity, and the host
                // activity is finished.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            // Unparsable or null replies only show a toast with the raw result, where null
            // concatenates as the text "null". The user stays on this screen.
            log.warn("user-http, response AnalysisJson error, response=" + result);
            Toast.makeText(getActivity().getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An inner class, so it reads dataManager and calls dealResult on the enclosing fragment.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {

        String url = "user";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the token is the one current when
            // the fetch starts.
            hashMap.put("token", dataManager.getToken());
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns null without a request if the task was cancelled before the background step
            // began; otherwise returns whatever HttpHelper.doGet yields for the "user" path with
            // the token parameter.
            return isCancelled() ? null : new HttpHelper().doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            // Guards against touching the views of a fragment that onStop has already cancelled
            // the task for.
            if (isCancelled()) {
                log.info("userTask cancel");
                return;
            }
            // onPostExecute runs on the main thread, which is where dealResult may update the
            // views and start activities.
            dealResult(result);
        }
    }


}
