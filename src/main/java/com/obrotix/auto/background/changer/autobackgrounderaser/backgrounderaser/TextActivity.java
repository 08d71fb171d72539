package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import unnamed.ColorPickerDialog;

/**
 * The text editor: edits the "text" and "tColor" of the extras it is given and hands all of them
 * back on Done. An empty text, like Back, returns RESULT_CANCELED.
 */
public class TextActivity extends Activity {
    private EditText editText;
    private int textColor;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text);
        editText = findViewById(R.id.edit_text);
        editText.setText(getIntent().getStringExtra("text"));
        textColor = getIntent().getIntExtra("tColor", Color.WHITE);
        editText.setTextColor(textColor);

        findViewById(R.id.btn_color).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ColorPickerDialog(TextActivity.this, textColor, new ColorPickerDialog.OnColorSelectedListener() {
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        textColor = color;
                        editText.setTextColor(color);
                    }

                    public void onCancel(ColorPickerDialog dialog) {
                    }
                }).showPicker();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String text = editText.getText().toString();
                if (text.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent result = new Intent();
                    result.putExtras(getIntent());
                    result.putExtra("text", text);
                    result.putExtra("tColor", textColor);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });
    }
}
