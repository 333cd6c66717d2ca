/*
 * Contract for font and background colour values derived from a Style, returned as nullable
 * Integers.
 */
package com.pelrovo.onealert.group.html;

import com.pelrovo.onealert.group.html.style.Style;

public interface ContrastPatcher {

	public Integer patchFontColor(Style style);

	public Integer patchBackgroundColor(Style style);

}
