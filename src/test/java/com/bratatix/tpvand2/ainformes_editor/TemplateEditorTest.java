package com.bratatix.tpvand2.ainformes_editor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.Block;
import org.x3y.ainformes.template.DebugRenderer;
import org.x3y.ainformes.template.Template;

import render.RenderContext;

/** The template editor opens a template's rows, a field is inserted into a block, aligned, and saved. */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditorTest {

    @Test
    public void insertFieldAndSave() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "informe.xml");
        Files.write(file.toPath(), ("<template name=\"t\" type=\"text\" width=\"20\" version=\"5\">"
                + "<if expr=\"1 &gt; 0\"><row><block width=\"20\"><text>Total: </text></block></row></if>"
                + "<row><block width=\"20\"><text>fin</text></block></row></template>").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("AINFORMES_ACTION", "OPEN").putExtra("AINFORMES_PATH", file.getAbsolutePath())
                .putExtra("AINFORMES_AUTO_COMPLETE_CSV", "dato.TOTAL,emp_NOMBRE");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        LinearLayout rows = editor.findViewById(R.id.editorRows);
        assertEquals(2, rows.getChildCount());
        BlockView block = (BlockView) ((RowView) rows.getChildAt(0)).getChildAt(0);
        assertEquals("Total: ", block.getText().toString());

        long t = SystemClock.uptimeMillis();
        block.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        block.setSelection(block.getText().length());
        ((TextView) editor.findViewById(R.id.fieldEdit)).setText("dato.TOTAL");
        editor.findViewById(R.id.insertButton).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.alignRightButton).performClick();
        assertEquals("Total: [dato.TOTAL]", block.getText().toString());

        // typing inside the expression is refused
        block.getText().insert(10, "X");
        ShadowLooper.idleMainLooper();
        assertEquals("Total: [dato.TOTAL]", block.getText().toString());

        editor.findViewById(R.id.saveButton).performClick();
        Template saved = Template.fromXmlContents(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Block first = (Block) saved.getChildren().get(0).getChildren().get(0).getChildren().get(0);
        assertEquals(Alignment.RIGHT, first.getAlignment());
        DebugRenderer out = new DebugRenderer();
        saved.renderAsText(out, new IdentifierScopeImpl(HashWrapperFactory.create(
                Collections.<String, Object>singletonMap("dato", Collections.singletonMap("TOTAL", "12,50")))), new RenderContext());
        assertEquals("        Total: 12,50\n", out.getText().substring(0, 21));
    }
}
