/*
 * Edits one Sentence's quantity, unit, unit price and note, and its goods name when allowed, then
 * returns an edited copy to a save listener. The EditSentenceDP argument supplies the sentence and
 * says whether the name may be edited. onViewCreated fills the fields and attaches watchers that
 * keep the confirm button enabled only while the input is valid. On confirm the sentence is cloned
 * and the copy takes the field values. The listener also learns whether the goods name changed.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.pp.EditSentenceDP;

import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.angmarch.views.R;

public class EditSentenceDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = EditSentenceDialog.class.getSimpleName();

    private Sentence sentence;
    /**
     * Read in onCreate; onViewCreated dereferences param and sentence, so the dialog expects the
     * arguments that newInstance sets.
     */
    private EditSentenceDP param;

    private AppCompatEditText goodsNameEt;
    private AppCompatEditText valueEt;
    private AppCompatEditText unitEt;
    private AppCompatEditText unitPriceEt;
    private AppCompatEditText noteEt;

    private View goodsLayout;
    private Button confirmButton;
    private BiConsumer<Sentence, Boolean> onSaveListener;

    // 检查并更新confirmButton状态
    private void updateConfirmEnabled() {
        // Example: with the name field visible, a blank name and value 2 disable the button
        // because the trimmed name is empty; with the field hidden, value 0.5 alone enables it.
        List<Boolean> conditions = new ArrayList<>();

        // 如果 goodsLayout 可见，则检查 goodsNameEt 是否为空
        if (goodsLayout.getVisibility() == View.VISIBLE) {
            conditions.add(!TextUtils.isEmpty(goodsNameEt.getText().toString().trim()));
        }

        // 检查 valueEt 是否大于 0
        boolean isValueGreaterThanZero = ParseUtil.parseDoubleOrZero(valueEt.getText().toString()) > 0;
        conditions.add(isValueGreaterThanZero);

        // 如果所有条件都满足，则启用按钮，否则禁用
        confirmButton.setEnabled(conditions.stream().allMatch(b -> b));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        Bundle args = getArguments();
        if (args != null) {
            param = args.getParcelable("key_dialog_param");
            // param is dereferenced whenever arguments exist; sentence stays null when there are
            // none.
            sentence = param.sentence;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.confirm:
                if (onSaveListener != null) {
                    String goodsName = goodsNameEt.getText().toString().trim();
                    String valueText = valueEt.getText().toString();
                    Double value = ParseUtil.parseDoubleOrZero(valueEt.getText().toString());
                    Double unitPrice = ParseUtil.parseDoubleOrZero(unitPriceEt.getText().toString());
                    String unit = unitEt.getText().toString();
                    String note = noteEt.getText().toString();

                    // Field values are written to the copy returned by clone, and the name check
                    // compares that copy against the sentence the dialog holds.
                    Sentence s = sentence.clone();
                    boolean goodsNameModified = false;
                    if (goodsLayout.getVisibility() == View.VISIBLE) {
                        s.goodsName = goodsName;
                        // A changed name clears goodsKind and gid and reports true to the
                        // listener; when the name field is hidden, the copy keeps its cloned name
                        // and false is reported.
                        if (!Objects.equals(s.goodsName, sentence.getGoodsName())) { // 修改品名了
                            s.goodsKind = null;
                            s.gid = null;
                            goodsNameModified = true;
                        }
                    }
                    s.value = value;
                    // Both the parsed number and the raw text are stored, so text typed as "1.50"
                    // is kept alongside 1.5.
                    s.valueText = valueText;
                    s.unit = unit;
                    s.unitPrice = unitPrice;
                    // The note field becomes a one-element list: a sentence loaded with notes a
                    // and b shows "a,b" and saves back the single entry "a,b".
                    s.noteList = Arrays.asList(note);

                    // If the listener throws, the exception is printed and the dialog still
                    // dismisses.
                    try {
                        onSaveListener.accept(s, goodsNameModified);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cancel and confirm both close the dialog; confirm with no listener closes
                // without saving.
                dismiss();
                break;
        }
    }

    public void setOnSaveListener(BiConsumer<Sentence, Boolean> onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public static EditSentenceDialog newInstance(EditSentenceDP param) {
        EditSentenceDialog dialog = new EditSentenceDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putParcelable("key_dialog_param", param);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_quote, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        TextView title = v.findViewById(R.id.title);
        goodsLayout = v.findViewById(R.id.goods_layout);
        goodsNameEt = v.findViewById(R.id.goods_name_et);
        valueEt = v.findViewById(R.id.value);
        unitEt = v.findViewById(R.id.unit);
        unitPriceEt = v.findViewById(R.id.unit_price);
        noteEt = v.findViewById(R.id.note);

        Button cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        confirmButton = v.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        if (param.goodsNameEditable) { // 可编辑品名
            title.setText(R.string.edit_info);
            goodsLayout.setVisibility(View.VISIBLE);
            // The name is set before its watcher is attached, so this setText does not update the
            // button; the final updateConfirmEnabled call covers that.
            goodsNameEt.setText(sentence.goodsName);
            goodsNameEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    updateConfirmEnabled(); // 更新按钮状态
                }
            });

        } else {
            title.setText(sentence.goodsName);
            goodsLayout.setVisibility(View.GONE);
        }

        // 最多3位小数
        valueEt.setFilters(new InputFilter[]{new DecimalInputFilter(999999.999, true, 3)});
        // 单价最多2位小数
        unitPriceEt.setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});

        // 添加文本变化监听器
        valueEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled(); // 更新按钮状态
            }
        });

        // 单价 TextWatcher
        unitPriceEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled(); // 更新按钮状态
            }
        });


        // The watchers are already attached, so filling value and unit price re-runs
        // updateConfirmEnabled, and the decimal filters set above also apply to this text.
        if (sentence.value != null) {
            valueEt.setText(NumberFormatUtils.formatThreeDecimals(sentence.value));
        }

        if (sentence.unit != null) {
            unitEt.setText(sentence.unit);
        }

        if (sentence.unitPrice != null) {
            unitPriceEt.setText(NumberFormatUtils.formatTwoDecimals(sentence.unitPrice));
        }

        if (sentence.noteList != null && !sentence.noteList.isEmpty()) {
            noteEt.setText(TextUtils.join(",", sentence.noteList));
        }

        // 初始化时更新一次按钮状态
        updateConfirmEnabled();
    }

}
