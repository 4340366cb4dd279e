/*
 * Renders print-preview bars by building each row's views in code. On every bind the row's root
 * LinearLayout is cleared and refilled according to the bar subtype. A normal bar becomes one
 * FrameLayout with up to three children placed left, centre and right by gravity; the right child
 * can be a QR-code image instead of text. A cell bar becomes a horizontal LinearLayout of framed
 * cells, and each cell's border drawable depends on whether the bar is a title row and whether the
 * cell is first. Sizes, margins and font sizes come from the models and are applied as raw pixels.
 */
package com.evvilio.zennedor.ui.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PmImage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ImageBarAdapter extends BaseQuickAdapter<PmImage.BaseBar, BaseViewHolder>
{

    public ImageBarAdapter(@Nullable List<PmImage.BaseBar> data)
    {
        super(R.layout.list_item_pm_header, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PmImage.BaseBar item)
    {
        holder.getLayoutPosition();
        // The row root must be a LinearLayout; this cast throws if the root of the header layout
        // changes type.
        LinearLayout barLayout = (LinearLayout) holder.itemView;
        // Clearing is required because holders are reused; otherwise a recycled row would keep the
        // previous bar's views and add new ones after them.
        barLayout.removeAllViews();

        // Only the two handled subtypes produce content; any other bar leaves the row empty after
        // the clear above.
        if (item instanceof PmImage.ImageNormalBar) {
            // Width and height are pixel sizes for the bar's own box, and the bar's four margins
            // are placed around it.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(item.getWidth(),
                    item.getHeight());
            ll.setMargins(item.getMarginStart(), item.getMarginTop(),
                    item.getMarginEnd(), item.getMarginBottom());

            FrameLayout normalView = new FrameLayout(mContext);
            normalView.setLayoutParams(ll);
            barLayout.addView(normalView);

            PmImage.ImageNormalBar imageNormalBar = (PmImage.ImageNormalBar) item;

            // left
            PmImage.ImageNormalItem leftImageItem = imageNormalBar.left;
            // Each slot is optional, and a null slot adds nothing. All children share one
            // FrameLayout and are placed only by gravity, so long texts can overlap.
            if (null != leftImageItem) {
                normalView.addView(createNormalTextView(leftImageItem, Gravity.START | Gravity.CENTER_VERTICAL));
            }

            // mid
            PmImage.ImageNormalItem midImageItem = imageNormalBar.mid;
            if (null != midImageItem) {
                normalView.addView(createNormalTextView(midImageItem, Gravity.CENTER));
            }

            // right
            PmImage.ImageNormalItem rightImageItem = imageNormalBar.right;
            if (null != rightImageItem) {
                // Only the right slot can hold a QR code; left and mid are always rendered as
                // text.
                if (rightImageItem.isQrCode()) {
                    normalView.addView(createQrCodeImageView(imageNormalBar.right, Gravity.END | Gravity.CENTER_VERTICAL));
                } else {
                    normalView.addView(createNormalTextView(imageNormalBar.right, Gravity.END | Gravity.CENTER_VERTICAL));
                }
            }
        } else if (item instanceof PmImage.ImageCellBar) {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(item.getWidth(),
                    item.getHeight());
            ll.setMargins(item.getMarginStart(), item.getMarginTop(),
                    item.getMarginEnd(), item.getMarginBottom());

            LinearLayout cellLayout = new LinearLayout(mContext);
            cellLayout.setLayoutParams(ll);
            // Cells sit side by side at the widths their items give; nothing scales them to fit
            // the bar's width.
            cellLayout.setOrientation(LinearLayout.HORIZONTAL);
            barLayout.addView(cellLayout);

            // add cell
            PmImage.ImageCellBar imageCellBar = (PmImage.ImageCellBar) item;
            // The title flag is read once per bar and applies to every cell, where it selects the
            // border style.
            final boolean isTitle = imageCellBar.isTitle();
            List<PmImage.ImageCellItem> itemList = imageCellBar.getList();

            // Every cell gets the bar's height so the row stays level, and only index 0 is flagged
            // as first.
            for (int i = 0; i < itemList.size(); i++) {
                View cellItemView = createCellView(itemList.get(i), isTitle, 0 == i, item.getHeight());
                cellLayout.addView(cellItemView);
            }
        }
    }

    /**
     * The QR image wraps its bitmap's size and is positioned inside the bar frame only by gravity.
     */
    private ImageView createQrCodeImageView(final PmImage.ImageNormalItem item, final int gravity)
    {
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = gravity;

        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(item.getQrCodeBitmap());
        imageView.setLayoutParams(fl);
        return imageView;
    }

    /**
     * Builds one cell: a frame sized from the item's width and the shared row height, a border
     * drawable chosen from the two flags, and up to three labels.
     */
    private View createCellView(PmImage.ImageCellItem imageCellItem, final boolean isTitle,
            final boolean first, final int height)
    {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imageCellItem.getWidth(), height);

        FrameLayout flCell = new FrameLayout(mContext);
        flCell.setLayoutParams(ll);

        int backgroundRes;
        // Four combinations map to four drawables. For example, a title bar's first cell gets
        // norm_top, and the third cell of a non-title bar gets checked_left.
        if (isTitle && first) {
            backgroundRes = R.drawable.bg_print_cell_norm_top;
        } else if (isTitle) {
            backgroundRes = R.drawable.bg_print_cell_norm_left;
        } else if (first) {
            backgroundRes = R.drawable.bg_print_cell_checked_top;
        } else {
            backgroundRes = R.drawable.bg_print_cell_checked_left;
        }
        flCell.setBackground(ContextCompat.getDrawable(mContext, backgroundRes));

        // Each label is added on its own. A null text skips that label, but an empty string still
        // adds an empty view.
        if (null != imageCellItem.getLeftText()) {
            flCell.addView(createLabelView(imageCellItem.getLeftText(), imageCellItem.getFontSize(),
                    imageCellItem.isBold(), Gravity.START | Gravity.CENTER_VERTICAL));
        }

        if (null != imageCellItem.getText()) {
            flCell.addView(createLabelView(imageCellItem.getText(), imageCellItem.getFontSize(),
                    imageCellItem.isBold(), Gravity.CENTER));
        }

        if (null != imageCellItem.getRightText()) {
            flCell.addView(createLabelView(imageCellItem.getRightText(), imageCellItem.getFontSize(),
                    imageCellItem.isBold(), Gravity.END | Gravity.CENTER_VERTICAL));
        }

        return flCell;
    }

    private TextView createLabelView(final String text, final int fontSize,
            final boolean isBold, final int gravity)
    {
        FrameLayout.LayoutParams flLabel = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flLabel.gravity = gravity;

        TextView textView = new TextView(mContext);
        // The size is taken in pixels, not scaled units, so the model must supply a value already
        // sized for the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        textView.setText(text);
        if (isBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setLayoutParams(flLabel);
        // This centres the text within the label's own wrapped bounds; where the label sits in the
        // cell comes from the layout gravity set above.
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * Applies the same styling as createLabelView but reads text, size and bold from a normal-bar
     * item; change both together to keep the two bar kinds looking alike.
     */
    private TextView createNormalTextView(PmImage.ImageNormalItem imageItem, final int gravity)
    {
        FrameLayout.LayoutParams flLeft = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flLeft.gravity = gravity;

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageItem.getFontSize());
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        textView.setText(imageItem.getText());

        if (imageItem.isBold()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setLayoutParams(flLeft);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

}
