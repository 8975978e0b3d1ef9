package com.bratatix.tpvand2.ainformes_editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.BigText;
import org.x3y.ainformes.template.Block;
import org.x3y.ainformes.template.Expression;
import org.x3y.ainformes.template.Renderable;
import org.x3y.ainformes.template.Row;
import org.x3y.ainformes.template.Template;

/**
 * The template editor. With AINFORMES_ACTION "OPEN" it opens the template file AINFORMES_PATH and
 * shows each of its rows (wherever they are nested) as a RowView of BlockViews; the fields of
 * AINFORMES_AUTO_COMPLETE_CSV are offered for inserting as expressions. Save writes the template back.
 */
public class MainActivity extends Activity {

	private static final int REQUEST_FORMAT = 1;

	String path;
	Template template;
	BlockView selected;
	final List<BlockView> blocks = new ArrayList<>();
	private AutoCompleteTextView fieldEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ainformes_editor);
		fieldEdit = (AutoCompleteTextView) findViewById(R.id.fieldEdit);
		String csv = getIntent().getStringExtra("AINFORMES_AUTO_COMPLETE_CSV");
		List<String> fields = new ArrayList<>();
		if (csv != null && !csv.isEmpty()) fields.addAll(Arrays.asList(csv.split(",")));
		// the fields the app keeps beside the template (x.xml.campos) are offered too
		File kept = new File(getIntent().getStringExtra("AINFORMES_PATH") + ".campos");
		try {
			if (kept.isFile()) for (String f : Files.readAllLines(kept.toPath(), StandardCharsets.UTF_8)) if (!f.isEmpty() && !fields.contains(f)) fields.add(f);
		} catch (java.io.IOException e) {
			Toast.makeText(this, "ERROR LEYENDO " + kept + ": " + e, Toast.LENGTH_LONG).show();
		}
		if (!fields.isEmpty()) {
			fieldEdit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, fields));
		}
		findViewById(R.id.insertButton).setOnClickListener(v -> insertField());
		findViewById(R.id.formatButton).setOnClickListener(v -> editFormat());
		findViewById(R.id.alignLeftButton).setOnClickListener(v -> align(Alignment.LEFT));
		findViewById(R.id.alignCenterButton).setOnClickListener(v -> align(Alignment.CENTER));
		findViewById(R.id.alignRightButton).setOnClickListener(v -> align(Alignment.RIGHT));
		findViewById(R.id.saveButton).setOnClickListener(v -> save());
		findViewById(R.id.exitButton).setOnClickListener(v -> finish());
		if ("OPEN".equals(getIntent().getStringExtra("AINFORMES_ACTION"))) open(getIntent().getStringExtra("AINFORMES_PATH"));
	}

	void open(String path) {
		this.path = path;
		((TextView) findViewById(R.id.editor_title)).setText(path);
		try {
			template = Template.fromXmlContents(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			Toast.makeText(this, "ERROR ABRIENDO " + path + ": " + e, Toast.LENGTH_LONG).show();
			return;
		}
		LinearLayout rows = (LinearLayout) findViewById(R.id.editorRows);
		rows.removeAllViews();
		blocks.clear();
		addRows(rows, template);
	}

	private void addRows(LinearLayout rows, Renderable node) {
		if (node instanceof Row) {
			RowView rowView = new RowView(this, node);
			for (int i = 0; i < rowView.getChildCount(); i++) blocks.add((BlockView) rowView.getChildAt(i));
			rows.addView(rowView);
			return;
		}
		if (node.getChildren() != null) {
			for (Renderable child : node.getChildren()) addRows(rows, child);
		}
	}

	void select(BlockView block) {
		if (selected != null) selected.setBackgroundColor(selected.getBlock() instanceof BigText ? 0xffffffaa : 0);
		selected = block;
		block.setBackgroundColor(0xffbbdefb);
	}

	private void insertField() {
		String field = fieldEdit.getText().toString().trim();
		if (selected == null || field.isEmpty()) return;
		selected.insertExpression(field, null);
	}

	private void align(Alignment alignment) {
		if (selected != null) selected.setAlignment2(alignment);
	}

	private void editFormat() {
		if (selected == null) return;
		if (selected.getBlock() instanceof BigText) {
			EditBigTextFormatActivity.start(this, (BigText) selected.getBlock());
			return;
		}
		Intent intent = new Intent(this, EditBlockFormatActivity.class);
		Expression ex = selected.getSelectedExpression() != null ? selected.getSelectedExpression() : selected.getFirstExpression();
		if (ex != null) intent.putExtra("EXTRA_FORMAT", ex.getFormat());
		if (selected.getBlock() instanceof Block) {
			Block block = (Block) selected.getBlock();
			intent.putExtra("EXTRA_NOWRAP", block.getNoWrap());
			intent.putExtra("EXTRA_WEIGHTSET", block.getWeight() != null);
			if (block.getParent() != null) intent.putExtra("EXTRA_NOEMPTY", block.getParent().getNoEmpty());
		}
		intent.putExtra("EXTRA_RAWMODE", selected.isRawMode());
		startActivityForResult(intent, REQUEST_FORMAT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_FORMAT || resultCode != RESULT_OK || data == null || selected == null) return;
		Expression ex = selected.getSelectedExpression() != null ? selected.getSelectedExpression() : selected.getFirstExpression();
		if (ex != null) ex.setFormat(data.getStringExtra("EXTRA_FORMAT"));
		if (selected.getBlock() instanceof Block) {
			Block block = (Block) selected.getBlock();
			block.setNoWrap(data.getBooleanExtra("EXTRA_NOWRAP", false));
			if (!data.getBooleanExtra("EXTRA_WEIGHTSET", false)) block.setWeight(null);
			else if (block.getWeight() == null) block.setWeight(1.0);
			if (block.getParent() != null) block.getParent().setNoEmpty(data.getBooleanExtra("EXTRA_NOEMPTY", false));
		}
	}

	/** Writes the blocks' edits back into the template and the template to its file. */
	boolean save() {
		if (template == null) return false;
		try {
			for (BlockView b : blocks) b.rebuildBlock();
			Files.write(new File(path).toPath(), template.toXmlContents().getBytes(StandardCharsets.UTF_8));
			Toast.makeText(this, "PLANTILLA GUARDADA", Toast.LENGTH_SHORT).show();
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "ERROR GUARDANDO: " + e, Toast.LENGTH_LONG).show();
			return false;
		}
	}
}
