/*
 * Contract for looking up a FontFamily by name, and for a default and a monospace one.
 */
package com.pelrovo.onealert.group.html;

public interface FontResolver {

	public FontFamily getFont(String name);

	public FontFamily getDefaultFont();

	public FontFamily getMonoSpaceFont();

}
