/*
 * Defines the single toJson contract shared by the beans in this package, so a parent bean can
 * nest each part's JSON inside its own. JsonHolder wraps an already serialized JSON string as such
 * a bean.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public interface BeanWrapper {
    JSONObject toJson();

    class JsonHolder {
        JSONObject json;

        /**
         * A malformed string throws JSONException to the caller, while an out-of-memory error is
         * only logged and leaves json null.
         */
        public JsonHolder(String json) throws JSONException {
            try {
                this.json = new JSONObject(json);
            } catch (OutOfMemoryError e) {
                Utility.zlogE(JsonHolder.class.getSimpleName(), e.getMessage());
            }
        }

        /**
         * create a <code>BeanWrapper</code> object from a json string.
         */
        public BeanWrapper asBean() {
            // The bean reads the holder's json field on each toJson call, so it yields null if
            // parsing ran out of memory; this method itself returns null only on
            // NoClassDefFoundError.
            try {
                BeanWrapper beanWrapper = new BeanWrapper() {
                    @Override
                    public JSONObject toJson() {
                        return JsonHolder.this.json;
                    }
                };
                return beanWrapper;
            } catch (NoClassDefFoundError e) {
                Utility.zlogE(JsonHolder.class.getSimpleName(), e.getMessage());
            }
            return null;
        }
    }
}
