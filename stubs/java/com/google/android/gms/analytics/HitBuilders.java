// Stand-in for Google Analytics' HitBuilders: each builder makes the map of one hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return Tracker.hit("screenview");
        }
    }

    public static class EventBuilder {
        /**
         * Keys are plain names such as "category" here, unlike Google Analytics, whose hit maps
         * use "&"-prefixed keys.
         */
        private final Map<String, String> mHit = Tracker.hit("event");

        public EventBuilder setCategory(String category) {
            mHit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mHit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return mHit;
        }
    }
}
