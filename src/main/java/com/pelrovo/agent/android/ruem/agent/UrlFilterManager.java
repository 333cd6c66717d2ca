package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Loads the numbered UrlFilter.N properties (read as urlFilter.N, since decryptProperties lowers the
 * first letter of every key) into an ordered filter list and rewrites request
 * descriptions with the first filter that matches.
 */
public class UrlFilterManager implements Runnable {
    private final static String LOGTAG = AgentConfig.logPrefix + UrlFilterManager.class.getSimpleName();

    protected volatile Properties properties = null;
    protected List<UrlFilter> filters = new ArrayList<UrlFilter>();
    /**
     * Replaced on each initialize that has a filter 0; otherwise the previous instance, possibly
     * null, stays.
     */
    protected static UrlFilterManager instance = null;

    /**
     * Create or modify the singleton instance property set used to manage filters.
     * @param p - runtime properties from which to extract filter information if available
     */
    public static void initialize(Properties p) {
        if (p == null) {
            return;
        }

        //if first filter in list is present, assume we can initialize with properties
        String filt1 = p.getProperty("urlFilter.0.UrlName");
        // Only a non-empty filter 0 triggers loading, because numbering must start at 0.
        if (filt1 != null && filt1.length() > 0) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG, String.format("First filter expression is '%s', initializing", filt1));
            }
            instance = new UrlFilterManager();
            instance.properties = p;
            //startup the patter manager to load and compile the pattern(s)
            instance.run();
        }
    }

    /**
     * Get the UrlFilterManager instance
     * @return - the single UrlFilterManager, or null if not initialized
     */
    public static UrlFilterManager getInstance() {
        return instance;
    }

    @Override
    public void run() {
        UrlFilter.FilterType type = UrlFilter.FilterType.UNKNOWN;
        String expression;
        boolean available;
        int index = 0;
        // Reads indexes upward from 0 and stops at the first missing or empty expression. With
        // filters 0, 1 and 3, only 0 and 1 load. A filter with a bad type is logged and skipped,
        // but the index still advances.
        do {
            String key = "urlFilter." + index + ".UrlName";
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG, String.format("Getting property '%s'", key));
            }
            expression = properties.getProperty(key);
            available = (expression != null && expression.length() > 0);
            if (available) {
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOGTAG, String.format(Locale.getDefault(), "Filter expression %d is '%s'", index, expression));
                }
                String t = properties.getProperty("urlFilter." + index + ".Filter");
                type = UrlFilter.FilterType.fromString(t);
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOGTAG, "Filter type is " + type);
                }
                try {
                    filters.add(new UrlFilter(expression, type));
                } catch (Exception e) {
                    Utility.zlogE(LOGTAG, String.format("Can't add '%s' filter: %s", expression, e.toString()));
                }
                index++;
            }
        }
        while (available && type != null && expression.length() > 0);

        //compile all of the filter patterns
        for (UrlFilter filter : filters) {
            try {
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOGTAG, String.format("Compiling/Setting filter pattern using '%s'", filter.getFilterExpression()));
                }
                filter.setPattern(Pattern.compile(filter.getFilterExpression()));
            } catch (PatternSyntaxException pex) {
                Utility.zlogE(LOGTAG, String.format("Can't compile regex pattern from '%s'", filter.getFilterExpression()));
            }
        }
    }

    /**
     * Get the number of filters in this manager
     * @return - number of managed filters
     */
    public int getFilterCount() {
        return filters.size();
    }

    /**
     * Get the file portion of the URL without any request parameters included
     * @param u - URL object constructed from source
     * @return - file name from the source URL
     */
    protected String getFileName(URL u) {
        // Returns the last path segment: "/a/b/c.js" gives "c.js", and a trailing slash gives "".
        // A null result from trimWebRequest gives "".
        String f = Utility.trimWebRequest(u.getFile());
        String file = null;
        if (f == null) {
            file = "";
        } else if (f.contains("/")) {
            file = f.substring(f.lastIndexOf("/") + 1);
        } else {
            file = f;
        }
        return file;
    }

    /**
     * Filter the reqDesc value based on the regex expressions and filters
     * @param reqDesc - request description (i.e. URI requested by the user)
     * @param url - URL representation for reqDesc to be filtered
     * @return - reqDesc if no filter matches; otherwise the original, server only, file only
     *            or server+'/'+file string, or null for a NONE filter
     */
    public String filterRequest(String reqDesc, URL url) {
        String filteredResult = reqDesc;

        // With no filters, reqDesc is returned unchanged.
        if (filters.size() > 0) {
            try {
                //handle the filtering here
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOGTAG, String.format("Looking for matching filter using '%s'", reqDesc));
                }
                Matcher matcher = null;
                UrlFilter filter = null;
                boolean found = false;

                //iterate over all filters until one is found that matches,
                //or until none are found.
                for (int i = 0; !found && i < filters.size(); i++) {
                    filter = filters.get(i);
                    matcher = filter.getPattern().matcher(reqDesc);
                    if (matcher.find()) {
                        found = true;
                        if (AgentConfig.DEBUG) {
                            Utility.zlogD(LOGTAG, String.format("Matched reqDesc '%s' against filter expression '%s'",
                                    reqDesc, filter.getFilterExpression()));
                        }

                        //build the string based on filter type
                        if (filter.getFilterType() == UrlFilter.FilterType.ALL) {
                            //no work needed for ALL case
                        } else if (filter.getFilterType() == UrlFilter.FilterType.SERVER) {
                            filteredResult = url.getHost();
                        } else if (filter.getFilterType() == UrlFilter.FilterType.FILE) {
                            filteredResult = getFileName(url);
                        } else if (filter.getFilterType() == UrlFilter.FilterType.SERVER_PLUS_FILE) {
                            filteredResult = url.getHost() + "/" + getFileName(url);
                        } else if (filter.getFilterType() == UrlFilter.FilterType.NONE) {
                            // A NONE match returns null, so callers must handle null.
                            filteredResult = null;
                        }
                    }
                }

                if (AgentConfig.DEBUG) {
                    if (matcher == null) {
                        Utility.zlogD(LOGTAG, "Matcher is null. Filter count is " + filters.size());
                    } else if (!found) {
                        Utility.zlogD(LOGTAG, "No matching filter found. Filter count is " + filters.size());
                    } else {
                        Utility.zlogD(LOGTAG, String.format("Returning '%s' based on filter type %s", filteredResult, filter.getFilterType()));
                    }
                }
            } catch (Exception ex) {
                Utility.zlogE(LOGTAG, "Error when checking for pattern match: " + ex.toString(), ex);
            }
        }
        return filteredResult;
    }
}
