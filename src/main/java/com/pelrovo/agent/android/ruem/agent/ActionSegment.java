package com.pelrovo.agent.android.ruem.agent;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.lifecycle.LifecycleStage;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page or action segment. On close, the lifecycle events among its children are evaluated
 * to derive the timings reported for the page.
 */
public class ActionSegment extends ActionImpl {

    private static final String LOG_TAG = AgentConfig.logPrefix + ActionSegment.class.getSimpleName();

    /**
     * -1 means "not recorded"; deriveTimestamps fills every time before the page is saved.
     */
    private long createTime = -1;
    private long viewWillAppearTime = -1;
    private long viewDidAppearTime = -1;
    private long postTime = -1;
    private long finishTime = -1;
    private long pauseTime = -1;
    private long stopTime = -1;

    private int createSeqNum;
    private int startSeqNum;
    private int resumeSeqNum;
    private int postCreateSeqNum;
    private int pauseSeqNum;
    private int stopSeqNum;

    protected String viewName;
    private long baseTime;

    public long getPostTime() {
        return postTime;
    }

    protected ActionSegment(String actionName, String parentId, long ts) {
        super(actionName, parentId);
        new Bundle();
        viewName = "unknown";
        this.createTime = -1;
        this.viewWillAppearTime = -1;
        this.viewDidAppearTime = -1;

        this.postTime = -1;
        this.finishTime = -1;
        this.pauseTime = -1;
        this.stopTime = -1;
        baseTime = ts;
        createSeqNum = -1;
        startSeqNum = -1;
        resumeSeqNum = -1;
        postCreateSeqNum = -1;
    }

    public static ActionSegment createChild(String actionName, ActionImpl pageView) {

        // Links to pageView only while it is still open. A closed page yields an unparented action
        // that still starts at the page's start time; with no page it starts now.
        String parentId = "";
        long ts = pageView != null ? pageView.getStartTime() : System.currentTimeMillis();

        if (pageView != null && !pageView.isEndTimeSet()) {
            parentId = pageView.getUuid();
            ts = pageView.getStartTime();
        }

        ActionSegment action = new ActionSegment(actionName, parentId, ts);
        if (!"".equals(parentId)) {
            action.parent = pageView;
            pageView.addChild(action);
        }
        AgentManager.getInstance().setLastEventTime(ts);
        ActionRegistry.register(action);
        AgentCore.addEvent(actionName, 1, parentId, action);

        return action;
    }

    public int addCustomEvent(String name) {

        // Three arguments create the child through the type-and-parent form, with type 120. This
        // method always returns 2.
        EventSegment event = EventSegment.createFromArgs(name, 120, getUuid());
        addChild(event);
        return 2;
    }

    @Override
    public int closeAndSave() {

        // Returns -6 if already closed. Timings are derived only once, before the parent close
        // runs.
        if (isEndTimeSet()) {
            return -6;
        }
        deriveTimestamps();
        return super.closeAndSave();
    }

