/*
 * Keeps one text watermark's style and place, and draws it both on the camera preview and onto the
 * photo through one shared layout, background and text-drawing path. The preview draw lays the
 * text out in the box wmLeft..wmBottom and, as it draws, stores where that box sits as fractions
 * of the preview bounds. drawTextOnBitmap reads those fractions back to place the text on the
 * photo, so a box moved on the preview reaches the photo through the next preview draw. Paints
 * come from WatermarkPaintKt.applyStyle, unscaled for the preview and scaled by imageScale for the
 * photo. With nMode 1 and a tile shader, both paths fill the canvas with tiles instead. The style
 * persists in one preferences file per id, and the corner, path and region methods give the turned
 * outline for touches.
 */
package cn.calmebex.notecamera.dt.wm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.core.WatermarkPaintKt;
import cn.calmebex.notecamera.MainApplication;
import cn.calmebex.notecamera.config.WatermarkConfig;
import com.squareup.moshi.JsonClass;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One watermark of the set: its text and style (the fields WatermarkJsonAdapter reads and writes),
 * its place on the preview (wm*, inside the preview background bg*) and as fractions of the photo
 * (x/yStartPercent, by align: 4 from the right edge, 5 the centre, else the left edge; y up from
 * the bottom). The style is kept in the preferences file spName, named after the id.
 */
@JsonClass(generateAdapter = true)
public class Watermark {
    /**
     * Every key in spName begins with this prefix. The file, not the key, differs between
     * watermarks, so two different ids read separate styles.
     */
    private static final String KEY = "sp_calmebex_wm_config_key_";

    private String id;
    private boolean init = true;
    private boolean enableTouch = true;
    private String text = "";
    private int wmType = 0;
    private float textSize = WatermarkConfig.INSTANCE.getDefault_wm_text_size();
    private int textColor = Color.WHITE;
    private int alpha = 255;
    private boolean hasUnderLine = false;
    private Paint.Style textStyle = Paint.Style.FILL;
    private float textStrokeWidth = 0f;
    private int textStrokeColor = Color.BLACK;
    /**
     * Fraction of the photo width at which drawTextOnBitmap wraps the text, used only when it
     * draws scaled: 0.8 on a 1000 px wide photo wraps at 800 px.
     */
    private float maxWidth = 0.8f;
    /**
     * Multiplies text size and padding on the photo. Neither loadBaseConfig nor saveBaseConfig
     * covers it, so a watermark built from its id starts at 1.
     */
    private float imageScale = 1f;
    private double textWScale = 1.0;
    /**
     * A value of 1 with a shader set makes both draw paths fill the canvas with tiles; any other
     * value, or 1 with no shader, draws the text.
     */
    private int nMode = 0;
    private int horizonGapPercent = 50;
    private int verticalGapPercent = 50;
    private String fontName = "";
    /**
     * Transparent means no colour has been picked, and drawBackground then fills with
     * half-transparent black when the background is on.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private float backgroundCorner = 8f;
    private float angle = 0f;
    private boolean bold = false;
    private boolean italic = false;
    private int textPadding = WatermarkConfig.INSTANCE.getTextPadding();
    private boolean newAdd = false;
    private int align = 5;
    private float xStartPercent = 0f;
    private float yStartPercent = 0f;
    private float wmLeft = 0f;
    private float wmTop = 0f;
    private float wmRight = 0f;
    private float wmBottom = 0f;
    private float bgLeft = 0f;
    private float bgTop = 0f;
    private float bgRight = 0f;
    private float bgBottom = 0f;
    /**
     * copyFrom takes this array itself, not a copy, so afterwards both watermarks share its
     * elements.
     */
    private float[] points = new float[0];

    /** Typeface of fontName; not saved. */
    private transient Typeface typeface = null;
    /** Tile of the text for nMode 1, made by AppUtils.updateWatermarkTile; not saved. */
    private transient Shader shader = null;

