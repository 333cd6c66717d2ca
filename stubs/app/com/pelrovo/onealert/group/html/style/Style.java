package com.pelrovo.onealert.group.html.style;

/**
 * Stand-in for the HtmlSpanner library's style (not served); ContrastPatcher names it, nothing
 * calls a member of it.
 */
public class Style {
}
