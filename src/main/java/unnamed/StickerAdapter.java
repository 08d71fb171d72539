package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser.R;

/**
 * The sticker tab's list: one item per drawable id; a click hands the item's position and id on.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    public interface OnStickerClickListener {
        void onStickerClick(int position, int resId);
    }

    private final Context context;
    private final int[] drawableIds;
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.imageView.setImageResource(drawableIds[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                listener.onStickerClick(position, drawableIds[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
