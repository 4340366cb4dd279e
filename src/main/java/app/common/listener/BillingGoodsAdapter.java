/*
 * Binds one goods line of a billing batch into a swipeable row showing its serial number, name, a
 * match-type icon, its origin text and a summary of its billing data. The row's colour band,
 * whether it can be clicked and whether its check button is enabled all come from the item's match
 * type, similarity ratio and billing data. The distribution mode given at construction adds one
 * more rule for the check button. The row, delete and check views share one click listener and
 * carry the item as their tag, so the listener tells them apart by view and reads the item back
 * from the tag.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA;
import com.evvilio.network.api.bean.ActivityBrief;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingGoodsAdapter<T extends ParsedGClientOrderTableA.BillingGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    /**
     * Distribution mode supplied by the caller. It is read only when deciding whether the check
     * button is enabled.
     */
    private int distributionMode;

    public BillingGoodsAdapter(int distributionMode, View.OnClickListener clickListener) {
        this.distributionMode=distributionMode;
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_billing_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T item) {
        SwipeItemLayout swipeItem=findView(holder, R.id.swipe);
        View main = findView(holder, R.id.root_view);
        View matchResult = findView(holder, R.id.match_result);


        TextView index = findView(holder, R.id.index);
        TextView title = findView(holder, R.id.title);
        TextView lastResult = findView(holder, R.id.memo);
        ImageView iconState=findView(holder,R.id.icon_state);
        TextView memo2=findView(holder,R.id.memo2);

        Button delete = findView(holder, R.id.delete);
        Button check = findView(holder, R.id.check);

        Context context = index.getContext();
        index.setText(String.valueOf(item.serialnumber));
        title.setText(item.getName());

        // AI matches get the recognize icon and MANU matches get the status_three icon. Any other
        // match type clears the icon, so a recycled row does not keep an old image.
        if(item.matchType== InputGoodsMatch.MatchType.AI.getValue()){
            iconState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.recognize_small));
        }else if(item.matchType== InputGoodsMatch.MatchType.MANU.getValue()){
            iconState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.status_three_small));
        }else{
            iconState.setImageDrawable(null);
        }

        memo2.setText(item.originInfo);

        BatchBillingItemX.BillingDataX billingData = item.billingData;
        // Without billing data the text is set to null, which a TextView shows as empty.
        String strLastResult = billingData == null ? null : billingData.getQuantityAndPieceTextAndNoteAndPrice();
        lastResult.setText(strLastResult);

        // HSCODE matches always get color_282828. Otherwise a similarity ratio below 100, for
        // example 85, gets color_ffc107, and a ratio of 100 or more removes the background.
        if(item.matchType== InputGoodsMatch.MatchType.HSCODE.getValue()){
            matchResult.setBackgroundColor(ContextCompat.getColor(context,R.color.color_282828));
        }else if(item.similarityRatio<100) {
            matchResult.setBackgroundColor(ContextCompat.getColor(context,R.color.color_ffc107));
        }else{
            matchResult.setBackground(null);
        }

        if(item.matchType==InputGoodsMatch.MatchType.HSCODE.getValue()){
            main.setOnClickListener(null);
        }else if (clickListener != null) {
            main.setTag(item);
            main.setOnClickListener(clickListener);
        }

        // The null check runs first, so item.billingData is dereferenced only when it is present.
        // In pork wholesale distribution mode, an entry with enterCustomUnit set also disables the
        // check button.
        if(billingData==null || (ActivityBrief.isPorkWholesaleDistributionMode(distributionMode) && item.billingData.enterCustomUnit)){
            check.setEnabled(false);
        }else{
            check.setEnabled(true);
        }

        if (clickListener != null) {
            delete.setTag(item);
            delete.setOnClickListener(clickListener);

            check.setTag(item);
            check.setOnClickListener(clickListener);
        }

        if(closeListener!=null){
            swipeItem.setOnCloseListener(closeListener);
        }
    }
}
