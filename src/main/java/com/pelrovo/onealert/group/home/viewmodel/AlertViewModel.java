/*
 * Sends alert-related requests on behalf of screens. Each public method forwards its arguments to
 * a static AlertRequest call and passes mHandler, a field inherited from BaseViewModel, as the
 * last argument. The constructors only hand the RequestCallBack and an optional Class to
 * BaseViewModel. No method returns data or keeps state of its own. Some methods add a fixed or
 * global value before forwarding, such as a scope, a note type or the signed-in user.
 */
package com.pelrovo.onealert.group.home.viewmodel;

import com.pelrovo.onealert.group.home.AlertHomeViewFragment;

import com.alibaba.fastjson.JSONArray;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.AlertRequest;

/**
 * 报警
 */
public class AlertViewModel<T extends DTOBase> extends BaseViewModel<T> {

    /**
     * Same as the two-argument constructor with a null Class.
     */
    public AlertViewModel(RequestCallBack callBack) {
        super(callBack, null);
    }

    public AlertViewModel(RequestCallBack callBack, Class clazz) {
        super(callBack, clazz);
    }


    /**
     * 获取所有报警列表
     */
    public void getAllAlerts(String keyWord, String application_names,
                             String status, String severity, String time_interval,
                             String message_type, String object_type, String server_names,
                             String user_ids, String sort, String direction, String view, int pageIndex) {
        // Like every paged list call in this class, this passes null in the slot just before
        // mHandler.
        AlertRequest.getAllAlerts(keyWord, application_names, status, severity,
                time_interval, message_type,
                object_type, server_names, user_ids,
                sort, direction, view,
                pageIndex, null, mHandler);
    }


    /**
     * 分派给我的报警列表
     */
    public void getAssignedAlerts(String status, String level, String time, String fromTime, String endTime, String alarmContent,
                                  String hostIp, String entityName, String alarmName, String appKeys, String prioritys, int pageIndex) {
        // Uses the 12-argument AlertRequest.getAllAlerts with the fixed scope "myalert". That
        // value is the only difference from the 12-parameter getAllAlerts below.
        AlertRequest.getAllAlerts(status, level, time, fromTime, endTime, alarmContent, hostIp, entityName, alarmName, appKeys,
                prioritys, "myalert", pageIndex, null, mHandler);
    }

    /**
     * 当前范围（AlertHomeViewFragment.scope）的报警列表
     */
    public void getAllAlerts(String status, String level, String time, String fromTime, String endTime, String alarmContent,
                             String hostIp, String entityName, String alarmName, String appKeys, String prioritys, int pageIndex) {
        // AlertHomeViewFragment.scope is a static field read at call time, so the request uses
        // whatever that fragment last stored there. This overload takes a date range and filter
        // fields, unlike the 13-parameter getAllAlerts with keyword and sort fields.
        AlertRequest.getAllAlerts(status, level, time, fromTime, endTime, alarmContent, hostIp, entityName, alarmName, appKeys,
                prioritys, AlertHomeViewFragment.scope, pageIndex, null, mHandler);
    }

    /**
     * 获取所有静默规则中报警列表
     */
    public void getSlientAlerts(String keyWord, String application_names,
                                String status, String severity, String time_interval,
                                String message_type, String object_type, String server_names,
                                String user_ids, String sort, String direction, String view, int pageIndex) {
        // Takes the same arguments in the same order as the 13-parameter getAllAlerts, but sends
        // them to AlertRequest.getSlientAlerts.
        AlertRequest.getSlientAlerts(keyWord, application_names, status, severity,
                time_interval, message_type,
                object_type, server_names, user_ids,
                sort, direction, view,
                pageIndex, null, mHandler);
    }



    /**
     * 获取子报警列表
     */
    public void getAllSubAlerts(String ids, String sort, String direction, String view, String time_interval, String severities
    ) {
        // Unlike the list calls above, this one takes no page index and has no null slot.
        AlertRequest.getAllSubAlerts(ids, sort, direction, view, time_interval, severities, mHandler);
    }

    /**
     * 提交报警数据
     */
    public void commitAlert(String oper, String trends, String ids, String note) {
        AlertRequest.confirmAlert(oper, trends, ids, note, mHandler);
    }

