package com.pelrovo.onealert.group.html;

/**
 * Stand-in for the HtmlSpanner library's font family (not served); FontResolver names it, nothing
 * calls a member of it.
 */
public class FontFamily {
}
