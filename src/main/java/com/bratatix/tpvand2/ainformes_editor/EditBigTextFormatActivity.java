/*
 * Lets the user edit a BigText's width, height and inverted flag. start stores the BigText in a
 * static ObjectBundler under the key bigText and launches the activity. onCreate reads it back,
 * closes at once if none is found, and fills the form. Pressing OK writes the three values into
 * that BigText and finishes with RESULT_OK and an Intent with no extras.
 */
package com.bratatix.tpvand2.ainformes_editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;

import app.util.ParseUtils2;

import bundling.ObjectBundler;

import org.x3y.ainformes.template.BigText;

import zutils.android.views.CustomAppCompatCheckBox;

public class EditBigTextFormatActivity extends AppCompatActivity {

    /**
     * Static, so start and the newly created activity instance share it.
     */
    private static ObjectBundler bundler = new ObjectBundler();

    private BigText bigText;

    @BindView(R.id.widthEdit)
    EditText widthEdit;
    @BindView(R.id.heightEdit)
    EditText heightEdit;
    @BindView(R.id.invertedCheck)
    CustomAppCompatCheckBox invertedCheck;

    private void bindViews() {
        setContentView(R.layout.activity_edit_bigtext_format);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bigText = (BigText) bundler.get(intent, "bigText");
        if (bigText == null) {
            finish();
            return;
        }

        bindViews();

        // Negative sizes appear as an empty field.
        widthEdit.setText(bigText.getWidth()>=0 ? (""+bigText.getWidth()) : (""));
        heightEdit.setText(bigText.getHeight()>=0 ? (""+bigText.getHeight()) : (""));
        invertedCheck.setChecked(bigText.getInverted());
    }

    public static void start(Context context, BigText bigText) {
        Intent intent = new Intent(context, EditBigTextFormatActivity.class);
        bundler.put(intent, "bigText", bigText);
        context.startActivity(intent);
    }

    @OnClick(R.id.okButton)
    public void onOkClick(View btnView) {

        // -1 is the fallback handed to parseIntLenient, matching the negative values that onCreate
        // shows as empty fields.
        bigText.setWidth( ParseUtils2.parseIntLenient(widthEdit.getText().toString(), -1) );
        bigText.setHeight( ParseUtils2.parseIntLenient(heightEdit.getText().toString(), -1) );
        bigText.setInverted(invertedCheck.isChecked());

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

}