    /**
     * 提交报警数据
     */
    public void commitAlert(String oper, String trends, String ids, String note, JSONArray attachments) {
        // Differs from the four-argument commitAlert only in passing the attachments JSONArray to
        // the other confirmAlert overload.
        AlertRequest.confirmAlert(oper, trends, ids, note, attachments, mHandler);
    }

    /**
     * 获取报警记录
     */
    public void fetchAlertRecord(String ids) {
        // Named fetchAlertRecord, but it calls AlertRequest.getAlertNote.
        AlertRequest.getAlertNote(ids, mHandler);
    }

    /**
     * 提交报警评论
     */
    public void postAlertNote(String id, String note) {
        // The note type is fixed to "note", so callers pass only the alert id and text.
        AlertRequest.postAlertNote(id, note, "note", mHandler);
    }

    /**
     * 报警分块儿调配策略
     */
    public void modifyAlertStrategy(String id, String strategy, String note, double srcWeight) {
        // The user is read from AppContext.getUser_2() each time the method is called rather than
        // stored here; srcWeight is forwarded unchanged.
        AlertRequest.modifyAlertStrategyAllocation(id, strategy, AppContext.getUser_2().user, note, srcWeight, mHandler);
    }

    /**
     * 今日报警趋势
     */
    public void getTodayAlertTrend() {
        AlertRequest.getTodayAlertTrend(mHandler);
    }
    
    /**
     * From here down, each method passes its arguments unchanged and in the same order to the
     * AlertRequest method of the same name.
     */
    public void getTop10Analysis(String startTime, String endTime, String severities) {
        AlertRequest.getTop10Analysis(startTime, endTime, severities, mHandler);
    }
    
    public void getMemberEfficiency(String startTime, String endTime) {
        AlertRequest.getMemberEfficiency(startTime, endTime, mHandler);
    }


    public void getAppAlert(String startTime, String endTime) {
        AlertRequest.getAppAlert(startTime, endTime, mHandler);
    }

    public void getCloseAlert(String startTime, String endTime) {
        AlertRequest.getCloseAlert(startTime, endTime, mHandler);
    }


    public void getUserList(String key) {
        AlertRequest.getUserList(key, mHandler);
    }

    public void getItemList(String key) {
        AlertRequest.getItemList(key, mHandler);
    }

    public void getStatus(String key1, String key2) {
        AlertRequest.getStatus(key1, key2, mHandler);
    }

    public void getLevel(String key1, String key2) {
        AlertRequest.getLevel(key1, key2, mHandler);
    }

    public void getTodayData() {
        AlertRequest.getTodayData(mHandler);
    }

    public void getday7Event() {
        AlertRequest.getday7Event(mHandler);
    }

    public void getday7Alert() {
        AlertRequest.getday7Alert(mHandler);
    }

    public void getday7Mtta() {
        AlertRequest.getday7Mtta(mHandler);
    }

    public void getday7Mttr() {
        AlertRequest.getday7Mttr(mHandler);
    }

    public void getday7Ratio() {
        AlertRequest.getday7Ratio(mHandler);
    }

    public void getQuota() {
        AlertRequest.getQuota(mHandler);
    }

    public void getTimeLine(String key) {
        AlertRequest.getTimeLine(key, mHandler);
    }

    public void getAllApplication(String key) {
        AlertRequest.getAllApplication(key, mHandler);
    }

    public void getGroupByUserId(String key) {
        AlertRequest.getGroupByUserId(key, mHandler);
    }
    
    /**
     * Both deliver methods take the alert id first and the target user or group id second.
     */
    public void deliverUser(String alertId, String userId) {
        AlertRequest.deliverUser(alertId, userId, mHandler);
    }

    public void deliverGroup(String alertId, String groupId) {
        AlertRequest.deliverGroup(alertId, groupId, mHandler);
    }
    
    public void getCompressAlert(String alertId, int index) {
        AlertRequest.getCompressAlert(alertId, index, mHandler);
    }

    /**
     * @param solutionId 解决方案的Id
     * @param problemId  问题的Id
     */
    public void getSolutions(String solutionId, String problemId) {
        AlertRequest.getSolutions(solutionId, problemId, mHandler);
    }
}
