package com.pelrovo.agent.android.ruem.agent;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A URL filter made of a regex expression and a type that decides what a match reports.
 */
public class UrlFilter {
    public static enum FilterType {
        ALL(0),
        SERVER(1),
        FILE(2),
        SERVER_PLUS_FILE(3),
        NONE(4),
        UNKNOWN(-1);
        /**
         * The id argument is not stored, so only the constant name and its ordinal identify a
         * type.
         */
        private FilterType(final int id) {}

        /**
         * Get FilterType from provided String equivalent
         *
         * @param t - string to convert
         * @return - FilterType from String argument
         */
        public static FilterType fromString(String t) {
            // Matching ignores case under Locale.US, so "Server+File" works. Null and unrecognized
            // text give UNKNOWN.
            String type = t != null ? t.toLowerCase(Locale.US) : null;
            if (type != null) {
                if ("all".equals(type)) {
                    return ALL;
                } else if ("server".equals(type)) {
                    return SERVER;
                } else if ("file".equals(type)) {
                    return FILE;
                } else if ("server+file".equals(type)) {
                    return SERVER_PLUS_FILE;
                } else if ("none".equals(type)) {
                    return NONE;
                } else {
                    return UNKNOWN;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * String representation of the filter regex expression
     */
    protected String filterExpression = null;
    /**
     * Filter type used to specify how to return a matched URL
     */
    protected FilterType filterType = null;
    /**
     * Compiled pattern from the filterExpression
     */
    protected Pattern pattern = null;

    /**
     * Filter constructor with a default pattern that only matches an empty string
     * @param expr - regex expression to create a pattern from
     * @param type - indicates what to return when this pattern matches a URL
     */
    public UrlFilter(String expr, FilterType type) {
        super();
        // UNKNOWN is rejected here, so a filter with an unrecognized type is never built.
        if (expr == null || expr.length() == 0 || type == null || type == FilterType.UNKNOWN) {
            throw new IllegalArgumentException(String.format("Invalid filter expression ('%s') and/or type ('%s')", expr, type));
        }

        filterExpression = expr;
        filterType = type;

        //create a default, 'empty' pattern
        pattern = Pattern.compile("^$");
    }

    /**
     * Sets the filtering pattern after ensuring it is not null.
     * @param p - pattern to use for filtering
     */
    public void setPattern(Pattern p) {
        // Null keeps the current pattern.
        if (p == null) {
            return;
        }
        pattern = p;
    }

    /**
     * Gets the String expression used by this filter
     * @return - regular expression string used as the basis for this pattern
     */
    public String getFilterExpression() {
        return filterExpression;
    }

    /**
     * Gets the Pattern being used by this filter to filter URLs
     * @return - pattern being used in the filtering
     */
    public java.util.regex.Pattern getPattern() {
        return pattern;
    }

    /**
     * Get the filter type for this filter
     * @return - type of the filter (used to indicate what to return when a match is made)
     */
    public FilterType getFilterType() {
        return filterType;
    }
}
