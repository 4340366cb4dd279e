/*
 * Lets the user build and confirm an 11-digit serial made of an eight-digit yyyyMMdd date followed
 * by a three-digit number from 001 to 999. The number pad's OK turns a short entry into today's
 * date plus a padded number, or checks a full 11-digit entry. The next and previous buttons step
 * the number up and down, and the date button moves the date back one day. The serial is shown
 * grouped with spaces, and each handler strips the spaces before slicing at offsets 8 and 11. A
 * text watcher keeps all four action buttons disabled while the text is empty, and done hands the
 * serial without spaces to the confirm callback.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.ui.widget.InputNumberSequenceKeyBoard;
import com.evvilio.network.util.DateUtils;

import app.log.Logger;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.angmarch.views.R;

public class SerialNumberDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = SerialNumberDialog.class.getSimpleName();
    /**
     * Prints both today's date for new serials and shifted dates, so it fixes the format of the
     * eight-digit date part.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private InputNumberSequenceKeyBoard sequenceKeyboard;

    private TextView sequenceText;
    private Button confirmButton, nextButton, prevButton, dateShiftButton;

    /**
     * Optional starting serial. It is shown only if parseSequence accepts it and is otherwise
     * dropped without a message.
     */
    private String initValue;

    public static SerialNumberDialog newInstance(String initValue) {
        SerialNumberDialog dialog = new SerialNumberDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        if (initValue != null)
            args.putString("initValue", initValue);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            initValue = bundle.getString("initValue", null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.dialog_close_btn:
                // 关闭
                dismiss();
                break;
            case R.id.done_btn: {
                // 确认
                String actionValue = sequenceText.getText().toString().replaceAll("\\s", "");
                if (confirmCallback != null) {
                    try {
                        confirmCallback.accept(actionValue);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.ok_btn: {
                String inputString = sequenceKeyboard.getSequenceTv().getText().toString();
                // Accepts only a short number of 1 to 3 digits or a full 11-digit serial. Entries
                // of 4 to 10 digits get the invalid-number toast.
                if (inputString.length() == 1 || inputString.length() == 2 || inputString.length() == 3 || inputString.length() == 11) {
                    String sequence = null;
                    // A short entry becomes a number on today's date: "7" gives the eight-digit
                    // current date followed by "007", shown as yyyy MM dd 007. Zero is refused
                    // because numbers start at 1.
                    if (inputString.length() <= 3) {
                        int snIndex = Integer.parseInt((inputString));
                        if (snIndex == 0) {
                            ToastUtils.showResource(R.string.tip_invalid_serial_number);
                            break;
                        }
                        sequence = DateUtils.format(dateFormat, DateUtils.getCurrentTime()) + String.format("%03d", snIndex);
                        sequence = formatSequence(sequence);
                    } else if (inputString.length() == 11)
                        sequence = parseSequence(inputString, true);

                    // Null means parseSequence refused the entry and has already shown its toast.
                    // In that case the keypad text is kept so it can be corrected.
                    if (sequence != null) {
                        sequenceKeyboard.clearText();
                        sequenceText.setText(sequence);
                    }
                } else
                    ToastUtils.showResource(R.string.tip_invalid_serial_number);
                break;
            }
            case R.id.next_date_btn: { // 下一唯一码
                // The slices assume the text without spaces is eight date digits followed by a
                // three-digit number, which is the shape formatSequence groups.
                String normalizedInput = sequenceText.getText().toString().replaceAll("\\s", "");
                String dateStr = normalizedInput.substring(0, 8);
                int serialNumber = Integer.parseInt(normalizedInput.substring(8, 11));

                serialNumber += 1;
                // Stops at 999, because the next step would need four digits. For example, 042
                // becomes 043, while 999 stays as it is.
                if (serialNumber > 999)
                    break;

                String result = dateStr + String.format("%03d", serialNumber);
                sequenceText.setText(formatSequence(result));
                break;
            }
            case R.id.pre_date_btn: { // 上一唯一码
                String normalizedInput = sequenceText.getText().toString().replaceAll("\\s", "");
                String dateStr = normalizedInput.substring(0, 8);
                int serialNumber = Integer.parseInt(normalizedInput.substring(8, 11));

                serialNumber -= 1;
                // Stops at 001, because 000 is not a valid number. For example, 043 becomes 042.
                if (serialNumber < 1)
                    break;

                String result = dateStr + String.format("%03d", serialNumber);
                sequenceText.setText(formatSequence(result));
                break;
            }
            // Moves the date part back one day and keeps the three-digit number unchanged.
            case R.id.sequence_increase: { // 日期减一天
                String normalizedInput = sequenceText.getText().toString().replaceAll("\\s", "");
                String dateStr = normalizedInput.substring(0, 8);
                String serialNumber = normalizedInput.substring(8, 11);

                // A date that does not parse as yyyyMMdd is reported with its digits, and the
                // serial is left unchanged.
                Date dateObject = DateUtils.parseStrToDate(dateStr, "yyyyMMdd", false);
                if (dateObject == null) {
                    ToastUtils.show(getString(R.string.tip_invalid_serial_number_date, dateStr));
                    break;
                }

                long timeMillis = DateUtils.getTimeAfterDay(dateObject, Calendar.DAY_OF_YEAR, -1);
                // 时间不能早于 2000-01-01
                if (timeMillis < 946656000L)
                    break;

                // 上一个日期
                dateStr = DateUtils.format(dateFormat, timeMillis);
                sequenceText.setText(formatSequence(dateStr + serialNumber));
                break;
            }
        }
    }

    // 格式化序列号
    private String formatSequence(String sequence) {
        // Groups exactly 11 digits as 4-2-2-3, so "12345678901" becomes "1234 56 78 901". Any
        // other text comes back unchanged, because the pattern must match the whole string.
        return sequence.replaceFirst("^(\\d{4})(\\d{2})(\\d{2})(\\d{3})$", "$1 $2 $3 $4");
    }

    // 解析格式化后的序列号
    private String parseSequence(String inputSequence, boolean toast) {
        // A value shorter than 11 characters is refused like an invalid date.
        String dateNumbers = inputSequence.length() < 11 ? "" : inputSequence.substring(0, 8);
        // The date part must be eight digits that begin with "20" and form a real calendar date.
        // Any failure returns null, with a toast only when toast is true.
        if (!dateNumbers.matches("^\\d{4}\\d{2}\\d{2}$")
                || !dateNumbers.startsWith("20")
                || DateUtils.parseStrToDate(dateNumbers, "yyyyMMdd", false) == null) {
            if (toast)
                ToastUtils.showResource(R.string.tip_invalid_sequence);
            return null;
        }

        // A number part of 000 is refused even when the date is valid.
        int snIndex = Integer.parseInt(inputSequence.substring(8, 11));
        if (snIndex == 0) {
            if (toast)
                ToastUtils.showResource(R.string.tip_invalid_serial_number);
            return null;
        }

        return formatSequence(inputSequence);
    }

    /**
     * Receives the confirmed serial without spaces. If it throws, the dialog stays open.
     */
    private Consumer<String> confirmCallback;

    public void setConfirmCallback(Consumer<String> callback) {
        this.confirmCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_serial_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");
        setClickListener(view, R.id.done_btn, this);
        setClickListener(view, R.id.close_btn, this);
        setClickListener(view, R.id.dialog_close_btn, this);
        setClickListener(view, R.id.next_date_btn, this);
        setClickListener(view, R.id.pre_date_btn, this);
        setClickListener(view, R.id.sequence_increase, this);

        sequenceKeyboard = view.findViewById(R.id.number_keyboard);
        confirmButton = view.findViewById(R.id.done_btn);
        nextButton = view.findViewById(R.id.next_date_btn);
        prevButton = view.findViewById(R.id.pre_date_btn);
        dateShiftButton = view.findViewById(R.id.sequence_increase);
        sequenceText = view.findViewById(R.id.sequence);
        sequenceText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });

        if (initValue != null) {
            // toast is false here, so an unusable initial value is dropped without a message.
            String sequence = parseSequence(initValue, false);
            if (sequence != null)
                sequenceText.setText(sequence);
        }

        // The number pad's OK is routed through onClick, the same switch that handles the dialog's
        // own buttons.
        sequenceKeyboard.setOnClickListenerOk(this::onClick);
        updateButtonStates();
    }

    /**
     * Keeps next, previous and the date button from slicing empty text, and keeps done from
     * confirming nothing.
     */
    private void updateButtonStates() {
        if (TextUtils.isEmpty(sequenceText.getText().toString())) {
            confirmButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            dateShiftButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
            dateShiftButton.setEnabled(true);
        }
    }
}