    /** An unsaved watermark, named after its class. */
    public Watermark() {
        // No preferences are read here, so every field keeps its initial value; a subclass gets
        // its own class name as id.
        this.id = getClass().getSimpleName();
    }

    /** A watermark of the set: its saved style is loaded. */
    public Watermark(String id) {
        this.id = id;
        // id is set first because loadBaseConfig picks the preferences file by it, and any key not
        // yet saved keeps the field's initial value.
        loadBaseConfig();
    }

    /** The defaults constructor that WatermarkJsonAdapter looks up when the JSON has no id. */
    public Watermark(String id, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask replaces the id passed in with one made from the clock. Two watermarks
        // built in the same millisecond therefore get the same id and so share one preferences
        // file.
        this((mask & 1) != 0 ? "W" + System.currentTimeMillis() : id);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isInit() { return init; }
    public void setInit(boolean init) { this.init = init; }
    public boolean getEnableTouch() { return enableTouch; }
    public void setEnableTouch(boolean enableTouch) { this.enableTouch = enableTouch; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getWmType() { return wmType; }
    public void setWmType(int wmType) { this.wmType = wmType; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public boolean getHasUnderLine() { return hasUnderLine; }
    public void setHasUnderLine(boolean hasUnderLine) { this.hasUnderLine = hasUnderLine; }
    public Paint.Style getTextStyle() { return textStyle; }
    public void setTextStyle(Paint.Style textStyle) { this.textStyle = textStyle; }
    public float getTextStrokeWidth() { return textStrokeWidth; }
    public void setTextStrokeWidth(float textStrokeWidth) { this.textStrokeWidth = textStrokeWidth; }
    public int getTextStrokeColor() { return textStrokeColor; }
    public void setTextStrokeColor(int textStrokeColor) { this.textStrokeColor = textStrokeColor; }
    public float getMaxWidth() { return maxWidth; }
    public void setMaxWidth(float maxWidth) { this.maxWidth = maxWidth; }
    public float getImageScale() { return imageScale; }
    public void setImageScale(float imageScale) { this.imageScale = imageScale; }
    public double getTextWScale() { return textWScale; }
    public void setTextWScale(double textWScale) { this.textWScale = textWScale; }
    public int getNMode() { return nMode; }
    public void setNMode(int nMode) { this.nMode = nMode; }
    public int getHorizonGapPercent() { return horizonGapPercent; }
    public void setHorizonGapPercent(int horizonGapPercent) { this.horizonGapPercent = horizonGapPercent; }
    public int getVerticalGapPercent() { return verticalGapPercent; }
    public void setVerticalGapPercent(int verticalGapPercent) { this.verticalGapPercent = verticalGapPercent; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public int getBackgroundColor() { return backgroundColor; }
    /** A picked colour turns the background on, so that it shows at once; the font panel turns it off. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // A colour with alpha 0, such as Color.TRANSPARENT, turns the background off instead.
        backgroundEnabled = Color.alpha(backgroundColor) != 0;
    }
    public float getBackgroundCorner() { return backgroundCorner; }
    public void setBackgroundCorner(float backgroundCorner) { this.backgroundCorner = backgroundCorner; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public int getTextPadding() { return textPadding; }
    public void setTextPadding(int textPadding) { this.textPadding = textPadding; }
    public boolean isNewAdd() { return newAdd; }
    public void setNewAdd(boolean newAdd) { this.newAdd = newAdd; }
    public int getAlign() { return align; }
    public void setAlign(int align) { this.align = align; }
    public float getXStartPercent() { return xStartPercent; }
    public void setXStartPercent(float xStartPercent) { this.xStartPercent = xStartPercent; }
    public float getYStartPercent() { return yStartPercent; }
    public void setYStartPercent(float yStartPercent) { this.yStartPercent = yStartPercent; }
    public float getWmLeft() { return wmLeft; }
    public void setWmLeft(float wmLeft) { this.wmLeft = wmLeft; }
    public float getWmTop() { return wmTop; }
    public void setWmTop(float wmTop) { this.wmTop = wmTop; }
    public float getWmRight() { return wmRight; }
    public void setWmRight(float wmRight) { this.wmRight = wmRight; }
    public float getWmBottom() { return wmBottom; }
    public void setWmBottom(float wmBottom) { this.wmBottom = wmBottom; }
    public float getBgLeft() { return bgLeft; }
    public void setBgLeft(float bgLeft) { this.bgLeft = bgLeft; }
    public float getBgTop() { return bgTop; }
    public void setBgTop(float bgTop) { this.bgTop = bgTop; }
    public float getBgRight() { return bgRight; }
    public void setBgRight(float bgRight) { this.bgRight = bgRight; }
    public float getBgBottom() { return bgBottom; }
    public void setBgBottom(float bgBottom) { this.bgBottom = bgBottom; }
    public float[] getPoints() { return points; }
    public void setPoints(float[] points) { this.points = points; }
    /** Set while the preview drags it; not saved. */
    private transient boolean dragged = false;
    public boolean isDragged() { return dragged; }
    public void setDragged(boolean dragged) { this.dragged = dragged; }

    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Shader getShader() { return shader; }
    public void setShader(Shader shader) { this.shader = shader; }

    /** The style at imageScale (what a photo gets). */
    public TextPaint getPaint() {
        return WatermarkPaintKt.applyStyle(new TextPaint(), this, true);
    }

    /** The style as set (what the preview measures with). */
    public TextPaint getMeasurePaint() {
        return WatermarkPaintKt.applyStyle(new TextPaint(), this, false);
    }

    /** Draws the text into rect, wrapped at its width (a part of a template). */
    public void draw(Canvas canvas, RectF rect, boolean scaled) {
        // Unlike the preview and photo draws, this adds no padding, background, angle or effects,
        // and the layout starts at the rect's top-left corner; lines beyond the rect's height
        // still draw.
        StaticLayout layout = buildLayout(scaled ? getPaint() : getMeasurePaint(), rect.width());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        layout.draw(canvas);
        canvas.restore();
    }

    public String getSpName() {
        // The file name follows id, so calling setId afterwards makes saves and loads use another
        // file and leaves the old one as it was.
        return "sp_calmebex_wm_config_" + id;
    }

    private SharedPreferences prefs() {
        return MainApplication.Companion.getContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    /**
     * Picks the put method by runtime type. Any other value, Double included, is stored as its
     * String.valueOf text, so null is stored as the string null and has to be read back with
     * getString. apply writes the file in the background.
     */
    public void saveConfig(String key, Object value) {
        SharedPreferences.Editor ed = prefs().edit();
        if (value instanceof Boolean) ed.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) ed.putInt(key, (Integer) value);
        else if (value instanceof Float) ed.putFloat(key, (Float) value);
        else if (value instanceof Long) ed.putLong(key, (Long) value);
        else ed.putString(key, String.valueOf(value));
        ed.apply();
    }

    /** Reads the saved style; a missing key keeps the current value. */
    public void loadBaseConfig() {
        SharedPreferences sp = prefs();
        text = sp.getString(KEY + "text", text);
        // Each key has to be read with the type saveBaseConfig wrote it with; SharedPreferences
        // throws ClassCastException when, for example, text_size holds an int.
        textSize = sp.getFloat(KEY + "text_size", textSize);
        textColor = sp.getInt(KEY + "text_color", textColor);
        alpha = sp.getInt(KEY + "alpha", alpha);
        hasUnderLine = sp.getBoolean(KEY + "underline", hasUnderLine);
        // valueOf throws IllegalArgumentException if the stored text is not the name of a
        // Paint.Style constant such as FILL or STROKE.
        textStyle = Paint.Style.valueOf(sp.getString(KEY + "text_style", textStyle.name()));
        textStrokeWidth = sp.getFloat(KEY + "stroke_width", textStrokeWidth);
        textStrokeColor = sp.getInt(KEY + "stroke_color", textStrokeColor);
        maxWidth = sp.getFloat(KEY + "max_width", maxWidth);
        nMode = sp.getInt(KEY + "mode", nMode);
        horizonGapPercent = sp.getInt(KEY + "horizon_gap", horizonGapPercent);
        verticalGapPercent = sp.getInt(KEY + "vertical_gap", verticalGapPercent);
        fontName = sp.getString(KEY + "font_name", fontName);
        backgroundColor = sp.getInt(KEY + "background_color", backgroundColor);
        backgroundEnabled = sp.getBoolean(KEY + "background", backgroundEnabled);
        outlineEnabled = sp.getBoolean(KEY + "outline", outlineEnabled);
        shadowEnabled = sp.getBoolean(KEY + "shadow", shadowEnabled);
        backgroundCorner = sp.getFloat(KEY + "background_corner", backgroundCorner);
        angle = sp.getFloat(KEY + "degree", angle);
        bold = sp.getBoolean(KEY + "bold", bold);
        italic = sp.getBoolean(KEY + "italic", italic);
        textPadding = sp.getInt(KEY + "text_padding", textPadding);
        align = sp.getInt(KEY + "align", align);
        xStartPercent = sp.getFloat(KEY + "start_x_position", xStartPercent);
        yStartPercent = sp.getFloat(KEY + "start_y_position", yStartPercent);
    }

    /** Writes the style to spName. */
    public void saveBaseConfig() {
        // Writes the same keys, with the same types, that loadBaseConfig reads. wmType,
        // imageScale, textWScale, enableTouch, the preview boxes and points are in neither, so a
        // field added to the style needs a line in both.
        SharedPreferences.Editor ed = prefs().edit();
        ed.putString(KEY + "text", text);
        ed.putFloat(KEY + "text_size", textSize);
        ed.putInt(KEY + "text_color", textColor);
        ed.putInt(KEY + "alpha", alpha);
        ed.putBoolean(KEY + "underline", hasUnderLine);
        ed.putString(KEY + "text_style", textStyle.name());
        ed.putFloat(KEY + "stroke_width", textStrokeWidth);
        ed.putInt(KEY + "stroke_color", textStrokeColor);
        ed.putFloat(KEY + "max_width", maxWidth);
        ed.putInt(KEY + "mode", nMode);
        ed.putInt(KEY + "horizon_gap", horizonGapPercent);
        ed.putInt(KEY + "vertical_gap", verticalGapPercent);
        ed.putString(KEY + "font_name", fontName);
        ed.putInt(KEY + "background_color", backgroundColor);
        ed.putBoolean(KEY + "background", backgroundEnabled);
        ed.putBoolean(KEY + "outline", outlineEnabled);
        ed.putBoolean(KEY + "shadow", shadowEnabled);
        ed.putFloat(KEY + "background_corner", backgroundCorner);
        ed.putFloat(KEY + "degree", angle);
        ed.putBoolean(KEY + "bold", bold);
        ed.putBoolean(KEY + "italic", italic);
        ed.putInt(KEY + "text_padding", textPadding);
        ed.putInt(KEY + "align", align);
        ed.putFloat(KEY + "start_x_position", xStartPercent);
        ed.putFloat(KEY + "start_y_position", yStartPercent);
        ed.apply();
    }

    /** Drops the saved style (the watermark left the set). */
    public void clear() {
        // Empties the whole file, every key and not only the KEY ones; the fields of this object
        // keep their values.
        prefs().edit().clear().apply();
    }

    /**
     * Takes over the style, tile, typeface and photo fractions, but not id, init, newAdd, dragged
     * or the preview boxes wm* and bg*. The copy therefore keeps its own preview box, and its next
     * preview draw recomputes the fractions from that box.
     */
    public void copyFrom(Watermark wm) {
        enableTouch = wm.enableTouch;
        text = wm.text;
        wmType = wm.wmType;
        textSize = wm.textSize;
        textColor = wm.textColor;
        alpha = wm.alpha;
        hasUnderLine = wm.hasUnderLine;
        textStyle = wm.textStyle;
        textStrokeWidth = wm.textStrokeWidth;
        textStrokeColor = wm.textStrokeColor;
        maxWidth = wm.maxWidth;
        imageScale = wm.imageScale;
        textWScale = wm.textWScale;
        nMode = wm.nMode;
        horizonGapPercent = wm.horizonGapPercent;
        verticalGapPercent = wm.verticalGapPercent;
        fontName = wm.fontName;
        backgroundColor = wm.backgroundColor;
        backgroundEnabled = wm.backgroundEnabled;
        outlineEnabled = wm.outlineEnabled;
        shadowEnabled = wm.shadowEnabled;
        backgroundCorner = wm.backgroundCorner;
        angle = wm.angle;
        bold = wm.bold;
        italic = wm.italic;
        textPadding = wm.textPadding;
        align = wm.align;
        xStartPercent = wm.xStartPercent;
        yStartPercent = wm.yStartPercent;
        points = wm.points;
        typeface = wm.typeface;
        shader = wm.shader;
    }

    private Layout.Alignment textAlignment() {
        // A value of 4 lays each line against the far edge (the right in left-to-right text), 5
        // centres it, and every other value uses the near edge.
        if (align == 4) return Layout.Alignment.ALIGN_OPPOSITE;
        if (align == 5) return Layout.Alignment.ALIGN_CENTER;
        return Layout.Alignment.ALIGN_NORMAL;
    }

    protected StaticLayout buildLayout(TextPaint paint, float width) {
        String s = getText();
        // The width is rounded up and held to at least 1 px because StaticLayout refuses a
        // negative width. A preview box 10 px wide with textPadding 8 asks for -6 and gets 1, so
        // the text wraps as narrowly as it can.
        return StaticLayout.Builder.obtain(s, 0, s.length(), paint, Math.max(1, (int) Math.ceil(width)))
                .setAlignment(textAlignment()).build();
    }

    /** Fills the whole canvas with the tile shader, turned by angle. */
    protected void drawTiles(Canvas canvas) {
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.save();
        // Rotation is about the canvas centre and drawPaint covers the whole clip, so the
        // fractions and boxes play no part and the tiling turns as one sheet.
        canvas.rotate(angle, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.drawPaint(paint);
        canvas.restore();
    }

    /** Draws on the preview at wmLeft..wmBottom and keeps the place as fractions of bounds. */
    public void draw(Canvas canvas, Rect bounds) {
        // Returns before the fractions below are worked out, so in tile mode they keep their last
        // values.
        if (nMode == 1 && shader != null) {
            drawTiles(canvas);
            return;
        }
        TextPaint paint = WatermarkPaintKt.applyStyle(new TextPaint(), this, false);
        // The text wraps inside the box less textPadding on both sides; the box height does not
        // limit it.
        StaticLayout layout = buildLayout(paint, wmRight - wmLeft - 2 * textPadding);
        Rect rect = new Rect();
        // roundOut grows the box to whole pixels for the background and the icon, so 10.3..50.6
        // becomes 10..51.
        new RectF(wmLeft, wmTop, wmRight, wmBottom).roundOut(rect);
        canvas.save();
        // The background and text turn together about the box centre; drawIcon runs after restore,
        // so the icon is not turned.
        canvas.rotate(angle, rect.exactCenterX(), rect.exactCenterY());
        drawBackground(canvas, rect);
        canvas.translate(wmLeft + textPadding, wmTop + textPadding);
        drawLayout(canvas, paint, layout);
        canvas.restore();
        drawIcon(canvas, rect);
        // Skipped for empty bounds, which would give infinite or NaN fractions. Worked example:
        // bounds 0..1000 by 0..2000, align 5, and a box spanning 300..500 with its bottom at 1800
        // give xStartPercent 400/1000 = 0.4 and yStartPercent 200/2000 = 0.1. The unturned box is
        // used.
        if (bounds.width() > 0 && bounds.height() > 0) {
            if (align == 4) xStartPercent = (bounds.right - wmRight) / bounds.width();
            else if (align == 5) xStartPercent = ((wmLeft + wmRight) / 2 - bounds.left) / bounds.width();
            else xStartPercent = (wmLeft - bounds.left) / bounds.width();
            yStartPercent = (bounds.bottom - wmBottom) / bounds.height();
        }
    }

    /** The font panel's toggles: a shadow under the text, and an outline in the stroke colour over it. */
    private void drawLayout(Canvas canvas, TextPaint paint, StaticLayout layout) {
        // The shadow blur is an eighth of the text size, so 40 px text gets 5 px, offset 2 px
        // right and down in half-transparent black. It is set on the caller's paint, which both
        // callers build fresh.
        if (shadowEnabled) paint.setShadowLayer(paint.getTextSize() / 8f, 2f, 2f, 0x80000000);
        layout.draw(canvas);
        if (!outlineEnabled) return;
        // The outline is a second pass over the filled text, using a copy of the paint with the
        // shadow cleared, so the shadow is drawn only once, under the fill.
        TextPaint outline = new TextPaint(paint);
        outline.clearShadowLayer();
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(textStrokeColor);
        // setColor replaces alpha with the stroke colour's own, so the text's alpha is put back to
        // keep the outline as faded as the fill.
        outline.setAlpha(paint.getAlpha());
        // Laid out again at the same width so its lines break where the filled text's lines did.
        buildLayout(outline, layout.getWidth()).draw(canvas);
    }

    /**
     * Empty here; draw calls it with the unturned, rounded box so a subclass can draw into it.
     */
    protected void drawIcon(Canvas canvas, Rect iconRect) {
    }

    protected void drawBackground(Canvas canvas, Rect bgRect) {
        // The toggle alone decides whether a background is drawn; the colour only picks the fill.
        if (!backgroundEnabled) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // with no colour picked, a half-transparent black
        paint.setColor(Color.alpha(backgroundColor) == 0 ? 0x80000000 : backgroundColor);
        // backgroundCorner is used as given on both the preview and the photo, not scaled by
        // imageScale.
        canvas.drawRoundRect(new RectF(bgRect), backgroundCorner, backgroundCorner, paint);
    }

    /**
     * Draws onto the photo at its fractions. scaled: text size and padding are multiplied by
     * imageScale (the photo-to-preview ratio) and the text wraps at maxWidth of the photo width.
     */
    public void drawTextOnBitmap(Canvas canvas, Bitmap bitmap, boolean scaled) {
        if (nMode == 1 && shader != null) {
            drawTiles(canvas);
            return;
        }
        // Empty text draws nothing on the photo, background included, while the preview still
        // draws its background.
        if (getText().isEmpty()) return;
        TextPaint paint = WatermarkPaintKt.applyStyle(new TextPaint(), this, scaled);
        // For example, textPadding 10 with imageScale 2.5 gives 25 px on the photo.
        float padding = scaled ? textPadding * imageScale : textPadding;
        float full = paint.measureText(getText());
        // Only a scaled draw wraps: a line measuring 1200 px on a 1000 px photo with maxWidth 0.8
        // is laid out at 800 px and wraps, while shorter or unscaled text is laid out at its own
        // one-line width.
        float width = scaled && full > bitmap.getWidth() * maxWidth ? bitmap.getWidth() * maxWidth : full;
        StaticLayout layout = buildLayout(paint, width);
        RectF rect = new RectF();
        // yStartPercent is measured up from the bottom, so a photo 2000 px high with 0.1 puts the
        // bottom edge at 1800.
        rect.bottom = bitmap.getHeight() - bitmap.getHeight() * yStartPercent;
        // Worked for a 1000 px wide photo, a 300 px layout and padding 25: align 4 with
        // xStartPercent 0.1 gives left 550 and a right edge of 900, 100 px in from the right;
        // align 5 with 0.4 gives left 225 and a centre of 400; any other align with 0.1 gives left
        // 100.
        if (align == 4) rect.left = bitmap.getWidth() - bitmap.getWidth() * xStartPercent - layout.getWidth() - 2 * padding;
        else if (align == 5) rect.left = bitmap.getWidth() * xStartPercent - layout.getWidth() / 2f - padding;
        else rect.left = bitmap.getWidth() * xStartPercent;
        // The box holds the layout plus padding on every side, growing upward from the bottom
        // edge.
        rect.top = rect.bottom - layout.getHeight() - 2 * padding;
        rect.right = rect.left + layout.getWidth() + 2 * padding;
        Rect bg = new Rect();
        rect.roundOut(bg);
        canvas.save();
        // Turned about the exact float centre, as the preview turns about its box centre; the
        // background fills the box rounded out to whole pixels.
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        drawBackground(canvas, bg);
        canvas.translate(rect.left + padding, rect.top + padding);
        drawLayout(canvas, paint, layout);
        canvas.restore();
    }

    /** Kotlin sees this as `suspend fun drawScaled(canvas, bmp, toScale)`; ImageWatermark overrides it. */
    public Object drawScaled(Canvas canvas, Bitmap bmp, boolean toScale, Continuation<? super Unit> completion) {
        // Runs the draw at once and returns Unit.INSTANCE, never COROUTINE_SUSPENDED, so a Kotlin
        // caller carries on without suspending; completion is unused.
        drawTextOnBitmap(canvas, bmp, toScale);
        return Unit.INSTANCE;
    }

    // the font panel's toggles
    private boolean backgroundEnabled = false;
    /**
     * These are declared after the constructors but, like every field initialiser, are set before
     * any constructor body runs, so loadBaseConfig in Watermark(String) can override these
     * defaults.
     */
    private boolean outlineEnabled = false;
    private boolean shadowEnabled = false;
    public boolean isBackgroundEnabled() { return backgroundEnabled; }
    public void setBackgroundEnabled(boolean backgroundEnabled) { this.backgroundEnabled = backgroundEnabled; }
    public boolean isOutlineEnabled() { return outlineEnabled; }
    public void setOutlineEnabled(boolean outlineEnabled) { this.outlineEnabled = outlineEnabled; }
    public boolean isShadowEnabled() { return shadowEnabled; }
    public void setShadowEnabled(boolean shadowEnabled) { this.shadowEnabled = shadowEnabled; }
    // camera preview (WatermarksView): the watermark's outline on the preview, turned by angle
    // about its centre as draw turns it; the frame, hit area and icon places of a selection.

    /** Corners top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] getCornerPoints() {
        // Worked example: a box 0..100 by 0..50 at angle 90 turns about (50, 25), which moves its
        // top-left corner to (75, -25); positive angles turn clockwise on screen, as in
        // canvas.rotate.
        float[] pts = {wmLeft, wmTop, wmRight, wmTop, wmRight, wmBottom, wmLeft, wmBottom};
        Matrix m = new Matrix();
        m.setRotate(angle, (wmLeft + wmRight) / 2f, (wmTop + wmBottom) / 2f);
        m.mapPoints(pts);
        return pts;
    }

    public Path getPath() {
        float[] pts = getCornerPoints();
        Path path = new Path();
        // Joins the corners in order and closes back to the first, giving the turned box as one
        // four-sided shape.
        path.moveTo(pts[0], pts[1]);
        path.lineTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        path.lineTo(pts[6], pts[7]);
        path.close();
        return path;
    }

    public Region getRegion() {
        Path path = getPath();
        RectF bounds = new RectF();
        // The clip is the path's bounds rounded out to whole pixels, so setPath keeps all of the
        // turned box; the resulting region is in whole pixels, ready for a contains test on a
        // touch point.
        path.computeBounds(bounds, true);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        Region region = new Region();
        region.setPath(path, new Region(clip));
        return region;
    }

    public boolean isVisible() {
        // Only alpha decides, so empty text with alpha above 0 still counts as visible.
        return alpha > 0;
    }
}
