/*
 * Collects an IPv4 address and a port number and passes them to a listener. onCreate reads the
 * title and starting values from the argument Bundle. onViewCreated installs input filters that
 * refuse edits which cannot lead to a valid address or an in-range port. Text watchers on both
 * fields re-run updateConfirmEnabled, so OK is enabled only while the address is valid and the
 * port is non-empty. OK passes the values to the listener and closes the dialog, Cancel only
 * closes it, and the soft keyboard is requested shortly after the dialog starts.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

import app.log.Logger;
import app.util.IpValidator;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.BiConsumer;

import org.angmarch.views.R;

public class IpPortDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = IpPortDialog.class.getSimpleName();
    private String title;
    private String ip;
    /**
     * Null when no arguments were given. When arguments exist but no port was stored,
     * Bundle.getInt yields 0, which onViewCreated treats as having no starting port.
     */
    private Integer port;
    private EditText ipEdit, portEdit;
    private Button confirmButton;

    /**
     * Receives the address text and the parsed port when OK is pressed. Anything it throws is
     * printed, and the dialog still closes.
     */
    private BiConsumer<String, Integer> ipPortListener;

    /**
     * Runs after every edit of either field and once at the end of onViewCreated, so the button
     * state already matches any prefilled values.
     */
    private void updateConfirmEnabled() {
        String ipString = ipEdit.getText().toString();
        String portString = portEdit.getText().toString();
        Integer portValue = !TextUtils.isEmpty(portString) ? Integer.parseInt(portString) : null;
        confirmButton.setEnabled(!TextUtils.isEmpty(ipString) && IpValidator.isValidIp(ipString) && portValue != null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("key_title");
            ip = bundle.getString("key_ip");
            port = bundle.getInt("key_port");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.ok_btn:
                if (ipPortListener != null) {
                    String ipString = ipEdit.getText().toString();
                    // OK is enabled only while the port text is non-empty, so this parse never
                    // receives an empty string.
                    Integer portValue = Integer.parseInt(portEdit.getText().toString());
                    // BiConsumer.accept declares a checked Exception, so the call has to be
                    // wrapped.
                    try {
                        ipPortListener.accept(ipString, portValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");

        // 显示输入法
        if (ipEdit != null) {
            // The keyboard is requested half a second later. By then the fragment may be detached,
            // so getActivity is checked for null inside the delayed task.
            ipEdit.postDelayed(() -> {
                FragmentActivity activity2 = getActivity();
                if (activity2 != null)
                    OrderDisplayHelper.showKeyboard(activity2, ipEdit);
            }, 500);
        }
    }

    public void setIpPortListener(BiConsumer<String /* ip */, Integer /* port */> listener) {
        this.ipPortListener = listener;
    }

    /**
     * The title is always stored. The ip and port are stored only when they are non-null.
     */
    public static IpPortDialog newInstance(String title, String ip, Integer port) {
        IpPortDialog dialog = new IpPortDialog();
        Bundle args = new Bundle();
        args.putString("key_title", title);
        if (ip != null)
            args.putString("key_ip", ip);
        if (port != null)
            args.putInt("key_port", port);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ip_port_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");
        TextView titleText = view.findViewById(R.id.title);
        Button cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        ipEdit = view.findViewById(R.id.ip_et);
        portEdit = view.findViewById(R.id.port_et);

        // 只允许输入 IPv4 地址格式，每段不超过 255
        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Deletions, where the source is empty, pass through without any check.
                        if (end > start) {
                            String destTxt = dest.toString();
                            // Builds the text the field would hold after the edit. The check
                            // therefore covers pastes and edits in the middle of the text, not
                            // only the typed character.
                            String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                            // Accepts one to four dot-separated groups of one to three digits, and
                            // the last dot may still have no group after it. So "10." and "10.0.1"
                            // pass, while "10..1" and ".1" are refused.
                            if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                                return "";
                            } else {
                                // split drops trailing empty strings, so "10." yields only "10"
                                // and valueOf never sees an empty group. Returning "" discards the
                                // edit: typing "6" after "25" gives "256", which is refused.
                                String[] splits = resultingTxt.split("\\.");
                                for (String split : splits) {
                                    if (Integer.valueOf(split) > 255) {
                                        return "";
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }
        };

        ipEdit.setFilters(filters);
        ipEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        portEdit.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 65535.0)});
        portEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        if (!TextUtils.isEmpty(ip))
            ipEdit.setText(ip);

        // A port of 0, which is also what a missing port argument produces, leaves the field
        // empty.
        if (port != null && port > 0)
            portEdit.setText(String.valueOf(port));

        updateConfirmEnabled();
    }
}
