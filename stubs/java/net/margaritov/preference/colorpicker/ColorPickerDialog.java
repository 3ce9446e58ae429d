// Replacement for the colour picker dialog (served by no registry): a row of colours, the initial one
// first; a tap gives that colour to the listener and closes the dialog.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * The library's dialog holds a hue and saturation picker beside panels for the old and new
     * colour; this one offers only fixed swatches.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        setTitle("Chọn màu");
        LinearLayout row = new LinearLayout(context);
        addColor(row, initialColor);
        for (int color : COLORS) {
            addColor(row, color);
        }
        setContentView(row);
    }

    private void addColor(LinearLayout row, final int color) {
        View swatch = new View(getContext());
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onColorChanged(color);
                dismiss();
            }
        });
        row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
