/*
 * Callback through which the filter dialog hands its status, eventType and notifyType choices to
 * its target.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import java.util.Map;

public interface NotifyFilterDialogListener {
    public void onFilterApplied(Map<String, String> param);
}
