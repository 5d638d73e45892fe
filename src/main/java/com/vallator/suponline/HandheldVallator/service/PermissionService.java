/*
 * Periodically refreshes the logged-in user's permission level. setServiceAlarm schedules or
 * cancels a repeating alarm that starts this IntentService. Each run checks the token stored in
 * DataManager, fetches the "user" resource with it and stores the returned permission number back
 * in DataManager. isServiceAlarmOn reports whether that alarm's PendingIntent currently exists.
 */
package com.vallator.suponline.HandheldVallator.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.utils.Reflector;

/**
 * 定时更新用户的权限
 */
public class PermissionService extends IntentService {

    private static Logger log = Logger.getLogger(PermissionService.class);
    private DataManager dataManager;
    private static final int PERMISSION_INTERVAL = 600000;    //10分钟
    public PermissionService() {
        super("PermissionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.info("service on create");
    }

    /**
     * Both alarm methods build their intent here, so their PendingIntents match: same component
     * and request code 0.
     */
    private static Intent newIntent(Context context) {
        return new Intent(context, PermissionService.class);
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        log.info("service on handle intent");
        dataManager = (DataManager) getApplication();

        if(!dataManager.getToken().equals("")){
            log.info( "token != ‘’");
            log.info("permissionService");
            serviceTask();
        }else{
            log.info("permissionService");
            log.info( "service token = ‘’");
            stopSelf();
        }
    }

    /**
     * 判断定时器是否已设置
     */
    public static boolean isServiceAlarmOn(Context context) {
        Intent i = PermissionService.newIntent(context);
        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists, so
        // after setServiceAlarm(false) cancels it this method reports false.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * 决定是否执行服务
     */
    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent i = PermissionService.newIntent(context);

        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        if (isOn) {
            // The first trigger is given as 5000 ms of elapsed time since boot, then it repeats
            // every PERMISSION_INTERVAL, waking the device if needed.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    5000L,
                    PERMISSION_INTERVAL, pi);
        } else {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent as well as the alarm is what makes isServiceAlarmOn
            // report false afterwards.
            pi.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.info("permission service on destroy");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
    private void serviceTask(){
        log.info( "service token != ‘’");

        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("token", dataManager.getToken());
        String result = new HttpHelper().doGet("user", parmas);

        try {

            JSONObject json = new JSONObject(result);
            // A reply such as {"Error":"0","User":{"Permission":"3"}} stores 3; any other Error
            // value is only logged, and the old permission is kept.
            if (json.optString("Error").equals("0")) {
                json = json.optJSONObject("User");
                dataManager.setJurisdict(Integer.valueOf(json.optString("Permission")));

                //测试是否成功的访问用户服务
                log.info( "PermissionService, update permission succ, permission=" + dataManager.getJurisdict());
            } else {
                //权限信息错误
                log.info( "PermissionService, user-http Error!=0, result=" + result);
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed as JSON is only logged, and the stored permission is
            // left unchanged.
            log.warn( "PermissionService, user-http json analysis = null, result=" + result);
        }
    }
}
