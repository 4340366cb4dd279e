/*
 * Shows a choice between a Bluetooth and a USB label printer, with the button for the current
 * printer marked selected. newInstance stores that printer value in the arguments and onCreate
 * reads it. onViewCreated then compares it with the LabelPrint.Printer values. Each button
 * forwards its tap to the matching listener, if one is set, and then dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.model.LabelPrint;

public class PrinterTypeDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = PrinterTypeDialog.class.getSimpleName();

    private static final String BUNDLE_PRINTER_KEY = "defaultPrinter";

    /**
     * These are plain fields outside the arguments, so only the instance they were set on calls
     * them.
     */
    private View.OnClickListener bluetoothListener;
    private View.OnClickListener usbListener;

    /**
     * Holds the printer value from the arguments, or 0 when the key or the arguments are missing.
     * In that case neither button is selected unless a LabelPrint.Printer value equals 0.
     */
    private int selectedPrinter;

    public static PrinterTypeDialog newInstance(int defaultPrinter) {
        PrinterTypeDialog f = new PrinterTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PRINTER_KEY, defaultPrinter);
        f.setArguments(bundle);
        return f;
    }

    public void setBluetoothListener(View.OnClickListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    public void setUsbListener(View.OnClickListener usbListener) {
        this.usbListener = usbListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title; GoodsInputDialog uses the same style resource.
        setStyle(STYLE_NO_TITLE, R.style.set_style_0313);

        Bundle args = getArguments();
        if (args != null) {
            selectedPrinter = args.getInt(BUNDLE_PRINTER_KEY, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss() runs after either choice, whether or not a listener was set.
        switch (v.getId()) {
            case R.id.btn_bluetooth:
                if (bluetoothListener != null) {
                    bluetoothListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_usb:
                if (usbListener != null) {
                    usbListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_barcode_printer_type_select, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the base implementation.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnBT, btnUSB;
        btnBT = view.findViewById(R.id.btn_bluetooth);
        btnBT.setOnClickListener(this);
        btnUSB = view.findViewById(R.id.btn_usb);
        btnUSB.setOnClickListener(this);

        // Each button's selected state is set separately, so a value matching neither Printer
        // entry leaves both unselected.
        btnBT.setSelected(selectedPrinter == LabelPrint.Printer.BLUETOOTH.getValue());
        btnUSB.setSelected(selectedPrinter == LabelPrint.Printer.USB.getValue());
    }
}
