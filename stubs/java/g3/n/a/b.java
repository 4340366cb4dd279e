// Stand-in for the progress-dialog library that the code references under the short name g3.n.a.b
// (the library is not identified, so nothing served can replace it): a dialog with a horizontal
// progress bar and a line of text, built by b.d.
package g3.n.a;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class b {

    private final Dialog dialog;
    private final ProgressBar bar;
    private final TextView text;

    private b(d builder) {
        dialog = new Dialog(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        bar = new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setIndeterminate(builder.style != 1);
        text = new TextView(builder.context);
        text.setMaxLines(builder.lines);
        layout.addView(bar);
        layout.addView(text);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                builder.size > 0 ? builder.size : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
    }

    /** Sets the progress and its text; show opens the dialog when it is closed. */
    public void a(int progress, String message, boolean show) {
        bar.setProgress(progress);
        text.setText(message);
        if (show && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Whether the dialog is showing. */
    public boolean b() {
        return dialog.isShowing();
    }

    /** Closes the dialog. */
    public void a() {
        dialog.dismiss();
    }

    public static class d {
        private final Context context;
        private int style;
        private int size;
        private int lines = 1;

        public d(Context context) {
            this.context = context;
        }

        /** Display style: 1 shows the progress, anything else an indeterminate bar. */
        public d f(int style) {
            this.style = style;
            return this;
        }

        /** Width of the dialog's content in pixels. */
        public d n(int size) {
            this.size = size;
            return this;
        }

        /** Lines of text under the bar. */
        public d l(int lines) {
            this.lines = lines;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
