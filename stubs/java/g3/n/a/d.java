// Stand-in for the toast library that the code references under the short name g3.n.a.d (the
// library is not identified): a plain text toast; the icon is not drawn.
package g3.n.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class d {

    private final Context context;

    public d(Context context) {
        this.context = context;
    }

    /** Shows text; durations above 2 s use the long toast. */
    public void a(String text, Drawable icon, long duration) {
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
