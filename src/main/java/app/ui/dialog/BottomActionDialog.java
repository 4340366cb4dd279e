/*
 * Shows a full-width sheet of up to four action buttons, each visible only when a click listener
 * has been set for it. Callers set listeners and optional texts through the setters. show() then
 * reads those fields, binds the buttons and hides the rest as GONE, so changes take effect only at
 * the next show(). reset() clears all eight fields so the same instance can be reused with a new
 * set of actions.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvilio.zennedor.R;

public class BottomActionDialog extends Dialog {
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;
    /**
     * These listeners are package-private, unlike the texts. show() wraps each one in its own
     * listener that also dismisses the dialog.
     */
    View.OnClickListener firstClickListener;
    View.OnClickListener secondClickListener;
    View.OnClickListener thirdClickListener;
    View.OnClickListener fourthClickListener;

    public BottomActionDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_bottom_action);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.share_animStyle);
        // The window is sized after setContentView. Width -1 is MATCH_PARENT and height -2 is
        // WRAP_CONTENT, so the sheet spans the screen and is as tall as its visible buttons.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // y gets the full display height in pixels, for example 1920 on a 1080x1920 portrait
        // screen, while x stays 0.
        layoutParams.y = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.getWindow().setAttributes(layoutParams);
    }

    public void setThirdClickListener(View.OnClickListener listener) {
        this.thirdClickListener = listener;
    }

    public void setFourthClickListener(View.OnClickListener listener) {
        this.fourthClickListener = listener;
    }

    public void setSecondClickListener(View.OnClickListener listener) {
        this.secondClickListener = listener;
    }

    public void setFirstClickListener(View.OnClickListener listener) {
        this.firstClickListener = listener;
    }

    @Override
    public void show() {
        // The buttons are looked up on every show(), which works because the content view was
        // already set in the constructor.
        firstButton = findViewById(R.id.first_btn);
        secondButton = findViewById(R.id.second_btn);
        thirdButton = findViewById(R.id.third_btn);
        fourthButton = findViewById(R.id.fourth_btn);
        if (firstClickListener != null) {
            // A null text skips setText, so the button keeps whatever it showed last. That is
            // either the layout's text or a text from an earlier show(), which reset() does not
            // undo.
            if (firstText != null) {
                firstButton.setText(firstText);
            }
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the first three buttons the dialog is dismissed before the caller's
                    // listener runs.
                    dismiss();
                    firstClickListener.onClick(v);
                }
            });
            firstButton.setVisibility(View.VISIBLE);
        } else {
            firstButton.setVisibility(View.GONE);
        }
        if (secondClickListener != null) {
            if (secondText != null) {
                secondButton.setText(secondText);
            }
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    secondClickListener.onClick(v);
                }
            });
            secondButton.setVisibility(View.VISIBLE);
        } else {
            secondButton.setVisibility(View.GONE);
        }
        if (thirdClickListener != null) {
            if (thirdText != null) {
                thirdButton.setText(thirdText);
            }
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    thirdClickListener.onClick(v);
                }
            });
            thirdButton.setVisibility(View.VISIBLE);
        } else {
            thirdButton.setVisibility(View.GONE);
        }
        if (fourthClickListener != null) {
            if (fourthText != null) {
                fourthButton.setText(fourthText);
            }
            fourthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other three, the fourth button runs its listener first and
                    // dismisses afterwards, so the listener sees the dialog still showing.
                    fourthClickListener.onClick(v);
                    dismiss();
                }
            });
            fourthButton.setVisibility(View.VISIBLE);
        } else {
            fourthButton.setVisibility(View.GONE);
        }
        // super.show() comes last so the window appears with the visibility and texts already
        // applied.
        super.show();
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    /**
     * Clears texts and listeners only. The next show() therefore hides all four buttons unless new
     * listeners are set first.
     */
    public void reset() {
        this.firstText = null;
        this.secondText = null;
        this.thirdText = null;
        this.fourthText = null;
        this.firstClickListener = null;
        this.secondClickListener = null;
        this.thirdClickListener = null;
        this.fourthClickListener = null;
    }

}
