/*
 * Binds one question-and-answer pair as a numbered dialogue row. The label and the delete icon's
 * visibility both come from the holder's adapter position. The delete icon and both the question
 * and answer areas send clicks to a single listener, with the QA as the view tag.
 */
package app.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QA;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 输入问答列表
 */

public class QaItem<T extends QA> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public QaItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_question;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T qa) {
        TextView tvSn = findView(holder, R.id.tv_qa_index);
        ImageView ivDelete = findView(holder, R.id.iv_delete);
        View layoutQuestion = findView(holder, R.id.layout_question);
        View layoutAnswer = findView(holder, R.id.layout_answer);
        TextView tvQuestion = findView(holder, R.id.tv_question);
        TextView tvAnswer = findView(holder, R.id.tv_answer);

        final Context context = tvSn.getContext();
        int pos = holder.getAdapterPosition();
        // The position is zero-based, so position 2 shows "对话3".
        tvSn.setText("对话" + (pos + 1));
        tvQuestion.setText(qa.getQuestion());
        tvAnswer.setText(qa.getAnswer());

        // 第一条对话不可删除
        ivDelete.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        ivDelete.setTag(qa);
        // There is no null check here, so a null listener clears the click handler on all three
        // views, unlike the other row types that skip wiring.
        ivDelete.setOnClickListener(clickListener);

        layoutQuestion.setTag(qa);
        layoutQuestion.setOnClickListener(clickListener);
        layoutAnswer.setTag(qa);
        layoutAnswer.setOnClickListener(clickListener);
    }
}
