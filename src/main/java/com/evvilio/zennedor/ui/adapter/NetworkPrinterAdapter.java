/*
 * Lists discovered network printers as checkable rows and records the user's choice on each
 * printer item. bindItem tags the check box with the printer, so onCheckedChanged can update that
 * printer's checked flag and pass it to the callback. setListener can replace the callback after
 * construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NetworkPrinterInfo;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class NetworkPrinterAdapter<T extends NetworkPrinterInfo> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<NetworkPrinterInfo> listener;

    public NetworkPrinterAdapter(ValueCallback<NetworkPrinterInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the printer that bindItem last bound to this check box.
        NetworkPrinterInfo item = (NetworkPrinterInfo) buttonView.getTag();
        item.checked = isChecked;
        if (listener != null) {
            listener.accept(item);
        }
    }

    public void setListener(ValueCallback<NetworkPrinterInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T printerInfo) {
        TextView macTv = findView(holder, R.id.title);
        TextView ipTv = findView(holder, R.id.tv_desc);
        CheckBox checkBox = findView(holder, R.id.checkbox);

        // With a MAC address the title shows the MAC and a second line shows the IP. Without one,
        // the IP moves to the title and the second line is hidden.
        if (!TextUtils.isEmpty(printerInfo.getMac())) {
            macTv.setText(printerInfo.getMac());
            ipTv.setText(printerInfo.getIp());
            ipTv.setVisibility(View.VISIBLE);
        } else {
            macTv.setText(printerInfo.getIp());
            ipTv.setVisibility(View.GONE);
        }

        checkBox.setTag(printerInfo);
        // Detaching the listener before setChecked keeps a recycled row's restored state from
        // being reported as a user change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(printerInfo.isChecked());
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_t_ip_discovery_item;
    }
}
