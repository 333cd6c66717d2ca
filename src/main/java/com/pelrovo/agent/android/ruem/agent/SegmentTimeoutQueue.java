package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The timeout queue is a delta list: each entry's timeout counts ticks after the entry before it
 * expires. currTimeout is a separate countdown that tickTimeout runs before touching the queue
 * head.
 */
public class SegmentTimeoutQueue {

    private static final String TAG = AgentConfig.logPrefix + SegmentTimeoutQueue.class.getSimpleName();

    // lock to protect pendingSegments
    private Object lock = new Object();

    // 挂起事件 TimestampedSegment[]
    private Vector<TimestampedSegment> pendingSegments = null;

    // 各事件之间的超时时间 TimeoutEntry[]
    private List<TimeoutEntry> timeoutQueue;

    // 初始化时给的超时时间
    private long defaultTimeout;

    // 当前的超时时间
    // --若超时队列为空时，则 currTimeout = defaultTimeout，开始计时
    private long currTimeout;

    public SegmentTimeoutQueue(int defaultTimeout) {
        timeoutQueue = new ArrayList<TimeoutEntry>();
        this.defaultTimeout = defaultTimeout;
        // Starts at 0, so the first insert measures against the full default timeout.
        currTimeout = 0;
    }

    /**
     * 添加挂起事件
     *
     * @param segment
     */
    public void queueSegment(EventSegment segment) {
        synchronized (lock) {
            // 若数组为空则新建
            if (pendingSegments == null) {
                pendingSegments = new Vector<TimestampedSegment>(5);
            }
            // 加入挂起事件
            pendingSegments.add(new TimestampedSegment(segment));
            // 若挂起事件超过阀值，则执行挂起事件清理操作(pruneOldSegments)
            if (pendingSegments.size() > 5) {
                pruneOldSegments();
            }
        }
    }

    /**
     * 清理挂起事件：若挂起时间已经超过90分钟,则移除
     */
    private void pruneOldSegments() {
        long now = System.currentTimeMillis();
        // A copy is walked so that removals from pendingSegments do not disturb the iteration.
        // 5400000 ms is 90 minutes.
        Vector<TimestampedSegment> removeList = new Vector<TimestampedSegment>(pendingSegments);

        while (removeList.size() > 0) {
            TimestampedSegment seg = removeList.remove(0);
            if (now - seg.time > 5400000L) {
                pendingSegments.remove(seg);
            }
        }
    }

    /**
     * drain the pendingSegments
     *
     * @return 挂起队列
     */
    public Vector<TimestampedSegment> drainPending() {

        if ((pendingSegments == null) || (pendingSegments.size() < 1)) {
            // Returns null for empty. Otherwise the caller takes the whole vector, and the next
            // queueSegment starts a new one.
            return null;
        }

        synchronized (lock) {
            Vector<TimestampedSegment> ret = pendingSegments;
            pendingSegments = null;
            return ret;
        }
    }

