/*
 * Shows a form that fills in missing account details: company name is always asked for, while
 * contact person and email are asked for only when the application-wide DataManager lacks them. On
 * start the views are bound and display() hides the inputs whose values are already stored; type()
 * later reads those visibilities back to decide which values come from the inputs and which from
 * DataManager. A click on the confirm button runs messageCheck(), which validates the visible
 * inputs and starts httpPatchTask. A successful PATCH clears the supplement flag and starts
 * HttpGetTask, whose result is copied into DataManager before DisplayMessageRxActivity opens. Both
 * tasks are kept in fields so lifecycle callbacks can cancel them.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.utils.DisableEmoji;

public class SupplementMessageFragment extends Fragment implements View.OnClickListener {

    private static Logger log = Logger.getLogger(SupplementMessageFragment.class);
    private EditText contactPerson;
    private TextView contactError;
    private EditText companyName;
    private TextView companyError;
    private EditText contactEmail;
    private TextView emailError;
    private Button supplementOk;
    /**
     * The Application object cast to DataManager; display(), upData() and the tasks read stored
     * user values and the token from it, and the two result handlers write back into it.
     */
    private DataManager dataManager;
    private LinearLayout contactPersonContainer;
    private LinearLayout emailContainer;

    /**
     * Extra layouts that display() shows or hides together with the field containers, depending on
     * which stored values exist.
     */
    private LinearLayout oneDivided;
    private LinearLayout twoDivided;
    private LinearLayout lastIsEmail;
    private LinearLayout lastIsCompany;
    private LinearLayout lastIsContactPerson;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supplement_message, container, false);
    }

    /**
     * Views are rebound and display() is rerun on every start, so the hidden inputs follow the
     * current DataManager values. The click listener is attached here rather than in onCreateView
     * because the fields are only assigned in init().
     */
    @Override
    public void onStart() {
        super.onStart();
        View contentView = getView();
        if (contentView != null) {
            init(contentView);
        }
        supplementOk.setOnClickListener(this);

        display();
    }

    private void init(View contentView) {
        contactPerson = (EditText)contentView.findViewById(R.id.input_contact_person);
        DisableEmoji.setProhibitEmojiAndSP(contactPerson);
        contactError = (TextView)contentView.findViewById(R.id.contact_person_error);
        companyName = (EditText)contentView.findViewById(R.id.input_company_name);
        DisableEmoji.setProhibitEmoji(companyName);
        companyError = (TextView)contentView.findViewById(R.id.company_name_error);
        contactEmail = (EditText)contentView.findViewById(R.id.input_contact_email);
        DisableEmoji.setProhibitEmoji(contactEmail);
        emailError = (TextView)contentView.findViewById(R.id.contact_email_error);
        supplementOk = (Button)contentView.findViewById(R.id.register2_button);
        // Requires the app's Application class to be DataManager, otherwise this cast throws
        // ClassCastException.
        dataManager = (DataManager)getActivity().getApplication();
        contactPersonContainer = (LinearLayout)contentView.findViewById(R.id.contactPerson_container);
        emailContainer = (LinearLayout)contentView.findViewById(R.id.email_container);
        oneDivided = (LinearLayout)contentView.findViewById(R.id.supplementMessage_oneDivided);
        twoDivided = (LinearLayout)contentView.findViewById(R.id.supplementMessage_twoDivided);
        lastIsEmail = (LinearLayout)contentView.findViewById(R.id.supplementMessage_lastIsEmail);
        lastIsCompany = (LinearLayout)contentView.findViewById(R.id.supplementMessage_lastIsCompany);
        lastIsContactPerson = (LinearLayout)contentView.findViewById(R.id.supplementMessage_lastIsContactPerson);
    }

    /**
     * Four cases by stored contact person and email: only email stored hides the email input; only
     * contact stored hides the contact input; both stored hides both inputs and both dividers;
     * neither stored changes nothing, so all three inputs stay visible. The resulting container
     * visibility is what type() maps to a number.
     */
    private void display() {
        if (dataManager.getContactPerson().equals("") && !dataManager.getEmail().equals("")) {
            emailContainer.setVisibility(View.GONE);
            twoDivided.setVisibility(View.GONE);
            lastIsEmail.setVisibility(View.GONE);
            lastIsContactPerson.setVisibility(View.VISIBLE);
        } else if (!dataManager.getContactPerson().equals("") && dataManager.getEmail().equals("")) {
            contactPersonContainer.setVisibility(View.GONE);
            twoDivided.setVisibility(View.GONE);

        } else if (!dataManager.getContactPerson().equals("") && !dataManager.getEmail().equals("")) {
            oneDivided.setVisibility(View.GONE);
            twoDivided.setVisibility(View.GONE);
            emailContainer.setVisibility(View.GONE);
            contactPersonContainer.setVisibility(View.GONE);
            lastIsEmail.setVisibility(View.GONE);
            lastIsCompany.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each watcher hides its field's error label after any edit, so an error set by
        // messageCheck() disappears as soon as the user types in that field.
        contactPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contactError.setVisibility(View.GONE);
            }
        });

        companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                companyError.setVisibility(View.GONE);
            }
        });

        contactEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailError.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the PATCH task is cancelled here, and only while it is running; userTask is cancelled
     * in onDestroy instead, so the follow-up GET may still finish after the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != supplementTask) {
            if (!supplementTask.isCancelled() && supplementTask.getStatus() == AsyncTask.Status.RUNNING) {
                supplementTask.cancel(true);
                supplementTask = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the GET task regardless of its status, since cancel() on a finished task has no
        // effect.
        if (null != userTask) {
            userTask.cancel(true);
            userTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.register2_button:
                messageCheck();
                break;
            default:
                break;
        }
    }
    /**
     * Set by messageCheck() each time a request is started; onStop() uses it to cancel the running
     * PATCH.
     */
    private AsyncTask supplementTask;
    /**
     * Set by dealResult() after a successful PATCH and cancelled in onDestroy().
     */
    private AsyncTask userTask;

    /**
     * Maps input visibility to a request layout: 0 when both contact and email inputs are hidden,
     * 1 when only contact is hidden, 2 when only email is hidden, 3 when both are shown. For
     * example, if only the email is stored, display() hid the email container, so this returns 2.
     */
    private int type() {
        int type;
        if (contactPersonContainer.getVisibility() == View.GONE && emailContainer.getVisibility() == View.GONE) {
            type = 0; //原始邮箱 原始联系人
        } else if (contactPersonContainer.getVisibility() == View.GONE && emailContainer.getVisibility() == View.VISIBLE) {
            type = 1; //原始联系人
        } else if (contactPersonContainer.getVisibility() == View.VISIBLE && emailContainer.getVisibility() == View.GONE) {
            type = 2; //原始邮箱
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * Builds the user body for the PATCH. Company always comes from the trimmed input and referee
     * always from DataManager; real_name and mail come from DataManager when their input was
     * hidden and from the trimmed input otherwise. For type 1, real_name is the stored contact and
     * mail is the typed email. On JSONException the partly filled object is returned.
     */
    private JSONObject upData(int type) {
        JSONObject data = new JSONObject();

        try {
            switch (type) {
                case 0:
                    data.put("real_name", dataManager.getContactPerson());
                    data.put("company", companyName.getText().toString().trim());
                    data.put("mail", dataManager.getEmail());
                    data.put("referee", dataManager.getReferee());
                    break;
                case 1:
                    data.put("real_name", dataManager.getContactPerson());
                    data.put("company", companyName.getText().toString().trim());
                    data.put("mail", contactEmail.getText().toString().trim());
                    data.put("referee", dataManager.getReferee());
                    break;
                case 2:
                    data.put("real_name", contactPerson.getText().toString().trim());
                    data.put("company", companyName.getText().toString().trim());
                    data.put("mail", dataManager.getEmail());
                    data.put("referee", dataManager.getReferee());
                    break;
                default:
                    data.put("real_name", contactPerson.getText().toString().trim());
                    data.put("company", companyName.getText().toString().trim());
                    data.put("mail", contactEmail.getText().toString().trim());
                    data.put("referee", dataManager.getReferee());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Validation order: company first, then the inputs shown for the current type; a request
     * starts only when all of them pass, and otherwise the first failing field's error label is
     * shown. Type 0 needs only the company.
     */
    private void messageCheck() {
        if(!companyName.getText().toString().trim().equals("")) {
            int type = type();
            log.info("display type=" + type);
            switch (type) {
                case 0:
                    supplementTask = new httpPatchTask().execute();
                    break;
                case 1:
                    log.info("input mail=" + contactEmail.getText().toString().trim());
                    log.info("is mail match Rule? " + new Rules(contactEmail.getText().toString().trim()).mailRule());
                    // Email must be non-empty and pass Rules.mailRule(); an empty email gets the
                    // "required" text and a non-empty failing one gets the format error text, so
                    // the same label serves both cases.
                    if (!contactEmail.getText().toString().trim().equals("") &&
                            new Rules(contactEmail.getText().toString().trim()).mailRule()) {
                        supplementTask = new httpPatchTask().execute();
                    } else {
                        if (contactEmail.getText().toString().trim().equals("")) {
                            emailError.setText(R.string.contact_email);
                            emailError.setVisibility(View.VISIBLE);
                        } else {
                            emailError.setText(getString(R.string.contact_email_error));
                            emailError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // For type 2 only emptiness of the contact person is checked, because email
                    // comes from DataManager.
                    if(!contactPerson.getText().toString().trim().equals("")) {
                        supplementTask = new httpPatchTask().execute();
                    } else {
                        contactError.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Contact person is checked before email, so when both are wrong only the
                    // contact error is shown until the name is filled.
                    if(!contactPerson.getText().toString().trim().equals("")) {
                        if (!contactEmail.getText().toString().trim().equals("") &&
                                new Rules(contactEmail.getText().toString().trim()).mailRule()) {
                            supplementTask = new httpPatchTask().execute();
                        } else {
                            if (contactEmail.getText().toString().trim().equals("")) {
                                emailError.setText(R.string.contact_email);
                                emailError.setVisibility(View.VISIBLE);
                            } else {
                                emailError.setText(R.string.contact_email_error);
                                emailError.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        contactError.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        } else {
            companyError.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles the PATCH response. An "Error" value of "0" means success: the supplement flag is
     * cleared, the checked id is set to the personal-center id, and a GET for the updated user
     * starts. Any other value becomes an ErrorCode message in a toast, and an unparseable response
     * is shown raw with a communication error.
     */
    private void dealResult(String result) {
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject responseJson = analysisJson.stringToJsonObject(result);
        if(responseJson != null) {
            String responseError = responseJson.optString("Error");
            if(responseError.equals("0")) {
                log.info("supplement message succ");
                dataManager.setDisplaySupplement(false);
                dataManager.setCheckedId(R.id.personal_center);
                // The GET refreshes DataManager from the server so the next screen shows the
                // values just sent.
                userTask = new HttpGetTask().execute();
            } else {
                log.info("supplement message failure, user-http response="+result);
                Toast.makeText(getActivity(),getString(R.string.supplement_message_failure)+
                        new ErrorCode(getActivity()).errorResult(Integer.valueOf(responseJson.optString("Error"))),Toast.LENGTH_LONG).show();
            }
        } else {
            log.warn("supplement message failure, user-http response AnalysisJson error, response="+result);
            Toast.makeText(getActivity().getApplicationContext(),result+"\n"+getString(R.string.communicate_error),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Handles the GET response. On "Error" "0" the fields of the "User" object are copied into
     * DataManager, the checked id is reset to 0 and DisplayMessageRxActivity starts; otherwise the
     * error is shown in a toast as in dealResult().
     */
    private void dealResult1(String result) {
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(result);
        if (jsonObject != null) {
            String error = jsonObject.optString("Error");
            if ("0".equals(error)) {
                log.info("get personal message succ");
                log.info("user-http response=" + result);
                JSONObject user = jsonObject.optJSONObject("User");
                dataManager.setName(user.optString("User_name"));
                dataManager.setCompany(user.optString("Company"));
                dataManager.setContactPerson(user.optString("Real_name"));
                dataManager.setJurisdict(user.optInt("Permission"));
                String num = user.optString("Phone");
                dataManager.setPhoneNum(num);
                dataManager.setEmail(user.optString("Mail"));
                dataManager.setReferee(user.optString("Referee"));
                dataManager.setCheckedId(0);

                startActivity(new Intent(getActivity(), DisplayMessageRxActivity.class));

            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.get_personal_mess_failure) + new ErrorCode(getActivity()).errorResult(jsonObject.optInt("Error")), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * PATCH of the "user" resource. onPreExecute runs on the UI thread, so type() and upData() can
     * read the views there. The header map holds "token" → {"token": stored token} and "user" →
     * {"user": upData result}.
     */
    private class httpPatchTask extends AsyncTask<Void,Void,String> {
        String url = "user";
        HashMap<String,JSONObject> hashMap = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject token = new JSONObject();

        @Override
        protected void onPreExecute() {
            int _type = type();
            try {
                data = upData(_type);
                user.put("user", data);
                token.put("token", dataManager.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            hashMap.put("token", token);
            hashMap.put("user", user);

        }

        @Override
        protected String doInBackground(Void... params) {
            // A task cancelled before the background step runs sends no request and returns null.
            if (isCancelled()) {
                return null;
            } else {
                HttpHelper httpHelper = new HttpHelper();
                String response = httpHelper.doPatch(url, hashMap);
                return response;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Checks cancellation again so that dealResult() does not run for a cancelled request.
            if (isCancelled()) {
                log.info("supplementTask cancel");
            } else {
                dealResult(response);
            }
        }
    }

    /**
     * GET of the "user" resource with the stored token as the only parameter; its result goes to
     * dealResult1().
     */
    private class HttpGetTask extends AsyncTask<Void, Void, String> {
        String url = "user";
        HashMap<String, String> hashMap = new HashMap<>();
        @Override
        protected void onPreExecute() {
            // The token is read on the UI thread before the request, so a token changed afterwards
            // is not used by this task.
            hashMap.put("token", dataManager.getToken());
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                HttpHelper httpHelper = new HttpHelper();
                String response = httpHelper.doGet(url, hashMap);
                return response;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (isCancelled()) {
                log.info("userTask cancel");
            } else {
                dealResult1(response);
            }
        }
    }
}
