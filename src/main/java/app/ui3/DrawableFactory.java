/*
 * Central factory for button and tile backgrounds. The state-list builders pair a pressed entry
 * with a default entry. Each pressed entry passes the shared static accentColor and white in place
 * of the caller's colors. Each default entry comes from selectBaseDrawable, selectPressedDrawable
 * or createFrameDrawable. The two selectors check AppFlags.shapedButtons, then AppFlags.blueTheme,
 * then ConstantTable.buttonType. Many public methods only fill in defaults such as a null image
 * position, no flag or primary, and then delegate. runWithColor swaps accentColor while a Runnable
 * builds drawables; afterwards the theme default applies again.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.ui.ScreenUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.DatabaseHelper;

import app.model.ConstantTable;
import app.model.ParamValue;
import app.ui.shadow.ButtonEdgeDrawable;
import app.ui.shadow.CornerShadowDrawable;
import app.ui.shadow.FadeEdgeDrawable;
import shadow.FlexShadowDrawable;
import app.ui.shadow.GradientPanelDrawable;
import app.ui.shadow.OvalEdgeDrawable;
import app.ui.shadow.PillEdgeDrawable;
import shadow.PlainShadowDrawable;
import app.ui.shadow.ShadowEdgeDrawable;
import shadow.ShadowFrameDrawable;
import shadow.ShapeEdgeDrawable;

import imaging.ImagePosition;
import imaging.ScaleType;
import app.ui.drawable.ShadowBaseDrawable;

public class DrawableFactory
{
    /**
     * Computed once when the class loads, from the value of blueTheme at that moment: the theme
     * color resource when it is set, otherwise red. The accent helpers read it while they build
     * pressed states.
     */
    private static int accentColor = AppFlags.blueTheme
            ? Tpvand2Application.getInstance().getResources().getColor(R.color.azul_loomis)
            : Color.RED;

    /**
     * Rounded-shape variant used by selectBaseDrawable when shapedButtons is set. Unlike
     * createStyledDrawable, it carries the flagged marker.
     */
    private static Drawable createFlaggedDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        ShapeEdgeDrawable shapeEdgeDrawable = new ShapeEdgeDrawable();
        shapeEdgeDrawable.setShape(ShapeEdgeDrawable.SHAPE_ROUNDED);
        shapeEdgeDrawable.setWidth(bkColor);
        shapeEdgeDrawable.setHeight(textColor);
        shapeEdgeDrawable.setBitmap(bitmap);
        shapeEdgeDrawable.setScaleType(scaleType);
        shapeEdgeDrawable.setImagePosition(imagePosition);
        shapeEdgeDrawable.setFlagged(isFlagged);
        return shapeEdgeDrawable;
    }

    /**
     * Plain-shape variant without a flag, used by selectPressedDrawable when shapedButtons is set.
     */
    private static Drawable createStyledDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        ShapeEdgeDrawable shapeEdgeDrawable = new ShapeEdgeDrawable();
        shapeEdgeDrawable.setShape(ShapeEdgeDrawable.SHAPE_PLAIN);
        shapeEdgeDrawable.setWidth(bkColor);
        shapeEdgeDrawable.setHeight(textColor);
        shapeEdgeDrawable.setBitmap(bitmap);
        shapeEdgeDrawable.setScaleType(scaleType);
        shapeEdgeDrawable.setImagePosition(imagePosition);
        return shapeEdgeDrawable;
    }

    public static Drawable createOverlayStateDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        // Both entries use ImagePosition.OVERLAY. The pressed entry runs through the same selector
        // as the default entry, but with accentColor and white in place of the caller's colors.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createAccentPressed(bkColor, textColor, bitmap, scaleType, ImagePosition.OVERLAY));
        stateDrawable.addState(new int[]{}, selectPressedDrawable(bkColor, textColor, bitmap, scaleType, ImagePosition.OVERLAY));
        return stateDrawable;
    }

    public static Drawable buildStateDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        // isFlagged is fixed to false for both entries, so drawables from this builder never carry
        // the flag.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createAccentFrame(bkColor, textColor, bitmap, scaleType, imagePosition, false));
        stateDrawable.addState(new int[]{}, createFrameDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false));
        return stateDrawable;
    }


    public static Drawable createStateDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged, boolean isPrimary)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The pressed entry keeps the caller's isFlagged but is always built as non-primary. The
        // default entry keeps the caller's isPrimary.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createAccentDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged));
        stateDrawable.addState(new int[]{}, selectBaseDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged, isPrimary));
        return stateDrawable;
    }

    private static Drawable createFrameDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // The frame's first constructor argument is 6 under blueTheme and 10 otherwise; the second
        // is always 25.
        int adjust = AppFlags.blueTheme ? 6 : 10;

        ShadowBaseDrawable base = new ShadowFrameDrawable(adjust, 25);
        base.setWidth(bkColor);
        base.setHeight(textColor);
        base.setBitmap(bitmap);
        base.setScaleType(scaleType);
        base.setImagePosition(imagePosition);
        base.setFlagged(isFlagged);
        return base;
    }

    public static Drawable createWaiterDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        ScreenUtils.dpToPx(8.0);
        ScreenUtils.dpToPx(4.0);

        // Returns a single WaiterDrawable with no pressed state. Its caption is supplied later
        // through WaiterDrawable.setText.
        return new WaiterDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
    }

    // Builds drawables with a temporary accent color, then restores the default one
    public static void runWithColor(int color, Runnable runnable)
    {
        accentColor = color;
        // Drawables copy accentColor when they are built, not when they are drawn. Only drawables
        // created inside run() get the temporary color.
        runnable.run();
        accentColor = AppFlags.blueTheme ? Tpvand2Application.getInstance().getResources().getColor(R.color.azul_loomis) : Color.RED;
    }

    private static Drawable selectBaseDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged, boolean isPrimary)
    {
        // shapedButtons wins over blueTheme, and either flag skips the buttonType lookup entirely.
        if(AppFlags.shapedButtons)
            return createFlaggedDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(AppFlags.blueTheme)
            return createLayeredDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged, isPrimary);
        ParamValue buttonType = ConstantTable.buttonType;
        // Examples: 0x01 and 0x0B both give the corner-shadow drawable. 0x0A gives the same flex
        // drawable as blueTheme. 0x03 and any unlisted value give the ButtonEdgeDrawable fallback.
        if(buttonType.getIntValue() == 0x01)
            return createDefaultDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(buttonType.getIntValue() == 0x02)
            return createListDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(buttonType.getIntValue() == 0x03)
            return createFallbackDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(buttonType.getIntValue() == 0x04)
            return createTileDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(buttonType.getIntValue() == 0x0B)
            return createDefaultDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
        else if(buttonType.getIntValue() == 0x0A) //same drawable as the blue theme
            return createLayeredDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged, isPrimary);
        else
            return createFallbackDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged);
    }

    private static Drawable createDefaultDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        CornerShadowDrawable largeDrawable = new CornerShadowDrawable();
        largeDrawable.setWidth(bkColor);
        largeDrawable.setHeight(textColor);
        largeDrawable.setBitmap(bitmap);
        largeDrawable.setScaleType(scaleType);
        largeDrawable.setImagePosition(imagePosition);
        largeDrawable.setFlagged(isFlagged);
        return largeDrawable;
    }

    private static Drawable createLayeredDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged, boolean isPrimary)
    {
        // The layered style always requests the inset size; the flag and primary values pass
        // through unchanged.
        return createFlexDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged, isPrimary, true);
    }

    public static Drawable createLayeredBase(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        // Public shortcut with no state list, no flag and non-primary.
        return createLayeredDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false, false);
    }

    public static Drawable createLayeredWithFlag(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isPrimary)
    {
        // Here isPrimary also decides the inset. A primary button gets the theme's inset size, and
        // a non-primary one gets 0.
        return createFlexDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false, isPrimary, isPrimary);
    }

    private static Drawable createFlexDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged, boolean isPrimary, boolean useInset)
    {
        // Under blueTheme the first argument is 6 with useInset and 0 without. Otherwise, when
        // DatabaseHelper.connected is true, it is 12 or 0. When not connected, the no-argument
        // constructor is used and isPrimary is not passed. Example: not blueTheme, connected,
        // useInset true gives FlexShadowDrawable(12, isPrimary).
        ShadowBaseDrawable largeDrawable = AppFlags.blueTheme
                ? (useInset ? new FlexShadowDrawable(6, isPrimary) : new FlexShadowDrawable(0, isPrimary))
                :
                DatabaseHelper.connected
                        ? (useInset
                                ? new FlexShadowDrawable(12, isPrimary)
                                : new FlexShadowDrawable(0, isPrimary))
                        : new FlexShadowDrawable();

        // Every variant then receives the same setter sequence through the ShadowBaseDrawable
        // type.
        largeDrawable.setWidth(bkColor);
        largeDrawable.setHeight(textColor);
        largeDrawable.setBitmap(bitmap);
        largeDrawable.setScaleType(scaleType);
        largeDrawable.setImagePosition(imagePosition);
        largeDrawable.setFlagged(isFlagged);
        return largeDrawable;
    }

    private static Drawable createBadgeDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        // Unflagged plain shadow, chosen by selectPressedDrawable for blueTheme and for buttonType
        // 0x0A.
        PlainShadowDrawable largeDrawable = new PlainShadowDrawable();
        largeDrawable.setWidth(bkColor);
        largeDrawable.setHeight(textColor);
        largeDrawable.setBitmap(bitmap);
        largeDrawable.setScaleType(scaleType);
        largeDrawable.setImagePosition(imagePosition);
        return largeDrawable;
    }

    private static Drawable createListDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // Gradient panel for buttonType 0x02 in the base selector; the overlay selector uses
        // FadeEdgeDrawable for the same value.
        GradientPanelDrawable largeDrawable = new GradientPanelDrawable();
        largeDrawable.setWidth(bkColor);
        largeDrawable.setHeight(textColor);
        largeDrawable.setBitmap(bitmap);
        largeDrawable.setScaleType(scaleType);
        largeDrawable.setImagePosition(imagePosition);
        largeDrawable.setFlagged(isFlagged);
        return largeDrawable;
    }

    private static Drawable createOverlayDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        FadeEdgeDrawable regularDrawable = new FadeEdgeDrawable();
        regularDrawable.setWidth(bkColor);
        regularDrawable.setHeight(textColor);
        regularDrawable.setBitmap(bitmap);
        regularDrawable.setScaleType(scaleType);
        regularDrawable.setImagePosition(imagePosition);
        return regularDrawable;
    }

    private static Drawable createFallbackDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // Reached for 0x03 and unlisted values in the base selector, and for unlisted values in
        // the overlay selector, where isFlagged is false.
        ButtonEdgeDrawable regularDrawable = new ButtonEdgeDrawable();
        regularDrawable.setWidth(bkColor);
        regularDrawable.setHeight(textColor);
        regularDrawable.setBitmap(bitmap);
        regularDrawable.setScaleType(scaleType);
        regularDrawable.setImagePosition(imagePosition);
        regularDrawable.setFlagged(isFlagged);
        return regularDrawable;
    }

    private static Drawable createShapeDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        // Pill edge for buttonType 0x03 in the overlay selector.
        PillEdgeDrawable regularDrawable = new PillEdgeDrawable();
        regularDrawable.setWidth(bkColor);
        regularDrawable.setHeight(textColor);
        regularDrawable.setBitmap(bitmap);
        regularDrawable.setScaleType(scaleType);
        regularDrawable.setImagePosition(imagePosition);
        return regularDrawable;
    }

    private static Drawable createTileDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // Shadow edge for buttonType 0x04 in the base selector; the overlay selector uses
        // OvalEdgeDrawable for that value.
        ShadowEdgeDrawable edgeDrawable = new ShadowEdgeDrawable();
        edgeDrawable.setWidth(bkColor);
        edgeDrawable.setHeight(textColor);
        edgeDrawable.setBitmap(bitmap);
        edgeDrawable.setScaleType(scaleType);
        edgeDrawable.setImagePosition(imagePosition);
        edgeDrawable.setFlagged(isFlagged);
        return edgeDrawable;
    }

    private static Drawable createPanelDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        OvalEdgeDrawable edgeDrawable = new OvalEdgeDrawable();
        edgeDrawable.setWidth(bkColor);
        edgeDrawable.setHeight(textColor);
        edgeDrawable.setBitmap(bitmap);
        edgeDrawable.setScaleType(scaleType);
        edgeDrawable.setImagePosition(imagePosition);
        return edgeDrawable;
    }

    private static Drawable selectPressedDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        // Same order of checks and same buttonType codes as selectBaseDrawable. It never shows a
        // flag, and 0x02, 0x03 and 0x04 map to different classes here. blueTheme and 0x0A give the
        // plain-shadow badge rather than the flex drawable.
        if(AppFlags.shapedButtons)
            return createStyledDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        else if(AppFlags.blueTheme)
            return createBadgeDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        ParamValue buttonType = ConstantTable.buttonType;
        if(buttonType.getIntValue() == 0x01)
            return createDefaultDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false);
        else if(buttonType.getIntValue() == 0x02)
            return createOverlayDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        else if(buttonType.getIntValue() == 0x03)
            return createShapeDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        else if(buttonType.getIntValue() == 0x04)
            return createPanelDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        else if(buttonType.getIntValue() == 0x0B)
            return createDefaultDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false);
        else if(buttonType.getIntValue() == 0x0A) //same drawable as the blue theme
            return createBadgeDrawable(bkColor, textColor, bitmap, scaleType, imagePosition);
        else
            return createFallbackDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, false);
    }

    public static Drawable createImageAtTopDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // Frame-style states with the image placed at the top.
        return buildStateDrawable(bkColor, textColor, bitmap, scaleType, ImagePosition.IMAGE_AT_TOP);
    }

    public static Drawable createDefaultButton()
    {
        // Fixed defaults: background 0, the main text color, no bitmap, FIT_BOTH and non-primary.
        return createStateDrawableDefault(0, ConstantTable.mainTextColor.getColorValue(), null, ScaleType.FIT_BOTH, false);
    }

    public static Drawable createSimpleDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // Null image position and no flag; createDrawable then marks the drawable as primary.
        return createDrawable(bkColor, textColor, bitmap, scaleType, null, false);
    }

    public static Drawable createDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        return createStateDrawable(bkColor, textColor, bitmap, scaleType, imagePosition, isFlagged, true);
    }

    public static Drawable createStateDrawableDefault(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, boolean isPrimary)
    {
        return createStateDrawable(bkColor, textColor, bitmap, scaleType, null, false, isPrimary);
    }

    private static Drawable createAccentFrame(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // The caller's bkColor and textColor are ignored and replaced by accentColor and white, so
        // the pressed color does not depend on the button's own colors.
        return createFrameDrawable(accentColor, Color.WHITE, bitmap, scaleType, imagePosition, isFlagged);
    }

    private static Drawable createAccentPressed(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition)
    {
        return selectPressedDrawable(accentColor, Color.WHITE, bitmap, scaleType, imagePosition);
    }

    public static Drawable createAccentDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType, ImagePosition imagePosition, boolean isFlagged)
    {
        // isPrimary is always false here. Under blueTheme or 0x0A, the flex drawable is therefore
        // built as non-primary even for a primary button.
        return selectBaseDrawable(accentColor, Color.WHITE, bitmap, scaleType, imagePosition, isFlagged, false);
    }

    public static Drawable createTextDrawable(int bkColor, int textColor, Bitmap bitmap, ScaleType scaleType)
    {
        // Accent-colored drawable with no state list, no image position and no flag. The passed
        // colors are replaced as in createAccentDrawable.
        return createAccentDrawable(bkColor, textColor, bitmap, scaleType, null, false);
    }
}