    /**
     * 插入事件队列：leftOver = defaultTimeout - currTimeout, 依次减去队列中各事件的timeout,
     * 在第一个 timeout >= leftOver 的事件前插入, 并将该事件的timeout减去leftOver;
     * 否则插入队尾.
     *
     * @param segment
     */
    public void insertSegment(EventSegment segment) {
        if (segment == null) {
            return;
        }
        try {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, String.format("Add segment %s (id=%s pid=%s) currTimeout=%s", segment.getName() + segment.hashCode(), segment.getUuid(), segment.getParentId(), currTimeout));
            }
            synchronized (timeoutQueue) {
                // compute the segment's expected timeout if it were inserted after all segments in the current
                // timeout queue
                long leftOver = defaultTimeout - currTimeout;
                for (int i = 0; i < timeoutQueue.size(); i++) {
                    TimeoutEntry te = timeoutQueue.get(i);
                    if (te.timeout >= leftOver) {
                        // insert before i, split its cur timeout

                        te.timeout -= leftOver;
                        timeoutQueue.add(i, new TimeoutEntry(segment, leftOver));
                        return;
                    }
                    // move on to next timeout entry
                    leftOver -= te.timeout;
                }
                // insert it at the end with the remaining timeout
                timeoutQueue.add(new TimeoutEntry(segment, leftOver));
            }

        } catch (OutOfMemoryError e) {
            Utility.zlogE(SegmentTimeoutQueue.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * 重设 超时时间
     */
    public void resetTimeoutIfEmpty() {
        synchronized (timeoutQueue) {
            if (timeoutQueue.size() > 0) {
                return;
            }
            // Reloads only when the queue is empty and no countdown is running.
            if (currTimeout == 0) {
                currTimeout = defaultTimeout;
            }
        }
    }

    /**
     * 移除数据 - 合并周边时间
     * <p>
     * 1.找到当前事件,若当前事件是最后一个且currTimeout为0的话,将currTimeout = 当前的timeout
     * 否则为其后一个事件的timeout值 = 其后一个事件的timeout值+ 当前事件的timeout值
     * 2.执行删除操作
     *
     * @param segment
     * @return true if removed
     */
    public boolean removeSegment(EventSegment segment) {
        if (segment == null) {
            return false;
        }
        // Segments are matched by name plus hashCode, the same key TimeoutEntry builds. Only the
        // first match is removed.
        String key = segment.getName() + segment.hashCode();
        synchronized (timeoutQueue) {
            for (int i = 0; i < timeoutQueue.size(); i++) {
                // found it
                if (timeoutQueue.get(i).segmentKey.equals(key)) {
                    int nextIndex = i + 1;
                    if (nextIndex < timeoutQueue.size()) {
                        // there are more timeout count down after the entry to be removed, add its timeout to the
                        // next one, for example, a->b->c, we remove b, so the time from a to c stays a->b->c.
                        TimeoutEntry te = timeoutQueue.get(nextIndex);
                        // Example: removing the 6 from [4,6,2] gives [4,8], so the last entry
                        // keeps its absolute expiry of 12.
                        te.timeout += timeoutQueue.get(i).timeout;
                    } else if (currTimeout == 0) {
                        // this is the last entry
                        currTimeout = timeoutQueue.get(i).timeout;
                    }
                    if (timeoutQueue.remove(i) != null) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * 设置默认的超时时间，
     * <p>
     * 若 currTimeout 大于新的超时时间，则差值加到第一个 timeoutQueue 的timeout上，并且 currTimeout = timeout
     *
     * @param timeout
     */
    public void setDefaultTimeout(long timeout) {
        synchronized (timeoutQueue) {
            if (timeout == defaultTimeout) {
                return;
            }
            defaultTimeout = timeout;
            // The excess moves onto the head entry so its absolute expiry is unchanged. Example:
            // currTimeout 7, new default 5, head 4: head becomes 6 and currTimeout becomes 5.
            if (currTimeout > timeout) {
                // keep the time spent
                if (timeoutQueue.size() > 0) {
                    TimeoutEntry te = timeoutQueue.get(0);
                    te.timeout += (currTimeout - timeout);
                }
                currTimeout = timeout;
            }
        }
    }

    /**
     * 计时操作
     * <p>
     * 若 currTimeout 大于0, 则递减并返回是否到0. 否则 currTimeout = AgentCore.sendTimeoutTicks,
     * 并递减第一个计时事件, 若其剩余时间为0, 则删除队列中所有剩余时间为0的事件
     *
     * @return true if timed out segment exists, otherwise false
     */
    public boolean tickTimeout() {
        synchronized (timeoutQueue) {
            if (currTimeout > 0) {
                // While the countdown runs, only it is decremented. The result is true on the tick
                // it reaches 0.
                return (--currTimeout == 0);
            }
            if (currTimeout == 0) {
                // With the countdown at 0, it is reloaded from AgentCore.sendTimeoutTicks and the
                // head is decremented on the same tick.
                currTimeout = AgentCore.sendTimeoutTicks;
            }
            if (timeoutQueue.size() > 0 && --(timeoutQueue.get(0).timeout) == 0) {
                // Following entries with a delta of 0 expire on the same tick, so they are removed
                // together.
                do {
                    timeoutQueue.remove(0);
                } while (timeoutQueue.size() > 0 && timeoutQueue.get(0).timeout == 0);
                return true;
            }
            return false;
        }
    }

    /**
     * purge current timeout states
     */
    public void purge() {
        synchronized (timeoutQueue) {
            timeoutQueue.clear();
            currTimeout = 0;
        }
    }

    @Override
    public String toString() {
        // Format is "currTimeout;delta;delta;...", e.g. "3;4;6;2;".
        String data = currTimeout + ";";
        for (int i = 0; i < timeoutQueue.size(); i++) {
            data += timeoutQueue.get(i).timeout + ";";
        }
        return data;
    }

    /**
     * store all pending segments
     */
    void flushPending() {
        Vector<TimestampedSegment> pending = drainPending();
        if (pending != null) {
            while (pending.size() > 0) {
                // Segments are stored oldest first, in the order they were queued.
                AgentCore.storeEvent(pending.remove(0).segment);
            }
        }
    }

    /**
     * Helper class for storing segments with the time they were queued.
     */
    public class TimestampedSegment {
        private EventSegment segment;
        private long time;

        private TimestampedSegment(EventSegment seg) {
            segment = seg;
            time = System.currentTimeMillis();
        }

    }

    /**
     * Private helper class for constructing the timeout queue
     */
    private class TimeoutEntry {
        private String segmentKey; // (name + hashcode) so we can get an identifiable key out of an segment instance

        private long timeout; // number of ticks for this segment

        public TimeoutEntry(EventSegment segment, long timeout) {
            this.segmentKey = segment.getName() + segment.hashCode();
            this.timeout = timeout;
        }
    }

    /**
     * Set current timeout
     *
     * @param timeout
     */
    public void setCurrTimeout(long timeout) {
        currTimeout = timeout;
    }
}
