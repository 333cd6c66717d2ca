/*
 * Base event record with an id, a sequence number, a parent id, a name, and start and end times. A
 * live event gets the current clock time for both ends, a random UUID and a sequence number from
 * Utility, and stays open only when its type is 5. A replayed event takes its times and sequence
 * number from the caller and is closed at once. finish() closes an open event a single time, and
 * toJson maps the subtype to a numeric event type and sets the eventType field as it does so.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EventSegment implements Segment {

    private static final String TAG = AgentConfig.logPrefix + EventSegment.class.getSimpleName();

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * When non-null, getName returns this instead of mName; setCustomName trims it to 250
     * characters, and passing null removes the override.
     */
    private String customName = null;

    private String uuid;
    protected int seqNum;
    protected int subType;
    private String mName = "";
    public long endTime;
    public int eventType;
    protected String parentId;
    public long startTime;
    public boolean endTimeSet = false;
    private int type;
    protected SessionTimer clock;
    public volatile boolean finished;
    protected String mValue;

    public static AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * @param name     The name of the event.
     * @param type     The type of the event; type 5 keeps the end time open.
     * @param parentId The uuid of the event's parent.
     */
    public EventSegment(String name, int type, String parentId) {

        // A subtype of -1 matches none of toJson's cases, so the event is written as an empty
        // object until setSubType is called.
        subType = -1;
        clock = SessionTimer.getInstance();
        this.type = type;
        endTime = startTime = clock.currentTime();
        setParentId(parentId);
        uuid = UUID.randomUUID().toString();
        seqNum = Utility.getEventSeqNum();
        // Any type other than 5 is closed at once with an end equal to its start, so later
        // finish() calls leave it unchanged.
        endTimeSet = type != 5;

        // initName has to run after the uuid is assigned, because the fallback name embeds the
        // uuid.
        initName(name, type);
    }

    /**
     * A null or all-whitespace name becomes a generated name built from the type and the uuid; for
     * example, type 4 gives EventType4Id followed by the uuid. Any other name is trimmed to 250
     * characters.
     */
    private void initName(String name, int type) {

        final String trimmedName = Utility.trimEventName(name, 250);
        mName = (name != null && name.trim().length() >= 1) ? trimmedName : (String.format(Locale.getDefault(), "EventType%dId%s", type, getUuid()));
    }

    /**
     * @param name        The name of the event.
     * @param ts          The start time of the event.
     * @param parentId    The uuid of the event's parent.
     * @param lcSeqNumber the sequence id of the event
     * @param endTs       The end time of the event.
     */
    public EventSegment(String name, int type, String parentId, int lcSeqNumber, long ts, long endTs) {

        subType = -1;
        clock = SessionTimer.getInstance();
        this.type = type;
        endTime = endTs;
        setStartTime(ts);
        setParentId(parentId);
        uuid = UUID.randomUUID().toString();
        seqNum = lcSeqNumber;
        endTimeSet = true;

        initName(name, type);
    }

    /**
     * Returns 0 here, so finish() falls back to the current time; an override that returns a
     * positive value supplies the end time instead.
     */
    protected long getEndTimeHint() {
        return 0;
    }

    public void setCustomName(String customName) {

        if (customName != null) {
            this.customName = Utility.trimEventName(customName, 250);
        } else {
            this.customName = null;
        }
    }

    /**
     * Only the first end time counts; later calls, and calls on events that were created closed,
     * do nothing.
     */
    public void setEndTimeIfUnset(long endTime) {
        if (!endTimeSet) {
            this.endTime = endTime;
            endTimeSet = true;
        }
    }

    public void finish() {

        if (getEndTimeHint() > 0) {
            setEndTimeIfUnset(getEndTimeHint());
        } else {
            setEndTimeIfUnset(currentTimestamp());
        }
    }

    /**
     * Falls back to the shared SessionTimer when this event's clock reference is null.
     */
    protected long currentTimestamp() {

        SessionTimer ct = clock;
        if (ct != null) {
            return ct.currentTime();
        } else {
            return SessionTimer.getInstance().currentTime();
        }
    }

    public boolean isEndTimeSet() {
        return endTimeSet;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getName() {

        if (customName != null) {
            return customName;
        }
        return this.mName;
    }

    protected void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return this.parentId;
    }

    protected int getType() {
        return type;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return this.startTime;
    }

    protected long getEndTime() {
        return this.endTime;
    }

    public int getSeqNum() {
        return seqNum;
    }


    @Override
    public JSONObject toJson() {

        final JSONObject event = new JSONObject();

        try {

            // Subtypes map as follows: 10 to 10, 25 to 11, 12 to 12, 27 to 13 and 1 to 40. Any
            // other subtype leaves the object empty and eventType unchanged. org.json removes a
            // key whose value is null, so a null mValue leaves out eventName or exceptionName.
            switch (getSubType()) {
                case 10: {
                    eventType = 10;
                    event.put("eventType", eventType);
                    putCommonFields(event);
                    break;
                }
                case 25: {
                    eventType = 11;
                    event.put("eventType", eventType);
                    putCommonFields(event);
                    event.put("eventName", mValue);
                    break;
                }
                case 12: {
                    eventType = 12;
                    event.put("eventType", eventType);
                    putCommonFields(event);
                    event.put("eventName", mValue);
                    break;
                }
                case 27: {
                    eventType = 13;
                    event.put("eventType", eventType);
                    putCommonFields(event);
                    event.put("eventName", mValue);
                    break;
                }
                case 1: {
                    eventType = 40;
                    event.put("eventType", eventType);
                    putCommonFields(event);
                    event.put("exceptionName", mValue);
                    break;
                }
            }
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return event;
    }

    /**
     * Builds an event from the given arguments: name and parent id; name, type and parent id;
     * or name, type, value and parent id.
     *
     * @return event, or null on error
     */
    protected static EventSegment createFromArgs(Object... args) {

        EventSegment event = null;
        try {
            if (args.length == 2) {
                event = new EventSegment(args[0].toString(), 4, args[1].toString());
            } else if (args.length == 3) {
                event = new EventSegment(args[0].toString(), (Integer) args[1], args[2].toString());
            } else if (args.length == 4) {
                event = new EventSegment(args[0].toString(), (Integer) args[1], args[3].toString());
                event.mValue = Utility.trimEventName(args[2].toString(), 250);
            }
        } catch (Exception e) {
            Utility.zlogE(TAG, e.toString());
        }
        return event;
    }

    /**
     * Failures here are logged rather than thrown, so toJson goes on adding its subtype fields to
     * a partly filled object.
     */
    private void putCommonFields(final JSONObject jsonObject) {

        try {

            jsonObject.put("natureName", getName());
            jsonObject.put("threadId", Thread.currentThread().getId());
            jsonObject.put("parentTagId", getParentId());
            jsonObject.put("lcSeqNum", getSeqNum());
            jsonObject.put("startTime", getStartTime());

        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
    }

    protected int getSubType() {
        return subType;
    }

    public void setSubType(final int subType) {
        this.subType = subType;
    }

    /**
     * Holds whatever value was last assigned, which is the int default 0 until a toJson call sets
     * it.
     */
    @Override
    public int getEventType() {
        return eventType;
    }
}
