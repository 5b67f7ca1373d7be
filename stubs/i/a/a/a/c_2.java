package i.a.a.a;

import android.content.Context;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

/**
 * ToastCompat (me.drakeet.support:toastcompat) under the name the app calls.
 */
public class c_2 {

    /** makeText */
    public static Toast a(Context context, CharSequence text, int duration) {
        return ToastCompat.makeText(context, text, duration);
    }
}
