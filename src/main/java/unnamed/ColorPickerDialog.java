package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser.R;

/**
 * Lets the user pick an opaque colour with red, green and blue bars, starting from
 * initialColor. OK hands the colour on; Cancel, or dismissing the dialog, calls onCancel.
 */
public class ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    private final Context context;
    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        this.context = context;
        this.initialColor = initialColor;
        this.listener = listener;
    }

    public void showPicker() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        final View swatch = view.findViewById(R.id.color_swatch);
        final SeekBar red = view.findViewById(R.id.seek_red);
        final SeekBar green = view.findViewById(R.id.seek_green);
        final SeekBar blue = view.findViewById(R.id.seek_blue);
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swatch.setBackgroundColor(Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(update);
        green.setOnSeekBarChangeListener(update);
        blue.setOnSeekBarChangeListener(update);
        red.setProgress(Color.red(initialColor));
        green.setProgress(Color.green(initialColor));
        blue.setProgress(Color.blue(initialColor));
        swatch.setBackgroundColor(Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress()));

        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onColorSelected(ColorPickerDialog.this,
                                Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .show();
    }
}