    protected void deriveTimestamps() {

        Vector<EventSegment> events = copyChildren();
        List<LifecycleStage> mapped = new ArrayList<LifecycleStage>();
        Map<LifecycleStage, EventSegment> map = new HashMap<LifecycleStage, EventSegment>();

        mapped.add(LifecycleStage.onActivityCreate);
        mapped.add(LifecycleStage.onActivityStart);
        mapped.add(LifecycleStage.onActivityResume);
        mapped.add(LifecycleStage.onActivityPostResume);
        mapped.add(LifecycleStage.onActivityPostCreate);
        mapped.add(LifecycleStage.onActivityPause);
        mapped.add(LifecycleStage.onActivityStop);

        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOG_TAG, String.format("%d children of action %s", events.size(), getName()));
        }
        for (EventSegment event : events) {

            String e = event.getName();
            LifecycleStage stage = null;
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, "\t" + e);
            }
            try {
                // valueOf throws for names that are not a stage, such as custom events; these are
                // logged and skipped.
                stage = LifecycleStage.valueOf(e);
            } catch (Exception ex) {
                Utility.zlogE(LOG_TAG, ex.getMessage());
            }

            if (stage != null && mapped.contains(stage)) {
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOG_TAG, String.format("\t\tMap event %s", event.getName()));
                }
                // If several children map to the same stage, the last one in child order wins.
                map.put(stage, event);
            }
        }

        for (Map.Entry<LifecycleStage, EventSegment> entry : map.entrySet()) {

            long ts = entry.getValue().getStartTime();
            int seqNum = entry.getValue().getSeqNum();

            // Stage to field: create→createTime, start→viewWillAppear, resume→viewDidAppear,
            // postResume→finishTime, postCreate→postTime. The two post stages record no sequence
            // number.
            switch (entry.getKey()) {
                case onActivityCreate:
                    setCreateTime(ts);
                    setCreateSeqNum(seqNum);
                    break;
                case onActivityStart:
                    setViewWillAppearTime(ts);
                    setStartSeqNum(seqNum);
                    break;
                case onActivityResume:
                    setViewDidAppearTime(ts);
                    setResumeSeqNum(seqNum);
                    break;
                case onActivityPostResume:
                    setFinishTime(ts);
                    break;
                case onActivityPostCreate:
                    setPostTime(ts);
                    break;
                case onActivityPause:
                    setPauseTime(ts);
                    setPauseSeqNum(seqNum);
                    break;
                case onActivityStop:
                    setStopTime(ts);
                    setStopSeqNum(seqNum);
                    break;

            }
        }

        // No start recorded but a resume was: use the resume values for the start.
        if (getViewWillAppearTime() == -1 && getViewDidAppearTime() != -1) {
            setViewWillAppearTime(getViewDidAppearTime());
            setStartSeqNum(getResumeSeqNum());
        }


        // Fill in anything still missing with the current time or a new sequence number.
        if (getCreateTime() <= -1) {
            setCreateTime(clock.currentTime());
        }
        if (getPostTime() <= -1) {
            setPostTime(clock.currentTime());
        }
        // Sequence numbers of 1 or less count as missing, not just -1. Pause and stop numbers
        // start at 0, so they are replaced unless a child set them above 1.
        if (getCreateSeqNum() <= 1) {
            setCreateSeqNum(Utility.getEventSeqNum());
        }


        if (getViewWillAppearTime() <= -1) {
            setViewWillAppearTime(clock.currentTime());
        }
        if (getStartSeqNum() <= 1) {
            setStartSeqNum(Utility.getEventSeqNum());
        }

        if (getViewDidAppearTime() <= -1) {
            setViewDidAppearTime(clock.currentTime());
        }
        if (getResumeSeqNum() <= 1) {
            setResumeSeqNum(Utility.getEventSeqNum());
        }

        if (getFinishTime() <= -1) {
            setFinishTime(clock.currentTime());
        }
        // postCreateSeqNum is never taken from children, so it is always assigned here.
        if (getPostCreateSeqNum() <= 1) {
            setPostCreateSeqNum(Utility.getEventSeqNum());
        }

        if (getPauseTime() <= -1) {
            setPauseTime(clock.currentTime());
        }
        if (getPauseSeqNum() <= 1) {
            setPauseSeqNum(Utility.getEventSeqNum());
        }

        if (getStopTime() <= -1) {
            setStopTime(clock.currentTime());
        }
        if (getStopSeqNum() <= 1) {
            setStopSeqNum(Utility.getEventSeqNum());
        }
    }

    /**
     * Returns -6 once closed; otherwise 2 when lifecycle capture is enabled, else -1.
     */
    @Override
    protected int getCaptureState() {

        if (isEndTimeSet()) {
            return -6;
        }
        return AgentCore.isLifeCycleEnabled() ? 2 : -1;
    }

    protected long getCreateTime() {
        return createTime;
    }

    protected void setCreateTime(long createTime) {
        this.createTime = createTime;

    }

    protected long getViewWillAppearTime() {
        return viewWillAppearTime;
    }

    private void setViewWillAppearTime(long viewWillAppearTime) {
        this.viewWillAppearTime = viewWillAppearTime;
    }

    protected int getCreateSeqNum() {
        return createSeqNum;
    }

    protected void setCreateSeqNum(int createSeqNum) {
        this.createSeqNum = createSeqNum;
    }

    protected int getStartSeqNum() {
        return startSeqNum;
    }

    private void setStartSeqNum(int startSeqNum) {
        this.startSeqNum = startSeqNum;
    }

    protected int getPostCreateSeqNum() {
        return postCreateSeqNum;
    }

    private void setPostCreateSeqNum(int postCreateSeqNum) {
        this.postCreateSeqNum = postCreateSeqNum;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    protected String getViewName() {
        return this.viewName;
    }

    protected long getViewDidAppearTime() {
        return viewDidAppearTime;
    }

    protected void setViewDidAppearTime(long viewDidAppearTime) {
        this.viewDidAppearTime = viewDidAppearTime;
    }

    protected int getResumeSeqNum() {
        return resumeSeqNum;
    }

    protected void setResumeSeqNum(int resumeSeqNum) {
        this.resumeSeqNum = resumeSeqNum;
    }


    private JSONObject buildActionJson() throws JSONException {

        // The action payload has no eventType key; 20 is only exposed through getEventType.
        eventType = 20;
        JSONObject action = new JSONObject();

        action.put("actionID", getUuid());
        action.put("seqID", getSeqNum());
        action.put("actionType", 3);
        action.put("viewName", getViewName() == null ? "appIcon" : getViewName());
        action.put("actionName", getName());
        action.put("startDate", getStartTime() + Utility.getOffsetTime());
        // The offset cancels in the duration, which is clamped at 0, e.g. start 1000 and end 1450
        // give 450, and an end before the start gives 0.
        action.put("duration", Math.max((getEndTime() + Utility.getOffsetTime()) - (getStartTime() + Utility.getOffsetTime()), 0));

        return action;
    }

    @Override
    public JSONObject toJson() {
        try {
            // Subtype 5 is an action; every other subtype is built as a page.
            if (getSubType() == 5) {
                return buildActionJson();
            }
            return buildPageJson();
        } catch (Exception e) {
            Utility.zlogD(LOG_TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(LOG_TAG, e.getMessage());
        }
        return new JSONObject();
    }


    private JSONObject buildPageJson() throws JSONException {

        JSONObject event = new JSONObject();

        // Subtype 6 sets eventType 21 with payload eventType 0; 26 sets 22 with payload 1. Other
        // subtypes leave eventType unchanged and omit the payload key.
        switch (getSubType()) {

            case 6: {
                eventType = 21;
                // Relative to baseTime, the page start given at construction, e.g. create 1200 and
                // base 1000 give 200. Negative results are clamped to -1.
                event.put("didLoadStartTime", Math.max(getCreateTime() - baseTime, -1));
                event.put("didLoadDuration", Math.max(getPostTime() - getCreateTime(), -1));
                if (getPostTime() < getCreateTime()) {
                    Log.d("pelrovo error", "postTime=" + getPostTime() + " createTime=" + getCreateTime());
                }
                event.put("eventType", 0);
                event.put("duration", Math.max(getFinishTime() - getCreateTime(), -1));
                break;
            }
            case 26: {
                eventType = 22;
                event.put("eventType", 1);
                event.put("duration", Math.max(getFinishTime() - getViewWillAppearTime(), -1));
                break;
            }
            default: {
                event.put("duration", Math.max(getFinishTime() - getViewWillAppearTime(), -1));
                break;
            }
        }

        event.put("eventID", getUuid());
        event.put("parentID", getParentId());
        event.put("seqID", getSeqNum());
        event.put("pageActionFromViewName", viewAtStart == null ? "" : viewAtStart);
        event.put("pageActionToViewName", getViewName() == null ? "appIcon" : getViewName());
        event.put("viewDuration", viewDuration);
        // Absolute time including the offset, unlike the other start times, which are relative to
        // baseTime.
        long startTime = Math.max(getStartTime() + Utility.getOffsetTime(), -1);
        event.put("startTime", startTime);

        // Written only when a previous view name exists, and always equal to this page's start.
        if (!TextUtils.isEmpty(viewAtStart)) {
            event.put("previousViewDisappearedStartTime", startTime);
        }

        long vwaTime = getViewWillAppearTime();
        long vdaTime = getViewDidAppearTime();

        // After deriveTimestamps both times are 0 or more, so these fields appear; before it they
        // appear only if both stages were recorded.
        if ((vwaTime >= 0) && (vdaTime >= 0)) {
            event.put("viewWillAppearStartTime", Math.max(vwaTime - baseTime, -1));
            event.put("viewWillAppearDuration", Math.max(vdaTime - vwaTime, -1));
            event.put("viewDidAppearStartTime", Math.max(vdaTime - baseTime, -1));
            event.put("viewDidAppearDuration", Math.max(getFinishTime() - vdaTime, -1));
        }

        return event;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setPauseSeqNum(int pauseSeqNum) {
        this.pauseSeqNum = pauseSeqNum;
    }

    public void setStopSeqNum(int stopSeqNum) {
        this.stopSeqNum = stopSeqNum;
    }


    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }


    public long getFinishTime() {
        return finishTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public long getStopTime() {
        return stopTime;
    }


    public int getPauseSeqNum() {
        return pauseSeqNum;
    }

    public int getStopSeqNum() {
        return stopSeqNum;
    }


}
