package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser.R;

import java.io.IOException;
import java.util.List;

/**
 * The cutout tab's list: one small thumbnail per saved cutout; a click hands its position and Uri
 * on.
 */
public class CutoutAdapter extends RecyclerView.Adapter<CutoutAdapter.Holder> {

    public interface OnCutoutClickListener {
        void onCutoutClick(int position, Uri uri);
    }

    private final Context context;
    private final List<Uri> uris;
    private OnCutoutClickListener listener;

    public CutoutAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public void setOnCutoutClickListener(OnCutoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        try {
            holder.imageView.setImageBitmap(ImageUtils.decodeUri(uris.get(position), context, ImageUtils.dpToPx(context, 64)));
        } catch (IOException e) {
            holder.imageView.setImageBitmap(null);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                listener.onCutoutClick(position, uris.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
