/*
 * Connects NotifyFilterQueryDialogFragment's twenty-two button fields to their views and later
 * disconnects them. ButterKnife.bind in the dialog builds this class with the fragment and its
 * inflated view; the constructor looks up every id and stores the result in the matching field,
 * and unbind sets each of those fields back to null, once. The target reference is the only state,
 * and its being null marks the binding as already released.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

/**
 * Bounded to the dialog type so any subclass of it reuses the same field assignments.
 */
public class NotifyFilterQueryDialogFragment_ViewBinding<T extends NotifyFilterQueryDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails at once when an id is missing from the layout or is not a Button, and the
   * quoted field name labels that error.
   */
  public NotifyFilterQueryDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", Button.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.button4, "field 'button4'", Button.class);
    target.button5 = Utils.findRequiredViewAsType(source, R.id.button5, "field 'button5'", Button.class);
    target.button6 = Utils.findRequiredViewAsType(source, R.id.button6, "field 'button6'", Button.class);
    target.button7 = Utils.findRequiredViewAsType(source, R.id.button7, "field 'button7'", Button.class);
    target.button8 = Utils.findRequiredViewAsType(source, R.id.button8, "field 'button8'", Button.class);
    target.button9 = Utils.findRequiredViewAsType(source, R.id.button9, "field 'button9'", Button.class);
    target.button01 = Utils.findRequiredViewAsType(source, R.id.button01, "field 'button01'", Button.class);
    target.button02 = Utils.findRequiredViewAsType(source, R.id.button02, "field 'button02'", Button.class);
    target.button03 = Utils.findRequiredViewAsType(source, R.id.button03, "field 'button03'", Button.class);
    target.button04 = Utils.findRequiredViewAsType(source, R.id.button04, "field 'button04'", Button.class);
    target.button05 = Utils.findRequiredViewAsType(source, R.id.button05, "field 'button05'", Button.class);
    target.button06 = Utils.findRequiredViewAsType(source, R.id.button06, "field 'button06'", Button.class);
    target.button07 = Utils.findRequiredViewAsType(source, R.id.button07, "field 'button07'", Button.class);
    target.button08 = Utils.findRequiredViewAsType(source, R.id.button08, "field 'button08'", Button.class);
    target.button09 = Utils.findRequiredViewAsType(source, R.id.button09, "field 'button09'", Button.class);
    target.button10 = Utils.findRequiredViewAsType(source, R.id.button10, "field 'button10'", Button.class);
    target.button11 = Utils.findRequiredViewAsType(source, R.id.button11, "field 'button11'", Button.class);
    target.button12 = Utils.findRequiredViewAsType(source, R.id.button12, "field 'button12'", Button.class);
    target.button13 = Utils.findRequiredViewAsType(source, R.id.button13, "field 'button13'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the fragment no longer holds these views.
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;
    target.button01 = null;
    target.button02 = null;
    target.button03 = null;
    target.button04 = null;
    target.button05 = null;
    target.button06 = null;
    target.button07 = null;
    target.button08 = null;
    target.button09 = null;
    target.button10 = null;
    target.button11 = null;
    target.button12 = null;
    target.button13 = null;

    // Clearing target last is what makes a repeat call hit the check above.
    this.target = null;
  }
}
