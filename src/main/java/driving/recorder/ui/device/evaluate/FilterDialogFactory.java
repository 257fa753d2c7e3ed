/*
 * Supplies a singleton no-argument function that builds a new FilterDialogFragment on each invoke,
 * used as the factory for a lazily created dialog.
 */
package driving.recorder.ui.device.evaluate;

import app.evaluation.FilterDialogFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FilterDialogFactory extends Lambda<FilterDialogFragment> implements Function0<FilterDialogFragment> {
   public static final FilterDialogFactory instance = new FilterDialogFactory();

   FilterDialogFactory() {
      super(0);
   }

   @Override
   public final FilterDialogFragment invoke() {
      return new FilterDialogFragment();
   }
}
