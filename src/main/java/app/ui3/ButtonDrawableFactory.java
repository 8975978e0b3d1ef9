/*
 * Builds two-state button backgrounds as a StateListDrawable. The pressed entry comes from
 * selectIconDrawable and the default entry comes from selectNormalDrawable. Both selectors read
 * the global ConstantTable.buttonType, and the normal selector checks AppFlags.shapedButtons
 * first, so the result depends on that shared configuration at the moment of the call. The class
 * itself holds no state. Each normal-state helper constructs a new drawable and forwards the same
 * four arguments to it. createDefaultDrawable only fills in fixed arguments.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.AppFlags;

import app.model.ConstantTable;
import app.model.ParamValue;
import app.ui.shadow.CornerShadowDrawable;
import app.ui.shadow.FadeEdgeDrawable;
import app.ui.shadow.PillEdgeDrawable;
import shadow.PlainShadowDrawable;
import shadow.ShapeEdgeDrawable;

import imaging.ScaleType;

public class ButtonDrawableFactory
{
    public static Drawable createStateDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // StateListDrawable uses the first entry whose state set matches, and the empty set
        // matches every state. The pressed entry must therefore be added first; if the order were
        // reversed, the pressed look would never show.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, selectIconDrawable(bkColor, textColor, bitmap, scaleType));
        stateDrawable.addState(new int[]{}, selectNormalDrawable(bkColor, textColor, bitmap, scaleType));
        return stateDrawable;
    }

    private static Drawable selectNormalDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // shapedButtons takes priority: when it is set, buttonType is never consulted for the
        // normal state.
        if(AppFlags.shapedButtons)
            return createOutlineDrawable(bkColor, textColor, bitmap, scaleType);

        // Values 0x01, 0x02, 0x03, 0x04 and 0x0A each select a drawable class. Any other value,
        // for example 0x0B or 0, falls through to the pill-edge drawable, the same one 0x03
        // selects.
        ParamValue buttonType = ConstantTable.buttonType;
        if(buttonType.getIntValue() == 0x01)
            return createLargeDrawable(bkColor, textColor, bitmap, scaleType);
        else if(buttonType.getIntValue() == 0x02)
            return createRegularDrawable(bkColor, textColor, bitmap, scaleType);
        else if(buttonType.getIntValue() == 0x03)
            return createPlainDrawable(bkColor, textColor, bitmap, scaleType);
        else if(buttonType.getIntValue() == 0x04)
            return createFramedDrawable(bkColor, textColor, bitmap, scaleType);
        else if(buttonType.getIntValue() == 0x0A)
            return createSmallDrawable(bkColor, textColor, bitmap, scaleType);
        else
            return createPlainDrawable(bkColor, textColor, bitmap, scaleType);
    }

    /**
     * Corner-shadow variant for buttonType 0x01. The first two arguments go straight to setWidth
     * and setHeight.
     */
    private static Drawable createLargeDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        CornerShadowDrawable largeDrawable = new CornerShadowDrawable();
        largeDrawable.setWidth(bkColor);
        largeDrawable.setHeight(textColor);
        largeDrawable.setBitmap(bitmap);
        largeDrawable.setScaleType(scaleType);
        return largeDrawable;
    }

    /**
     * Plain-shadow variant, reached only for buttonType 0x0A.
     */
    private static Drawable createSmallDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        PlainShadowDrawable drawable = new PlainShadowDrawable();
        drawable.setWidth(bkColor);
        drawable.setHeight(textColor);
        drawable.setBitmap(bitmap);
        drawable.setScaleType(scaleType);
        return drawable;
    }

    private static Drawable createRegularDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        FadeEdgeDrawable regularDrawable = new FadeEdgeDrawable();
        regularDrawable.setWidth(bkColor);
        regularDrawable.setHeight(textColor);
        regularDrawable.setBitmap(bitmap);
        regularDrawable.setScaleType(scaleType);
        return regularDrawable;
    }

    private static Drawable createPlainDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        PillEdgeDrawable pillEdgeDrawable = new PillEdgeDrawable();
        pillEdgeDrawable.setWidth(bkColor);
        pillEdgeDrawable.setHeight(textColor);
        pillEdgeDrawable.setBitmap(bitmap);
        pillEdgeDrawable.setScaleType(scaleType);
        return pillEdgeDrawable;
    }

    /**
     * Builds exactly what createOutlineDrawable builds, a SHAPE_PLAIN ShapeEdgeDrawable.
     * buttonType 0x04 and shapedButtons therefore give the same normal-state look.
     */
    private static Drawable createFramedDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        ShapeEdgeDrawable shapeEdgeDrawable = new ShapeEdgeDrawable();
        shapeEdgeDrawable.setShape(ShapeEdgeDrawable.SHAPE_PLAIN);
        shapeEdgeDrawable.setWidth(bkColor);
        shapeEdgeDrawable.setHeight(textColor);
        shapeEdgeDrawable.setBitmap(bitmap);
        shapeEdgeDrawable.setScaleType(scaleType);
        return shapeEdgeDrawable;
    }

    private static Drawable selectIconDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // Only 0x01 gets button_activado; every other value gets est_boton_activado, including the
        // values that the normal selector sends to the pill default. Unlike selectNormalDrawable,
        // this method never checks shapedButtons.
        if(ConstantTable.buttonType.getIntValue() == 0x01)
            return createActivatedIcon(bkColor, textColor, bitmap, scaleType);
        else
            return createActivatedStyledIcon(bkColor, textColor, bitmap, scaleType);
    }

    private static Drawable createActivatedIcon(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // mutate() gives this instance its own state, so changing its bounds does not affect other
        // drawables loaded from the same resource. The color, bitmap and scale arguments are not
        // used by this helper.
        Drawable activated = Tpvand2Application.getInstance().getResources().getDrawable(R.drawable.button_activado).mutate();
        activated.setBounds(0, 2, 1, 0);
        return activated;
    }

    private static Drawable createActivatedStyledIcon(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        Drawable styledActivated = Tpvand2Application.getInstance().getResources().getDrawable(R.drawable.est_boton_activado).mutate();
        styledActivated.setBounds(1, 1, 0, 0);
        return styledActivated;
    }

    /**
     * Used whenever shapedButtons is set, whatever buttonType holds.
     */
    private static Drawable createOutlineDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        ShapeEdgeDrawable shapeEdgeDrawable = new ShapeEdgeDrawable();
        shapeEdgeDrawable.setShape(ShapeEdgeDrawable.SHAPE_PLAIN);
        shapeEdgeDrawable.setWidth(bkColor);
        shapeEdgeDrawable.setHeight(textColor);
        shapeEdgeDrawable.setBitmap(bitmap);
        shapeEdgeDrawable.setScaleType(scaleType);
        return shapeEdgeDrawable;
    }

    public static Drawable createDefaultDrawable()
    {
        // Fixed defaults: first argument 0, the theme's main text color, a null bitmap and
        // FIT_BOTH scaling. The normal-state setBitmap therefore receives null.
        return createStateDrawable(0, ConstantTable.mainTextColor.getColorValue(), null, ScaleType.FIT_BOTH);
    }
}
