/*
 * Builds a load-more footer row: a centered horizontal layout holding a progress spinner and a
 * hint text, both created in code. The parent layout reports state codes to onStateChanged, which
 * swaps the hint text and shows or hides the spinner. Callers can set a custom empty hint,
 * overwrite the text directly, or set a flag through checkAutoLoad that blanks the text shown for
 * state 4.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.evvilio.zennedor.R;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;

public class LoadMoreFooter extends LoadMoreLayout {
    private boolean noMore;
    private ProgressBar progressBar;
    private SpannableString emptyHint;
    private TextView hintView;

    /**
     * 添加页脚布局
     */
    private void setupClickListener() {
        // Child views are created only outside the layout editor, so in edit mode hintView and
        // progressBar stay null and only this padding and sizing apply.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getContext().getResources().getDisplayMetrics().density;
        // One dp in pixels: at density 3 this is 3, giving 3px top padding, 6px bottom padding and
        // a 3px minimum height.
        int padding10 = (int)(1 * density);
        setPadding(0, padding10, 0, padding10 * 2);
        setMinimumHeight(padding10);
        if (!isInEditMode()) {
            hintView = new TextView(getContext());

            // 上拉提示文字
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            hintView.setGravity(Gravity.CENTER);
            hintView.setLayoutParams(params);
            // Adds 3dp of extra line spacing and keeps the multiplier at 1, so multi-line hints
            // are spread slightly.
            hintView.setLineSpacing(3 * density, 1);
            // Left padding of 2dp keeps the text apart from the spinner added before it.
            hintView.setPadding(padding10 * 2, 0, 0, 0);

            progressBar = new ProgressBar(getContext());
            LinearLayoutCompat.LayoutParams progressParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(progressParams);

            // The spinner is added first, so it sits to the left of the hint text.
            addView(progressBar);
            addView(hintView);

            hintView.setText(R.string.hint_view_text_0918);
            // Starts with the same text and hidden spinner that state 0 sets.
            progressBar.setVisibility(View.GONE);
        }
    }

    public LoadMoreFooter(Context context) {
        super(context);
        setupClickListener();
    }

    public LoadMoreFooter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupClickListener();
    }

    public LoadMoreFooter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupClickListener();
    }

    public LoadMoreFooter(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        setupClickListener();
    }

    @Override
    protected void onStateChanged(int newState, int oldState) {
        // Only state 1 shows the spinner; any code outside 0 to 5 leaves the text and spinner
        // unchanged.
        switch (newState) {
            case 0:
                hintView.setText(R.string.hint_view_text_0918);
                progressBar.setVisibility(GONE);
                break;
            case 1:
                hintView.setText(R.string.hint_view_text_0916);
                progressBar.setVisibility(VISIBLE);
                break;
            case 2:
                hintView.setText(R.string.hint_view_text_0919);
                progressBar.setVisibility(GONE);
                break;
            case 3:
                hintView.setText(R.string.hint_view_text_0915);
                progressBar.setVisibility(GONE);
                break;
            case 4:
                hintView.setText(getNoMoreText());
                progressBar.setVisibility(GONE);
                break;
            case 5:
                // A custom hint set through setEmptyHint wins; a null or zero-length one falls
                // back to the string resource.
                if (!TextUtils.isEmpty(emptyHint)) {
                    hintView.setText(emptyHint);
                } else {
                    hintView.setText(R.string.hint_view_text_0914);
                }
                progressBar.setVisibility(GONE);
                break;
        }
    }

    public void checkAutoLoad() {
        // Nothing in this class sets the flag back to false, so once called, state 4 keeps showing
        // an empty text.
        noMore = true;
    }

    public SpannableString getEmptyHint() {
        return emptyHint;
    }

    public String getNoMoreText() {
        // Returns "" once checkAutoLoad has run, otherwise the resource text.
        return noMore ? "" : getContext().getString(R.string.get_no_more_text_0917);
    }

    public void setEmptyHint(SpannableString emptyHint) {
        this.emptyHint = emptyHint;
    }

    public void setTextShow(String text) {
        // The text stays until the next state change overwrites it.
        hintView.setText(text);
    }
}
