/*
 * Shows the text from the page parameters in an editable field and sends the whole text to
 * textListener after every edit; getText reads the field on demand.
 */
package app.goods.picker;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.TextPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueConsumer;

public class TextInputFragment extends BaseFragment implements View.OnClickListener {

    private ActivityBrief activityBrief;//当前添加该商品的活动
    private SubShopInfo subShopInfo;//当前子商户
    private TextPP pageParam;//页面参数
    protected ValueConsumer<String> textListener;//文本变化回调
    private EditText editText;//输入框

    public static TextInputFragment newInstance(TextPP pp, ValueConsumer<String> listener) {

        //参数
        Bundle args = new Bundle();
        TextInputFragment fragment = new TextInputFragment();
        fragment.setArguments(args);

        //put
        args.putParcelable("key_page_param", pp);
        // The listener is kept only in a field, not in the bundle; afterTextChanged checks it for
        // null before each call.
        fragment.setTextListener(listener);

        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        onInitDone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Only pageParam is read later, in setupView, to fill the field.
        if (bundle != null) {
            //当前添加该商品的活动
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            //当前子商户
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            //页面参数
            pageParam = bundle.getParcelable("key_page_param");
        }
    }

    /**
     * editText is assigned in setupView, so this needs the view to be set up first.
     */
    public String getText() {
        return editText.getText().toString();
    }


    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        editText = rootView.findViewById(R.id.text_content);
        // The initial text is set before the watcher is added, so it is not reported to the
        // listener.
        editText.setText(pageParam.text);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (textListener != null) {
                    // Sends the full current content, not just the change.
                    textListener.accept(s.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void setTextListener(ValueConsumer<String> listener) {
        this.textListener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_text_input, container, false);
    }

    private void onInitDone() {
    }
}
