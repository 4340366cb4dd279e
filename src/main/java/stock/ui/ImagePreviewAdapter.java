/*
 * Shows a list of image URIs as square thumbnails in a RecyclerView, loading each one with Picasso
 * at the current imageSize. One click listener serves every thumbnail, and the bound position is
 * stored as the image view's tag so that listener can tell which image was tapped.
 */
package stock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.angmarch.views.R;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder> {

    private Context context;
    private List<Uri> uris;
    private int imageSize;
    private View.OnClickListener clickListener;

    public ImagePreviewAdapter(Context context, List<Uri> uris, int imageSize, View.OnClickListener clickListener) {
        this.context = context;
        this.uris = uris;
        this.imageSize = imageSize;
        this.clickListener = clickListener;
    }

    /**
     * Changing the size rebinds every row, because onBindViewHolder reads imageSize each time it
     * builds the Picasso request.
     */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
        notifyDataSetChanged();
    }

    /**
     * Unlike setImageSize, this does not call notifyDataSetChanged, so rows reflect the new list
     * only after the caller notifies the adapter.
     */
    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_preview_adapter_033d, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Uri uri = uris.get(position);
        // Resizing to imageSize by imageSize and then centerCrop fills a square without
        // distortion; RGB_565 stores two bytes per pixel and has no alpha channel.
        Picasso.get().load(uri).resize(imageSize, imageSize).centerCrop().config(Bitmap.Config.RGB_565).into(holder.imageView);
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
