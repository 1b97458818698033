package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's spinner calls the item-selected listener inside setSelection, before the spinner
 * has laid out its new items; a phone calls it after the next layout. The app's listeners read
 * the shown item view, so the host here behaves like the phone.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinnerShadow extends ShadowAbsSpinner {
    @RealObject
    AbsSpinner realSpinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
