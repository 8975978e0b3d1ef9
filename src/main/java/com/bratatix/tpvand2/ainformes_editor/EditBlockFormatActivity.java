/*
 * Edits a block's comma-separated format string together with three flags. Each known format token
 * has a check box, and the text field and the boxes are kept in step. addFormat and removeFormat
 * rewrite the text as a sorted list, while applyFormat ticks boxes from a string and falls back to
 * the manual box when a token is not in the list. Initial values come from the EXTRA_ Intent
 * extras, and OK returns the trimmed text and the flags under the same keys. In raw mode the
 * format controls are disabled.
 */
package com.bratatix.tpvand2.ainformes_editor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.loomis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EditBlockFormatActivity extends AppCompatActivity {

    private LinearLayout itemContainer=null;
    private EditText formatEdit=null;
    private CheckBox manualCheck=null;
    private CheckBox noWrapCheck=null;
    private CheckBox weightSetCheck=null;
    private CheckBox noEmptyCheck=null;
    /**
     * True while addFormat, removeFormat, applyFormat or clearSelection are changing the views.
     */
    boolean updating = false;

    /**
     * Maps each token to its check box; it is filled in onCreate, so every method that uses it
     * needs onCreate to have run.
     */
    private Map<String, CheckBox> itemChecks = null;
    
    final void addFormat(String token) {
        
        updating = true;
        
        // Switching away from a manual entry discards the typed text, so the new token starts a
        // fresh list.
        if(manualCheck.isChecked()) {
            formatEdit.setText("");
            manualCheck.setChecked(false);
        }
        
        if( formatEdit.getText().toString().trim().equals("") ) {
            formatEdit.setText(token);
        }
        else {
            // Example: text 'LETRA1,,1x1' plus token b1x1 drops the blank entry, sorts by
            // character code and becomes '1x1,LETRA1,b1x1'.
            ArrayList<String> fmt = new ArrayList<String>();
            fmt.addAll( Arrays.asList( formatEdit.getText().toString().split(",") ) );
            
            for(int n=0; n<fmt.size(); ++n) {
                if( fmt.get(n).trim().equals("") ) {
                    fmt.remove(n);
                    // Stepping back after a removal keeps the entry that moved into this index
                    // from being skipped.
                    --n;
                }
            }
            
            fmt.add(token);
            Collections.sort(fmt);
            
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for(String a : fmt) {
                if(!first)
                    sb.append(",");
                first = false;
                sb.append(a);
            }
            formatEdit.setText(sb.toString());
        }
        
        updating = false;
    }

    private void addItemCheckBox(final String token) {
        // Inflates one edit_format_item row whose first child must be a CheckBox. It labels the
        // box with the token, attaches an ItemCheckListener for that token and registers the box
        // in itemChecks before adding the row to the container.
        LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.edit_format_item, itemContainer, false);
        CheckBox c = (CheckBox)ll.getChildAt(0);
        c.setChecked(false);
        c.setText(token);
        c.setOnCheckedChangeListener( new ItemCheckListener(this,token));
        itemChecks.put(token,c);
        itemContainer.addView(ll);
    }
    
    final void removeFormat(String token) {
        
        updating = true;
        
        if(formatEdit.getText().toString().trim().equals("")) {
            formatEdit.setText(token);
        }
        else {
            // Blank entries and every entry equal to the token after trimming are dropped; e.g.
            // '1x1,LETRA1,1x1' without 1x1 gives 'LETRA1'.
            ArrayList<String> fmt = new ArrayList<String>();
            fmt.addAll( Arrays.asList( formatEdit.getText().toString().split(",") ) );
            
            for(int n=0; n<fmt.size(); ++n) {
                String e = fmt.get(n);
                if( e.trim().equals("") || e.trim().equals(token) ) {
                    fmt.remove(n);
                    --n;
                }
            }
            
            Collections.sort(fmt);

            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for(String a : fmt) {
                if(!first)
                    sb.append(",");
                first = false;
                sb.append(a);
            }
            formatEdit.setText(sb.toString());
        }
        
        updating = false;
    }
    
    private void applyFormat(String format, boolean nowrap, boolean noempty, boolean weightset, boolean rawmode) {
        
        updating = true;

        // Boxes are cleared and then each token ticks its box; the first token without a box
        // clears them all again and ticks manual. Tokens are matched untrimmed, so '1x1, 2x2' ends
        // up manual. An empty format does too, because splitting '' yields one empty token.
        if(!rawmode) {
            formatEdit.setText(format);
            manualCheck.setChecked(false);
            for(Map.Entry<String,CheckBox> c : itemChecks.entrySet())
                c.getValue().setChecked(false);
            for(String token : format.split(",")) {
                CheckBox c = itemChecks.get(token);
                if(c==null) { //no such item in list - manual entry.
                    setAllChecked(false);
                    manualCheck.setChecked(true);
                    break;
                }
                c.setChecked(true);
            }
            formatEdit.setEnabled(true);
            manualCheck.setEnabled(true);
            setAllEnabled(true);
        }
        else {
            // Raw mode blanks the format and disables its controls, while the three flags below
            // are still set and stay enabled.
            formatEdit.setText("");
            manualCheck.setChecked(false);
            formatEdit.setEnabled(false);
            manualCheck.setEnabled(false);
            setAllEnabled(false);
        }
        
        noWrapCheck.setChecked(nowrap);
        noEmptyCheck.setChecked(noempty);
        weightSetCheck.setChecked(weightset);
        
        updating = false;
    }
    
    private void setAllChecked(boolean checked) {
        for(CheckBox cb : itemChecks.values())
            cb.setChecked(checked);
    }

    private void setAllEnabled(boolean enabled) {
        for(CheckBox cb : itemChecks.values())
            cb.setEnabled(enabled);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_edit_block_format);
        
        itemContainer = (LinearLayout)findViewById(R.id.itemContainer);
        formatEdit = (EditText)findViewById(R.id.editFormat);
        manualCheck = (CheckBox)findViewById(R.id.checkManual);
        noWrapCheck = (CheckBox)findViewById(R.id.checkNoWrap);
        weightSetCheck = (CheckBox)findViewById(R.id.weightSetCheck);
        noEmptyCheck = (CheckBox)findViewById(R.id.checkNoEmpty);
        formatEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        formatEdit.addTextChangedListener(new FormatTextWatcher(this));
        manualCheck.setOnCheckedChangeListener(new ManualCheckListener(this));
        
        // Created before the boxes are added, since addItemCheckBox stores into it.
        itemChecks = new HashMap<String,CheckBox>();

        // Boxes appear in the container in the order they are added here.
        addItemCheckBox("1x1");
        addItemCheckBox("1x2");
        addItemCheckBox("2x1");
        addItemCheckBox("2x2");
        addItemCheckBox("b1x1");
        addItemCheckBox("b2x1");
        addItemCheckBox("b1x2");
        addItemCheckBox("b2x2");
        addItemCheckBox("SUBRAYADOSI");
        addItemCheckBox("SUBRAYADONO");
        addItemCheckBox("LETRA1");
        addItemCheckBox("LETRA2");
        addItemCheckBox("LETRA3");
        addItemCheckBox("LETRA4");
        addItemCheckBox("LETRA5");
        addItemCheckBox("LINEA");
        addItemCheckBox("ALINEACIONCENTRO");
        addItemCheckBox("ALINEACIONDERECHA");
        addItemCheckBox("ALINEACIONIZQUIERDA");
        addItemCheckBox("ENFASISSI");
        addItemCheckBox("ENFASISNO");
        addItemCheckBox("IMPRIMIRLOGO");
        addItemCheckBox("CADENACORTE");
        addItemCheckBox("CADENACAJON");
        addItemCheckBox("CADENACAJON2");
        addItemCheckBox("CODBARRAS");
        addItemCheckBox("CADENABEEP");
        addItemCheckBox("XNOMBRE");
        addItemCheckBox("XDOMICILIO");

        addItemCheckBox("XCABDETALLE");
        addItemCheckBox("XDETALLE");
        addItemCheckBox("XDESGLOSEIVA");
        addItemCheckBox("XTOTAL");

        addItemCheckBox("XDATOSCOMUNES");

        addItemCheckBox("XANULCOC");
        addItemCheckBox("XNOMBRECOC");
        addItemCheckBox("XDATOSCOMUNESCOC");
        addItemCheckBox("XCABDETALLECOC");
        addItemCheckBox("XDETALLECOC");
        addItemCheckBox("XANULDETALLECOC");

        addItemCheckBox("INVERTIDONEGROSI");
        addItemCheckBox("INVERTIDONEGRONO");

        // A missing format becomes an empty string, and missing flags default to false.
        String initialFormat = getIntent().getStringExtra("EXTRA_FORMAT");
        Boolean initialNoWrap = getIntent().getBooleanExtra("EXTRA_NOWRAP", false);
        Boolean initialNoEmpty = getIntent().getBooleanExtra("EXTRA_NOEMPTY", false);
        Boolean initialWeightSet = getIntent().getBooleanExtra("EXTRA_WEIGHTSET", false);
        Boolean initialRawMode = getIntent().getBooleanExtra("EXTRA_RAWMODE", false);

        applyFormat(initialFormat==null?"":initialFormat, initialNoWrap, initialNoEmpty, initialWeightSet, initialRawMode);
    }

    public void onOkClick(View view) {

        // Only the trimmed text and the three flags are returned; raw mode is not part of the
        // result.
        String resultFormat = formatEdit.getText().toString().trim();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA_FORMAT", resultFormat);
        resultIntent.putExtra("EXTRA_NOWRAP", noWrapCheck.isChecked());
        resultIntent.putExtra("EXTRA_NOEMPTY", noEmptyCheck.isChecked());
        resultIntent.putExtra("EXTRA_WEIGHTSET", weightSetCheck.isChecked());
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button cancels without returning any values.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearSelection() {
        // Unchecks every token box and ticks manual, leaving the format text as it is.
        updating = true;
        manualCheck.setChecked(true);
        for(Map.Entry<String,CheckBox> c : itemChecks.entrySet())
            c.getValue().setChecked(false);
        updating = false;
    }

}
