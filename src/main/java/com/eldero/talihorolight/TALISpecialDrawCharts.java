/*
 * Draws a horoscope onto the view's canvas in one of three layouts, picked in onDraw from the
 * integer preference CHART_STYLE: 1 is a square split by diagonals, 2 is a five-by-five grid with
 * corner diagonals, and any other value is a ring of twelve boxes with optional ashtakavarga
 * boxes. Callers fill the shared InputData holder through the package setters. setNatalData must
 * run before setAshtakavarga and before the first draw, because both read the natal Data it
 * creates. onDraw stores the Canvas in a field that every helper draws on. Each layout shades
 * dagdha houses, strokes outlines, marks the lagna, then fits natal and optional transit planet
 * text into each house.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;

/**
 * A Class to draw horoscopes in some selected styles
 */
public class TALISpecialDrawCharts extends View {
    /**
     * Built in the constructor before inputData, because InputData's constructor and each Data
     * field initializer read standard sizes, margins and text colour through this and utilities.
     */
    private CONSTANTS constant;
    private Utilities utilities;
    private Context context;
    private InputData inputData;
    /**
     * When true, drawSouthIndian skips both the small outer boxes and their text; drawNorthIndian
     * and drawNorthEastIndian never read it.
     */
    private boolean NOT_ASHTAKAVARGA = false;
    /**
     * Assigned at the start of each onDraw and read by every drawing helper; it is null until the
     * first draw, so the helpers must only be reached from within onDraw.
     */
    private Canvas canvas;

    /**
     * The order of these steps matters: CONSTANTS and Utilities come first because InputData's
     * constructor reads default margins, stroke and text sizes and the screen width through them,
     * and setDefaults needs inputData to exist. inputData.natal stays null here until setNatalData
     * creates it.
     */
    public TALISpecialDrawCharts(Context context) {
        super(context);
        this.context = context;
        constant = new CONSTANTS(context);
        utilities = new Utilities(context);
        inputData = new InputData();
        setDefaults();
    }

    /**
     * The size goes through getDensityAdjustedValue like the other setters' sizes; a later
     * setDefaults call puts the title pen back to STANDARD_TITLE_TEXT_SIZE.
     */
    void setTitleSize(int titleSize) {
        inputData.titlePen.setTextSize(utilities.getDensityAdjustedValue(titleSize));
    }

    /**
     * Rebuilds every shared paint from the current InputData fields. Stroke and fill colours
     * therefore survive a second call, but red-pen and title text sizes set through setChartData
     * or setTitleSize return to their defaults.
     */
    void setDefaults() {
        inputData.stroke = new Paint();
        inputData.stroke.setColor(inputData.strokeColor);
        inputData.stroke.setStyle(Paint.Style.STROKE);
        inputData.stroke.setStrokeWidth(inputData.strokeWidth);
        inputData.stroke.setAntiAlias(true);

        inputData.fill = new Paint();
        inputData.fill.setColor(inputData.fillColor);
        inputData.fill.setStyle(Paint.Style.FILL);
        // setAlpha has to come after setColor, because setColor replaces the whole ARGB value; an
        // alpha of 50 out of 255 keeps shaded dagdha houses see-through under the outlines and
        // text drawn over them.
        inputData.fill.setAlpha(50);

        // redPen writes the house numbers in the diagonal-split layout; its size starts from
        // redPenTextSize, which the InputData constructor has already density-adjusted.
        inputData.redPen = new TextPaint();

        inputData.redPen.setColor(context.getResources().getColor(R.color.BloodRed));
        inputData.redPen.setStyle(Paint.Style.FILL_AND_STROKE);
        inputData.redPen.setTextSize(inputData.redPenTextSize);
        inputData.redPen.setAntiAlias(true);

        // drawMultilineText copies this paint for titles and shrinks only its copy for rows after
        // the first, so this paint keeps its size across draws.
        inputData.titlePen = new TextPaint();
        inputData.titlePen.setColor(Color.BLACK);
        inputData.titlePen.setFakeBoldText(true);
        inputData.titlePen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE));
        inputData.titlePen.setAntiAlias(true);
    }

    /**
     * Requires setNatalData to have run, since it writes into inputData.natal. The copy goes into
     * a fresh 12-slot array: more than 12 entries make System.arraycopy throw, and fewer leave
     * null slots that drawSouthIndian passes to drawMultilineText unless set_not_ashtakavarga was
     * called.
     */
    void setAshtakavarga(String[] ashtakavarga) {
        inputData.natal.Ashtakavarga = new String[12];
        System.arraycopy(ashtakavarga, 0, inputData.natal.Ashtakavarga, 0, ashtakavarga.length);
    }

    /**
     * A zero argument keeps the current value, so zero can't be set as a margin, colour or size
     * through this method. Margins, red-pen size and stroke width are density-adjusted; colours
     * and chartWidth are used as given. chartWidth is not recomputed from new margins, so changing
     * a margin alone keeps the width derived from the screen and the old margins.
     */
    void setChartData(int leftMargin, int rightMargin, int topMargin, int strokeColor,
                      int redPenTextSize, int strokeWidth, int fillColor, float chartWidth) {
        if (leftMargin != 0)
            inputData.leftMargin = utilities.getDensityAdjustedValue(leftMargin);

        if (rightMargin != 0)
            inputData.rightMargin = utilities.getDensityAdjustedValue(rightMargin);

        if (topMargin != 0)
            inputData.topMargin = utilities.getDensityAdjustedValue(topMargin);

        if (strokeColor != 0) {
            inputData.strokeColor = strokeColor;
            inputData.stroke.setColor(strokeColor);
        }

        if (redPenTextSize != 0)
            inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(redPenTextSize));

        if (strokeWidth != 0) {
            // The field keeps the raw value while the paint gets the density-adjusted width; the
            // drawing code reads the width from inputData.stroke.getStrokeWidth(), so the paint is
            // the value that takes effect.
            inputData.strokeWidth = strokeWidth;
            inputData.stroke.setStrokeWidth(utilities.getDensityAdjustedValue(strokeWidth));
        }

        if (fillColor != 0) {
            // Paint.setColor replaces the alpha too, so a fill colour given here is drawn at its
            // own alpha instead of the 50 that setDefaults applied.
            inputData.fillColor = fillColor;
            inputData.fill.setColor(fillColor);
        }

        if (chartWidth != 0)
            inputData.chartWidth = chartWidth;
    }

    /**
     * Replaces both natal Data objects, dropping any Ashtakavarga array set before, so
     * setAshtakavarga has to follow this call. planetPosition is read by index 0–11 in all three
     * layouts and needs at least twelve entries. A negative dagdha[0] means no dagdha houses;
     * otherwise entries 0 and 1 are shaded, and 2 and 3 as well when the array is longer than two,
     * so it then needs at least four.
     */
    void setNatalData(String[] planetPosition, int lagna, int[] dagdha,
                      boolean ascBox, int penColor, int penSize, String title, Typeface typeface) {
        inputData.natal = new Data();
        inputData.natalAshtaka = new Data();

        inputData.natal.PlanetPosition = new String[planetPosition.length];
        System.arraycopy(planetPosition, 0, inputData.natal.PlanetPosition, 0, planetPosition.length);
        inputData.natal.lagna = lagna;
        inputData.natal.dagdha = new int[dagdha.length];
        System.arraycopy(dagdha, 0, inputData.natal.dagdha, 0, dagdha.length);
        // The natal pen starts from the Data defaults for size and colour; the non-zero penColor
        // and penSize arguments override them further down.
        inputData.natal.pen = new TextPaint();
        inputData.natal.pen.setTextSize(inputData.natal.penSize);
        inputData.natal.pen.setStyle(Paint.Style.FILL_AND_STROKE);
        inputData.natal.pen.setColor(inputData.natal.penColor);
        inputData.natal.pen.setFakeBoldText(true);

        // The ashtakavarga pen copies the default size and colour before the overrides below run,
        // so penColor, penSize and typeface change the natal planet text but not the ashtakavarga
        // numbers.
        inputData.natalAshtaka.pen = new TextPaint();
        inputData.natalAshtaka.pen.setTextSize(inputData.natal.penSize);
        inputData.natalAshtaka.pen.setStyle(Paint.Style.FILL_AND_STROKE);
        inputData.natalAshtaka.pen.setColor(inputData.natal.penColor);
        inputData.natalAshtaka.pen.setFakeBoldText(true);

        inputData.title = title;
        inputData.natal.ascBox = ascBox;
        if (penColor != 0) {
            inputData.natal.penColor = penColor;
            inputData.natal.pen.setColor(penColor);
        }
        if (penSize != 0) {
            inputData.natal.penSize = penSize;
            // penSize is applied as given, without getDensityAdjustedValue, unlike the default
            // size built in Data.
            inputData.natal.pen.setTextSize(penSize);
        }
        if (typeface != null) {
            inputData.natal.ascBox = ascBox;
            inputData.natal.pen.setTypeface(typeface);
        }
    }

    /**
     * Per-chart values, with one instance each for natal planets, the natal ashtakavarga text and
     * the optional transit. As an inner class its field initializers read constant and utilities
     * from the enclosing view, so instances can only be made after the constructor has assigned
     * those.
     */
    private class Data {
        int lagna;
        TextPaint pen;
        /**
         * One string per rashi, indexed 0–11. Words are split on spaces for wrapping, and in the
         * rectangular boxes a newline starts a new row.
         */
        String[] PlanetPosition;
        String[] Ashtakavarga;
        int[] dagdha;
        /**
         * Only drawSouthIndian reads it, and only without a transit: true outlines the lagna box
         * in red, false marks its top-left corner with two short red strokes.
         */
        boolean ascBox = false;
        int penColor = constant.STANDARD_TEXT_COLOR;
        float penSize = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE);
    }

    /**
     * Holds every drawing setting that the setters write and the draw methods read. natal and
     * transit start null, and the draw code only tests transit for null to switch each layout into
     * split natal-plus-transit drawing.
     */
    private class InputData {
        int strokeColor;
        int fillColor;
        int leftMargin;
        int rightMargin;
        int topMargin;
        float strokeWidth;
        float chartWidth;
        float redPenTextSize;
        String title;
        Data natal;
        Data natalAshtaka;
        /**
         * When non-null, its pen and PlanetPosition are read by every layout, and its lagna
         * indexes the transit stroke table in drawNorthEastIndian, so it must then lie in 0–11.
         */
        Data transit;
        Paint stroke;
        Paint fill;
        TextPaint redPen;
        TextPaint titlePen;

        private InputData() {
            strokeColor = Color.BLACK;
            fillColor = Color.RED;
            leftMargin = utilities.getDensityAdjustedValue(constant.STANDARD_LEFT_MARGIN);
            rightMargin = utilities.getDensityAdjustedValue(constant.STANDARD_RIGHT_MARGIN);
            topMargin = utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN);
            strokeWidth = utilities.getDensityAdjustedValue(constant.STANDARD_STROKE_SIZE);
            redPenTextSize = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE);
            // Starts as utilities.getScreenWidth() minus both density-adjusted margins, so 1080
            // with 20-pixel margins gives 1040. The diagonal and grid layouts use this one value
            // for both width and height, which keeps those charts square.
            chartWidth = utilities.getScreenWidth() - leftMargin - rightMargin;
        }
    }

    /**
     * Only the ring layout reads the flag, hiding the outer boxes and their text; with it set, no
     * ashtakavarga data is needed.
     */
    public void set_not_ashtakavarga() {
        NOT_ASHTAKAVARGA = true;
    }

    /*********************************************South Indian Chart************************************************/
    protected void drawMultilineText(boolean title, String text, Rect boundary, Data data) {
        //paint styles
        TextPaint paint = new TextPaint();
        // Wraps text into rows no wider than the boundary and spreads them evenly down it, each
        // row centred horizontally. Paragraphs split on newlines and words on single spaces, and
        // runs of spaces give empty words that the trim calls absorb. With title set, the first
        // row uses titlePen and later rows STANDARD_SUBTITLE_TEXT_SIZE, on a local copy so the
        // shared pens keep their sizes.
        int index = 0;
        float y_delta = 0;
        // set copies every attribute, so when title is true the second set replaces the data pen
        // completely; data is still dereferenced first, so it must be non-null even for a title.
        paint.set(data.pen);
        if (title) {
            paint.set(inputData.titlePen);
        }
        // get the height of a line of text in this paint
        int textHeight = utilities.getTextHeight(text, paint);
        // get the text width
        int textWidth = boundary.width();

        // create a list to hold the lines of
        // text eventually
        ArrayList<String> rows = new ArrayList<String>();
        // split the text up into paragraphs
        String[] paragraphs = text.split("\n");
        // for each paragraph
        for (String para : paragraphs) {
            // split the text up into words based on
            // spaces
            String[] words = para.split(" ");
            // line holds the words already placed on the current row; it restarts empty for each
            // paragraph, so a newline always ends a row.
            String line = "";
            for (int i = 0; i < words.length; i++) {
                // Measures the row as it would look with the next word joined by a space; trim
                // then drops the leading space left when line was still empty.
                if (utilities.getTextWidth(line + " " + words[i], paint) <= textWidth) {
                    line = line + " " + words[i];
                    line = line.trim();
                } else if (utilities.getTextWidth(words[i], paint) > textWidth) {
                    // the word itself is too wide, so only the part that fits is kept
                    if (!line.isEmpty()) {
                        rows.add(line.trim());
                    }
                    // Cuts the word one character at a time from its end until the remaining part
                    // fits the boundary width; the cut-off tail is dropped rather than carried to
                    // the next row.
                    int length = words[i].length();
                    String part;
                    for (part = words[i]; utilities.getTextWidth(part, paint) > textWidth; part = part.substring(0, length)) {
                        length--;
                    }
                    rows.add(part.trim());
                    // Clearing line makes the next word start a fresh row rather than join the
                    // truncated one.
                    line = "";
                } else {
                    // the word won't fit onto the line
                    // so add line to the list
                    rows.add(line.trim());
                    // restart from the word which could not fit
                    line = words[i];
                }
            }
            // finally add this line to the list of
            // lines
            rows.add(line.trim());
        }

        // Spacing is an integer division of the box height by one more than the row count. A
        // 100-pixel box with 2 rows gives 100 / 3 = 33, so the rows sit 33 and 66 pixels down,
        // leaving about equal gaps above, between and below.
        index = 0;
        y_delta = boundary.height() / (rows.size() + 1);

        // Adding half the text height lowers each baseline, so the middle of a row, not its
        // baseline, lands on its spacing mark.
        float yPos = boundary.top + y_delta + textHeight / 2f;
        for (String _line : rows) {
            // Only rows after the first shrink, so a wrapped title keeps its first row at title
            // size; textHeight and the spacing were still worked out from the title size for all
            // rows.
            if(title && (index > 0))
                paint.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_SUBTITLE_TEXT_SIZE));
            float _xPos = boundary.centerX() - utilities.getTextWidth(_line, paint) / 2f;
            canvas.drawText(_line, _xPos, yPos, paint);
            yPos += y_delta;
            index++;
        }
    }

    /**
     * Lays out a four-by-four ring of square boxes for the twelve rashis. Rashi 0 is in the second
     * column of the top row and the rest follow clockwise, leaving the centre two-by-two for the
     * title. chartWidth is four boxes plus an ashtakavarga strip on each side: chartWidth 400 and
     * a dp20 of 20 pixels give boxes of (400 − 40) / 4 = 90, with the first box at leftMargin +
     * 110, topMargin + 20.
     */
    private void drawSouthIndian() {
        float ashtakaBoxSize = getResources().getDimension(R.dimen.dp20);
        float boxSize = (inputData.chartWidth - ashtakaBoxSize * 2.0f) / 4.0f;
        int boxWidth = (int) boxSize;
        int ashtakaWidth = (int) ashtakaBoxSize;
        int xStart = inputData.leftMargin + boxWidth + ashtakaWidth;
        int yStart = inputData.topMargin + ashtakaWidth;
        // Centres a small box along one side of a box: with the numbers above, 90 / 2 − 20 / 2 =
        // 35.
        int ashtakaOffset = (int) (boxSize / 2.0f - ashtakaBoxSize / 2.0f);
        int ashtakaY = inputData.topMargin;
        Rect rect = new Rect();
        Rect ashtakaRect = new Rect();
        int ashtakaX = xStart + ashtakaOffset;
        //walk the twelve boxes clockwise along the border, each with its ashtakavarga box outside
        for (int rashi = 0; rashi < 12; rashi++) {
            int xEnd = xStart + boxWidth;
            int yEnd = yStart + boxWidth;
            rect.set(xStart, yStart, xEnd, yEnd);
            ashtakaRect.set(ashtakaX, ashtakaY, ashtakaX + ashtakaWidth, ashtakaY + ashtakaWidth);
            // The shading is drawn before the box outline so the stroke stays on top of the
            // translucent fill. Entries 2 and 3 are read only when dagdha has more than two
            // entries.
            if (inputData.natal.dagdha[0] >= 0) {
                if (inputData.natal.dagdha[0] == rashi || inputData.natal.dagdha[1] == rashi) {
                    canvas.drawRect(rect, inputData.fill);
                }
                if (inputData.natal.dagdha.length > 2
                        && (inputData.natal.dagdha[2] == rashi || inputData.natal.dagdha[3] == rashi)) {
                    canvas.drawRect(rect, inputData.fill);
                }
            }
            // The small outer boxes are outlined in both modes, but their ashtakavarga text is
            // drawn only when there is no transit.
            if (!NOT_ASHTAKAVARGA) {
                canvas.drawRect(ashtakaRect, inputData.stroke);
            }
            canvas.drawRect(rect, inputData.stroke);
            // Without a transit the whole box holds natal text, and the lagna is marked in
            // BloodRed, either by two short diagonal strokes across the top-left corner or, with
            // ascBox, by a red outline drawn over the black one.
            if (inputData.transit == null) {
                if (inputData.natal.lagna == rashi && !inputData.natal.ascBox) {
                    Paint paint = new Paint();
                    paint.setColor(context.getResources().getColor(R.color.BloodRed));
                    paint.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    paint.setStyle(Paint.Style.STROKE);
                    // Each stroke joins a point on the left side to a point on the top side at the
                    // same distance from the corner, twice and three times STANDARD_TOP_MARGIN
                    // after density adjustment, giving two parallel cuts across the corner.
                    canvas.drawLine(rect.left,
                            rect.top + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2),
                            rect.left + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2), rect.top,
                            paint);
                    canvas.drawLine(rect.left,
                            rect.top + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3),
                            rect.left + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3), rect.top,
                            paint);
                } else if (inputData.natal.lagna == rashi && inputData.natal.ascBox) {
                    Paint paint = new Paint();
                    paint.setColor(context.getResources().getColor(R.color.BloodRed));
                    paint.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rect, paint);
                }
                if (!NOT_ASHTAKAVARGA) {
                    // Ashtakavarga needs a non-null string for every rashi here; passing
                    // natalAshtaka makes the text use the ashtakavarga pen rather than the natal
                    // planet pen.
                    drawMultilineText(false, inputData.natal.Ashtakavarga[rashi], ashtakaRect, inputData.natalAshtaka);
                }
                drawMultilineText(false, inputData.natal.PlanetPosition[rashi], rect, inputData.natal);
            } else {
                // With a transit, the natal lagna gets the corner strokes at top-left in the natal
                // pen colour and the transit lagna gets them at bottom-right in the transit pen
                // colour, so both marks can share one box; ascBox is not read in this branch.
                if (inputData.natal.lagna == rashi) {
                    Paint paint = new Paint();
                    paint.setColor(inputData.natal.pen.getColor());
                    paint.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(rect.left,
                            rect.top + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2),
                            rect.left + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2), rect.top,
                            paint);
                    canvas.drawLine(rect.left,
                            rect.top + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3),
                            rect.left + utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3), rect.top,
                            paint);
                }
                if (inputData.transit.lagna == rashi) {
                    Paint paint = new Paint();
                    paint.setColor(inputData.transit.pen.getColor());
                    paint.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(rect.right,
                            rect.bottom - utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2),
                            rect.right - utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 2),
                            rect.bottom, paint);
                    canvas.drawLine(rect.right,
                            rect.bottom - utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3),
                            rect.right - utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN * 3),
                            rect.bottom, paint);
                }
                //natal planets on top, transit planets in the lower third
                Rect natalRect = new Rect(rect.left, rect.top, rect.right, rect.bottom - (int) (boxSize / 3.0));
                // The natal area loses a third of the box height, cut to an int: with boxSize 90
                // the natal text gets the top 60 pixels and the transit text the bottom 30.
                drawMultilineText(false, inputData.natal.PlanetPosition[rashi], natalRect, inputData.natal);
                Rect transitRect = new Rect(rect.left, natalRect.bottom, rect.right, rect.bottom);
                drawMultilineText(false, inputData.transit.PlanetPosition[rashi], transitRect, inputData.transit);
            }
            // The step to the next box depends on the side just drawn: rashis 0–1 move right along
            // the top with the small box above, 2–4 move down the right side with it to the right,
            // 5–7 move left along the bottom with it below, and 8–10 move up the left side with it
            // to the left. Each corner box takes the small-box placement of the side it is entered
            // from.
            if (rashi < 2) {
                ashtakaX += boxWidth;
                xStart = xEnd;
            } else if (rashi < 5) {
                // yEnd is the bottom of the box just drawn and so the top of the next one, which
                // centres the small box along the next box's right side.
                ashtakaY = yEnd + ashtakaOffset;
                yStart = yEnd;
                ashtakaX = xEnd;
            } else if (rashi < 8) {
                xStart -= boxWidth;
                ashtakaX = xStart + ashtakaOffset;
                ashtakaY = yEnd;
            } else {
                yStart -= boxWidth;
                ashtakaY = yStart + ashtakaOffset;
                ashtakaX = xStart - ashtakaWidth;
            }
        }
    }

    /**
     * Returns the index in line just past the last whole word that fits within maxAreaHeight,
     * whatever spaces lie before or between the words. It returns -1 when even the first word is
     * too wide, and the full untrimmed length when the line holds a single word.
     */
    private int getCutOffIndex(String line, float maxAreaHeight, TextPaint pen) {
        // index counts the words that fit on the row; the return below hands this count and the
        // untrimmed line to getEndOfWords to produce the character position described above.
        int index = 0;
        String remainingLine = line.trim();
        String[] words = remainingLine.split("\\s+");
        String curWord = "";
        //so to rule out if the first word itself cannot fit
        if (maxAreaHeight < utilities.getTextWidth(words[0], pen)) {
            return -1;
        }
        if (words.length == 1) {
            return line.length();
        }
        curWord = words[0];
        index = 1;
        // For "Su Mo Ma" where "Su Mo" fits but "Su Mo Ma" does not: curWord starts as "Su" with
        // index 1, "Su Mo" fits so index becomes 2, then "Su Mo Ma" fails and the count stays at
        // two words.
        while (maxAreaHeight > (utilities.getTextWidth(curWord + " " + words[index], pen))) {
            curWord += " " + words[index];
            index++;
            // When every word fits, index reaches words.length and the loop stops before reading
            // past the array.
            if (index >= words.length) {
                break;
            }
        }
        return utilities.getEndOfWords(line, index);
    }

    /**
     * Writes the twelve house numbers in redPen beside each house's inner vertex. It starts with
     * lagna + 1 in the top diamond and goes counter-clockwise: top-left triangle, upper-left
     * triangle, left diamond and so on, the same order drawNorthIndian uses for houses. Each
     * position is a chart vertex nudged by the measured width of "12" or by the text height so the
     * digits fall inside the intended house.
     */
    private void updateBhavaNumbers(int startX, int startY, int northChartWidth, int northChartHeight) {
        //draw from bhava 1
        int bhavaNum = inputData.natal.lagna + 1;
        // drawNorthIndian passes equal values, both chartWidth / 2, so the ratio is 1 there and
        // the vertical nudges equal half the width of "12".
        float ratio = northChartHeight / northChartWidth;

        // The first label sits just above the chart centre, which is the bottom point of the top
        // diamond, centred horizontally on it.
        float xCord = startX + northChartWidth - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        float yCord = startY + northChartHeight - utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        // bhavaNum % 12 + 1 steps 1 → 2 up to 11 → 12, then 12 → 1, so the labels wrap after 12.
        bhavaNum = bhavaNum % 12 + 1;
        // The second label sits just above the point halfway to the top-left corner, the bottom
        // tip of the top-left triangle.
        xCord = startX + northChartWidth / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + northChartHeight / 2f - utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        // The third label sits just left of that same point, which is the right tip of the
        // upper-left side triangle.
        xCord = startX + northChartWidth / 2f - utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen);
        yCord = startY + northChartHeight / 2f + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        // The fourth label sits just left of the chart centre, the right point of the left
        // diamond, centred vertically on it.
        xCord = startX + northChartWidth - utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen);
        yCord = startY + northChartHeight + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + northChartWidth / 2f - utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen);
        yCord = startY + 3 * northChartHeight / 2f + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + northChartWidth / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + 3 * northChartHeight / 2f + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + northChartWidth - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + northChartHeight + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + 3 * northChartWidth / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + 3 * northChartHeight / 2f + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f + utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + 3 * northChartWidth / 2f + utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + 3 * northChartHeight / 2f + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + northChartWidth + utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + northChartHeight + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + 3 * northChartWidth / 2f + utilities.getTextHeight(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + northChartHeight / 2f + utilities.getTextHeight(String.valueOf(12), inputData.redPen) / 2f;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);

        bhavaNum = bhavaNum % 12 + 1;
        xCord = startX + 3 * northChartWidth / 2f - utilities.getTextWidth(String.valueOf(bhavaNum), inputData.redPen) / 2f;
        yCord = startY + northChartHeight / 2f - utilities.getTextWidth(String.valueOf(12), inputData.redPen) / 2f * ratio;
        canvas.drawText(String.valueOf(bhavaNum), xCord, yCord, inputData.redPen);
    }

    /**
     * Fills a triangle whose base lies along startY and whose tip points down. Each row is centred
     * and, per row pitch c, loses c × widthRatio from each side. With the width and half-height
     * drawNorthIndian passes (200 and 100 for a 400 chart), widthRatio is 0.5 / 0.5 = 1, so each
     * row narrows by 2c, following the triangle's sides.
     */
    private void drawOnCanvas_InvTri(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    String remainingLine = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    // The row pitch is 1.5 times the height of "W", giving half a line of spacing;
                    // the first row starts one pitch down and one inset in from each side so the
                    // text clears the edges.
                    float oneCharHeight = utilities.getTextHeight("W", pen) * 1.5f;
                    maxWidth = northChartWidth - 2 * oneCharHeight * widthRatio;
                    xCord = startX + oneCharHeight * widthRatio;
                    yCord = startY + oneCharHeight;

                    // Stops when the slot is no wider than one letter height near the tip, or when
                    // a row's first word won't fit; any text left over is not drawn.
                    while ((false == remainingLine.isEmpty()) && maxWidth > utilities.getTextHeight("W", pen)) {
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            break;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen) / 2f;
                        //draw the best fitting line and update y coordinate
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        xCord += oneCharHeight * widthRatio;
                        yCord += oneCharHeight;
                        maxWidth -= 2 * oneCharHeight * widthRatio;
                    }

                    // Transit text continues in the same narrowing slot below the natal rows,
                    // using the transit pen but keeping the natal row pitch.
                    if (transitRashi != -1) {
                        //draw transit position
                        pen = inputData.transit.pen;
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        while ((false == remainingLine.isEmpty()) && maxWidth > utilities.getTextHeight("W", pen)) {
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                return;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            xCord += oneCharHeight * widthRatio;
                            yCord += oneCharHeight;
                            maxWidth -= 2 * oneCharHeight * widthRatio;
                        }
                    }

    }

    /**
     * Mirror of drawOnCanvas_InvTri for a triangle whose base lies along startY with the tip
     * pointing up: rows start half a pitch above the base and move upward, narrowing by the same
     * amount each row, so the first planets in the string sit nearest the base.
     */
    private void drawOnCanvas_Tri(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    String remainingLine = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    float oneCharHeight = utilities.getTextHeight("W", pen) * 1.5f;
                    maxWidth = northChartWidth - 2 * oneCharHeight * widthRatio;
                    xCord = startX + oneCharHeight * widthRatio;
                    yCord = startY - 0.5f * oneCharHeight;

                    while ((false == remainingLine.isEmpty()) && maxWidth > utilities.getTextHeight("W", pen)) {
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            break;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen) / 2f;
                        //draw the best fitting line and update y coordinate
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        xCord += oneCharHeight * widthRatio;
                        yCord -= oneCharHeight;
                        maxWidth -= 2 * oneCharHeight * widthRatio;
                    }

                    if (transitRashi != -1) {
                        //draw transit position
                        pen = inputData.transit.pen;
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        while ((false == remainingLine.isEmpty()) && maxWidth > utilities.getTextHeight("W", pen)) {
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                return;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            xCord += oneCharHeight * widthRatio;
                            yCord -= oneCharHeight;
                            maxWidth -= 2 * oneCharHeight * widthRatio;
                        }
                    }

    }

    /**
     * Fills a triangle on the left edge whose tip points right, with northChartWidth as its depth
     * and twice that as its height. The slot is anchored at startX and starts at zero width, so
     * the first rows fit nothing and only widen it. It grows by multiplier × c per row down to the
     * tip level at startY + northChartWidth and shrinks after that. For the w / 2 and h a square
     * chart passes, multiplier is 1.5, so the width grows 1.5c per 1.5c row, matching the
     * 45-degree sides.
     */
    private void drawOnCanvas_RotatedLeft(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    int index = 0;
                    float multiplier = 3.0f / (northChartHeight / northChartWidth);
                    float oneCharHeight;
                    String text2Draw = "";
                    String remainingLine = "";
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    float maxWidth = 0;
                    boolean touchTop = true;
                    pen = inputData.natal.pen;
                    //multiline text drawing
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    oneCharHeight = utilities.getTextHeight("W", pen);
                    yCord = startY + oneCharHeight * 3;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + 2 * northChartWidth)) {
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index > 0) {
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = startX + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            yCord += oneCharHeight * 1.5f;
                            // On each drawn row at or past the tip level the width shrinks by
                            // (multiplier − 1) × c, and the continue skips the growth step below,
                            // so each such row nets that loss.
                            if (yCord >= (startY + northChartWidth)) {
                                maxWidth -= (multiplier * oneCharHeight - oneCharHeight);
                                touchTop = false;
                                continue;
                            }
                        } else {//increase yCord coordinate and don't update remaining Line
                            //default line spacing is 0.5 extra
                            yCord += utilities.getTextHeight("W", pen) * 1.5f;
                            // A row that fits nothing past one "12"-width above the tip level ends
                            // the natal text, keeping the tip area, where updateBhavaNumbers
                            // writes this house's number, free of planet text.
                            if (yCord >= (startY + northChartWidth - utilities.getTextWidth("12", inputData.redPen))) {
                                break;
                            }
                        }
                        maxWidth += oneCharHeight * multiplier;
                    }
                    // The transit loop carries on from the natal row position and width. Past the
                    // tip level, its first drawn row shrinks the slot by (multiplier − 1) × c if
                    // the natal loop never crossed the tip, and later rows by multiplier × c.
                    if (transitRashi != -1) {
                        //draw transit
                        pen = inputData.transit.pen;
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + 2 * northChartWidth)) {
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index > 0) {
                                text2Draw = remainingLine.substring(0, index);
                                remainingLine = remainingLine.substring(index).trim();
                                wordWidth = startX + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                                //draw the best fitting line and update y coordinate
                                canvas.drawText(text2Draw, wordWidth, yCord, pen);
                                yCord += oneCharHeight * 1.5f;
                                if (yCord < (startY + northChartWidth)) {
                                    maxWidth += oneCharHeight * multiplier;
                                } else if (touchTop) {
                                    maxWidth -= (multiplier * oneCharHeight - oneCharHeight);
                                    touchTop = false;
                                } else {
                                    maxWidth -= (multiplier * oneCharHeight);
                                }
                            } else {//increase yCord coordinate and don't update remaining Line
                                //default line spacing is 0.5 extra
                                yCord += utilities.getTextHeight("W", pen) * 1.5f;
                                if (yCord < (startY + northChartWidth - utilities.getTextWidth("12", inputData.redPen))) {
                                    maxWidth += oneCharHeight * multiplier;
                                } else {
                                    break;
                                }
                            }
                        }
                    }

    }

    /**
     * Mirror of drawOnCanvas_RotatedLeft for a triangle on the right edge whose tip points left.
     * startX arrives as the chart's right edge and is moved left by each growth step and right by
     * each shrink, so the slot's right end, startX + maxWidth, stays on that edge while text is
     * centred in the slot.
     */
    private void drawOnCanvas_RotatedRight(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    int index = 0;
                    float multiplier = 3.0f / (northChartHeight / northChartWidth);
                    float oneCharHeight;
                    String text2Draw = "";
                    String remainingLine = "";
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    float maxWidth = 0;
                    boolean touchTop = true;
                    boolean secondTime = true;
                    pen = inputData.natal.pen;
                    //multiline text drawing
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    oneCharHeight = utilities.getTextHeight("W", pen);
                    yCord = startY + oneCharHeight * 3;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + 2 * northChartWidth)) {
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index > 0) {
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = maxWidth / 2 + startX - utilities.getTextWidth(text2Draw, pen) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            yCord += oneCharHeight * 1.5f;
                            if (yCord >= (startY + northChartWidth)) {
                                float shrink = oneCharHeight * multiplier - oneCharHeight;
                                maxWidth -= shrink;
                                startX += shrink;
                                touchTop = false;
                                continue;
                            }
                        } else {//increase yCord coordinate and don't update remaining Line
                            //default line spacing is 0.5 extra
                            yCord += utilities.getTextHeight("W", pen) * 1.5f;
                            if (yCord >= (startY + northChartWidth - utilities.getTextWidth("12", inputData.redPen))) {
                                break;
                            }
                        }
                        maxWidth += oneCharHeight * multiplier;
                        startX -= oneCharHeight * multiplier;
                    }
                    if (transitRashi != -1) {
                        //draw transit
                        pen = inputData.transit.pen;
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        // Transit rows follow the natal ones. After each drawn transit row the
                        // width grows if the row is still above the tip level, then takes one
                        // shrink: (multiplier − 1) × c while touchTop is still set, c the first
                        // time after that, and multiplier × c from then on. The last two shrinks
                        // also move startX right.
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + 2 * northChartWidth)) {
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {//increase yCord coordinate and don't update remaining Line
                                //default line spacing is 0.5 extra
                                yCord += utilities.getTextHeight("W", pen) * 1.5f;
                                if (yCord < (startY + northChartWidth - utilities.getTextWidth("12", inputData.redPen))) {
                                    maxWidth += oneCharHeight * multiplier;
                                    startX -= oneCharHeight * multiplier;
                                    continue;
                                }
                                break;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = maxWidth / 2 + startX - utilities.getTextWidth(text2Draw, pen) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            yCord += oneCharHeight * 1.5f;
                            if (yCord < (startY + northChartWidth)) {
                                maxWidth += oneCharHeight * multiplier;
                                startX -= oneCharHeight * multiplier;
                            }
                            if (touchTop) {
                                maxWidth -= (multiplier * oneCharHeight - oneCharHeight);
                                touchTop = false;
                            } else if (secondTime) {
                                maxWidth -= oneCharHeight;
                                startX += oneCharHeight;
                                secondTime = false;
                            } else {
                                maxWidth -= (multiplier * oneCharHeight);
                                startX += (multiplier * oneCharHeight);
                            }
                        }
                    }

    }

    /**
     * Fills a diamond given by its top point (startX, startY) and its height northChartHeight,
     * widest at half height. For the square chart drawNorthIndian passes, widthRatio is 0.5 and
     * stepWidth equals c, 1.5 times the height of "W". The first row is c wide, centred under the
     * point two pitches down, and each drawn row in the upper half widens by 2c while xCord moves
     * left by c, keeping rows centred.
     */
    private void drawOnCanvas_Rhombus(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen1, pen2;
                    int index = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    float oneCharHeight;
                    float stepWidth;
                    String text2Draw = "";
                    String remainingLine = "";
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    float xCord = startX;
                    float maxWidth = 0;
                    boolean touchTop = true;
                    pen1 = inputData.natal.pen;
                    //multiline text drawing
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    xCord = startX;
                    oneCharHeight = utilities.getTextHeight("W", pen1) * 1.5f;
                    stepWidth = 2 * oneCharHeight * widthRatio;
                    maxWidth = stepWidth;
                    yCord = startY + 2 * oneCharHeight;
                    xCord -= oneCharHeight / 2;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                        index = getCutOffIndex(remainingLine, maxWidth, pen1);
                        if (index > 0) {
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen1) / 2f;
                            //draw the best fitting line and update y coordinate
                            canvas.drawText(text2Draw, wordWidth, yCord, pen1);
                            yCord = yCord + oneCharHeight;
                            if (yCord < (startY + (northChartHeight / 2))) {
                                maxWidth = maxWidth + 4 * oneCharHeight * widthRatio; //implies north-chart
                                xCord = xCord - oneCharHeight;
                            } else {
                                // The first drawn row past half height widens once more, by 2c + c
                                // / 2, while xCord moves left by 1.5c, putting that row's centre c
                                // / 4 left of the point; later rows narrow by 2c and move right by
                                // c.
                                if (touchTop) {
                                    xCord = xCord - oneCharHeight * 3 / 2;
                                    maxWidth = maxWidth + 4 * oneCharHeight * widthRatio + oneCharHeight / 2;
                                    touchTop = false;
                                } else {
                                    maxWidth = maxWidth - 4 * oneCharHeight * widthRatio;
                                    xCord += oneCharHeight;
                                }
                            }
                        } else {//increase yCord coordinate and don't update remaining Line
                            // A row where not even the first word fits advances without drawing;
                            // in the upper half it widens by stepWidth, and in the lower half it
                            // ends the text, since rows there only narrow.
                            yCord += oneCharHeight;
                            if (yCord < (startY + northChartHeight / 2)) {
                                maxWidth += stepWidth;
                            } else {
                                break;
                            }
                        }
                    }
                    if (transitRashi != -1) {
                        //draw transit
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        pen2 = inputData.transit.pen;
                        // touchTop is reset, so if the natal rows already passed half height, the
                        // first transit row below it gets the one-off widening step again.
                        touchTop = true;
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                            index = getCutOffIndex(remainingLine, maxWidth, pen2);
                            if (index > 0) {
                                text2Draw = remainingLine.substring(0, index);
                                remainingLine = remainingLine.substring(index).trim();
                                wordWidth = maxWidth / 2 + xCord - utilities.getTextWidth(text2Draw, pen2) / 2f;
                                //draw the best fitting line and update y coordinate
                                canvas.drawText(text2Draw, wordWidth, yCord, pen2);
                                yCord = yCord + oneCharHeight;
                                if (yCord < (startY + (northChartHeight / 2))) {
                                    maxWidth = maxWidth + 4 * oneCharHeight * widthRatio; //implies north-chart
                                    xCord = xCord - oneCharHeight;
                                } else {
                                    if (touchTop) {
                                        xCord = xCord - oneCharHeight * 3 / 2;
                                        maxWidth = maxWidth + 4 * oneCharHeight * widthRatio + oneCharHeight / 2;
                                        touchTop = false;
                                    } else {
                                        maxWidth = maxWidth - 4 * oneCharHeight * widthRatio;
                                        xCord += oneCharHeight;
                                    }
                                }
                            } else {//increase yCord coordinate and don't update remaining Line
                                yCord += oneCharHeight;
                                if (yCord < (startY + northChartHeight / 2)) {
                                    maxWidth += stepWidth;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
    }

    /**
     * points holds four x, y pairs, and an x of -1 in the fourth pair makes the shape a triangle.
     * The final lineTo returns to the first point to close the outline, and the fill paint's
     * partial alpha lets the outlines and text drawn afterwards show through.
     */
    private void fillDagdhaRashi(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        //-1 marks a triangle instead of a quadrilateral
        if (points[6] != -1)
            path.lineTo(points[6], points[7]);
        path.lineTo(points[0], points[1]);
        canvas.drawPath(path, inputData.fill);
    }

    /**
     * Table index i is the i-th house counting counter-clockwise from the top diamond, the order
     * drawNorthIndian and updateBhavaNumbers use. Entries 0, 3, 6 and 9 are the four diamonds and
     * the rest are triangles padded with -1.
     */
    private void drawDagdhaNorthIndian(int northChartWidth, int northChartHeight) {
        int startX = inputData.leftMargin;
        int startY = inputData.topMargin;
        float[][] dagdha;
        dagdha = new float[12][];
        dagdha[0] = new float[]{startX + northChartWidth, startY, startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f,
                startX + northChartWidth, startY + northChartHeight, startX + northChartWidth / 2f, startY + northChartHeight / 2f
        };
        dagdha[1] = new float[]{startX, startY, startX + northChartWidth, startY,
                startX + northChartWidth / 2f, startY + northChartHeight / 2f, -1, -1
        };
        dagdha[2] = new float[]{startX, startY, startX + northChartHeight / 2f, startY + northChartHeight / 2f,
                startX, startY + northChartHeight, -1, -1
        };
        dagdha[3] = new float[]{startX + northChartWidth / 2f, startY + northChartHeight / 2f, startX + northChartWidth,
                startY + northChartHeight, startX + northChartWidth / 2f, startY + northChartHeight * 3 / 2f, startX,
                startY + northChartHeight};
        dagdha[4] = new float[]{startX, startY + northChartHeight,
                startX + northChartWidth / 2f, startY + northChartHeight * 3 / 2f, startX, startY + northChartHeight * 2, -1, -1
        };
        dagdha[5] = new float[]{startX, startY + northChartHeight * 2, startX + northChartWidth / 2f, startY + northChartHeight * 3 / 2f,
                startX + northChartWidth, startY + northChartHeight * 2, -1, -1
        };
        dagdha[6] = new float[]{startX + northChartWidth, startY + northChartHeight, startX + northChartWidth * 3 / 2f,
                startY + northChartHeight * 3 / 2f, startX + northChartWidth, startY + northChartHeight * 2,
                startX + northChartWidth / 2f, startY + northChartHeight * 3 / 2f};
        dagdha[7] = new float[]{startX + northChartWidth, startY + northChartHeight * 2,
                startX + northChartWidth * 3 / 2f, startY + northChartHeight * 3 / 2f, startX + northChartWidth * 2,
                startY + northChartHeight * 2, -1, -1
        };
        dagdha[8] = new float[]{startX + northChartWidth * 2, startY + northChartHeight * 2,
                startX + northChartWidth * 3 / 2f, startY + northChartHeight * 3 / 2f, startX + northChartWidth * 2,
                startY + northChartHeight, -1, -1
        };
        dagdha[9] = new float[]{startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f,
                startX + northChartWidth * 2, startY + northChartHeight, startX + northChartWidth * 3 / 2f,
                startY + northChartHeight * 3 / 2f, startX + northChartHeight, startY + northChartHeight};
        dagdha[10] = new float[]{startX + northChartWidth * 2, startY + northChartHeight,
                startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f, startX + northChartWidth * 2,
                startY, -1, -1
        };
        dagdha[11] = new float[]{startX + northChartWidth, startY, startX + northChartWidth * 2, startY,
                startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f, -1, -1
        };

        // A dagdha rashi maps to its house by (rashi − lagna) mod 12, and the result indexes the
        // 12-entry table, so it has to stay in 0–11 for negative differences too. With lagna 3,
        // rashi 5 gives index 2, the upper-left triangle, and rashi 1 has to give 10.
        if (inputData.natal.dagdha[0] >= 0) {
            fillDagdhaRashi(dagdha[utilities.modulus(inputData.natal.dagdha[0] - inputData.natal.lagna, 12)]);
            fillDagdhaRashi(dagdha[utilities.modulus(inputData.natal.dagdha[1] - inputData.natal.lagna, 12)]);

            if (inputData.natal.dagdha.length > 2) {
                fillDagdhaRashi(dagdha[utilities.modulus(inputData.natal.dagdha[2] - inputData.natal.lagna, 12)]);
                fillDagdhaRashi(dagdha[utilities.modulus(inputData.natal.dagdha[3] - inputData.natal.lagna, 12)]);
            }
        }
    }

    /**
     * Draws a square of side chartWidth with both diagonals and a diamond joining the edge
     * midpoints, cutting it into four diamonds and eight triangles; the shading goes first so the
     * outlines stay on top. Houses are filled counter-clockwise from the top diamond, advancing
     * the rashi by one each time, so rashi lagna always lands in the top diamond: with lagna 4,
     * rashi 4 is at the top and rashi 5 in the top-left triangle.
     */
    private void drawNorthIndian() {
        // Fix dimensions of the chart based on the input margins
        int startX = inputData.leftMargin;
        int startY = inputData.topMargin;
        // Both halves come from the same chartWidth, so the chart is square: chartWidth 400 gives
        // 200 and 200 and a 400 × 400 chart.
        int northChartWidth = (int) ((inputData.chartWidth) / 2f);
        int northChartHeight = (int) (inputData.chartWidth * 2f / 4);

        drawDagdhaNorthIndian(northChartWidth, northChartHeight);

        Rect rect = new Rect(startX, startY, northChartWidth * 2 + startX, northChartHeight * 2 + startY);
        canvas.drawRect(rect, inputData.stroke);
        canvas.drawLine(startX, startY, startX + northChartWidth * 2, startY + northChartHeight * 2, inputData.stroke);
        canvas.drawLine(startX, startY + northChartHeight * 2, startX + northChartWidth * 2, startY, inputData.stroke);
        canvas.drawLine(
                startX, startY + northChartHeight, startX + northChartWidth, startY,
                inputData.stroke);
        canvas.drawLine(
                startX + northChartWidth, startY, startX + northChartWidth * 2, startY + northChartHeight,
                inputData.stroke);
        canvas.drawLine(
                startX + northChartWidth * 2, startY + northChartHeight,
                startX + northChartWidth, startY + northChartHeight * 2,
                inputData.stroke);
        canvas.drawLine(
                startX + northChartWidth, startY + northChartHeight * 2,
                startX, startY + northChartHeight,
                inputData.stroke);
        updateBhavaNumbers(startX, startY, northChartWidth, northChartHeight);

        //draw planets in the lagna and transit
        if (inputData.transit == null) {
            //draw only natal chart
            int natalRashi = inputData.natal.lagna;
            // A transitRashi of -1 tells each shape helper to skip its transit pass.
            int transitRashi = -1;
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth, startY, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            // Top and bottom triangles get half of northChartHeight, their depth, and side
            // triangles get half of northChartWidth, which sets each helper's ratio to match that
            // triangle's slope.
            drawOnCanvas_InvTri(natalRashi, transitRashi, startX, startY, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_RotatedLeft(natalRashi, transitRashi, startX, startY, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth / 2f, startY + northChartHeight / 2f, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_RotatedLeft(natalRashi, transitRashi, startX, startY + (northChartHeight), northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_Tri(natalRashi, transitRashi, startX, startY + northChartHeight * 2, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth, startY + northChartHeight, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_Tri(natalRashi, transitRashi, startX + northChartWidth, startY + northChartHeight * 2, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_RotatedRight(natalRashi, transitRashi, startX + northChartWidth * 2, startY + northChartHeight, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_RotatedRight(natalRashi, transitRashi, startX + northChartWidth * 2, startY, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = -1;
            drawOnCanvas_InvTri(natalRashi, transitRashi, startX + northChartWidth, startY, northChartWidth, northChartHeight / 2f);
        } else {
            int natalRashi = inputData.natal.lagna;
            // Transit text is read by the same rashi as natal text, starting at the natal lagna,
            // so inputData.transit.lagna plays no part in where this layout places text.
            int transitRashi = inputData.natal.lagna;
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth, startY, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_InvTri(natalRashi, transitRashi, startX, startY, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_RotatedLeft(natalRashi, transitRashi, startX, startY, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth / 2f, startY + northChartHeight / 2f, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_RotatedLeft(natalRashi, transitRashi, startX, startY + (northChartHeight), northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_Tri(natalRashi, transitRashi, startX, startY + northChartHeight * 2, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth, startY + northChartHeight, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_Tri(natalRashi, transitRashi, startX + northChartWidth, startY + northChartHeight * 2, northChartWidth, northChartHeight / 2f);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_RotatedRight(natalRashi, transitRashi, startX + northChartWidth * 2, startY + northChartHeight, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_Rhombus(natalRashi, transitRashi, startX + northChartWidth * 3 / 2f, startY + northChartHeight / 2f, northChartWidth, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_RotatedRight(natalRashi, transitRashi, startX + northChartWidth * 2, startY, northChartWidth / 2f, northChartHeight);

            natalRashi = utilities.modulus(natalRashi + 1, 12);
            transitRashi = utilities.modulus(transitRashi + 1, 12);
            drawOnCanvas_InvTri(natalRashi, transitRashi, startX + northChartWidth, startY, northChartWidth, northChartHeight / 2f);
        }
    }

    /**
     * rashi here is a fixed grid position, not counted from the lagna. Positions 0, 3, 6 and 9 are
     * the middle rectangles of the top, left, bottom and right edges and are filled as rectangles;
     * the others are the triangles that the corner diagonals cut from each 2 × 2 corner block.
     * Values outside 0–11 match no case and shade nothing.
     */
    private void drawDagdhaNorthEastIndian(int rashi, float boxWidth, float boxHeight){
        RectF rect = new RectF();
        float[][] dagdha;
        int startX = inputData.leftMargin;
        int startY = inputData.topMargin;
        dagdha = new float[8][];
        // Entries 0–7 list the eight corner triangles in the order that cases 1, 2, 4, 5, 7, 8, 10
        // and 11 use them.
        dagdha[0] = new float[]{
                startX + 0, startY, startX + 2 * boxWidth, startY,
                startX + 2 * boxWidth, startY + 2 * boxHeight, -1, -1
        };
        dagdha[1] = new float[]{
                startX, startY,
                startX + 2 * boxWidth, startY + 2 * boxHeight,
                startX, startY + 2 * boxHeight, -1, -1
        };
        dagdha[2] = new float[]{
                startX, startY + 3 * boxHeight,
                startX + 2 * boxWidth, startY + 3 * boxHeight,
                startX, startY + 5 * boxHeight, -1, -1
        };
        dagdha[3] = new float[]{
                startX, startY + 5 * boxHeight,
                startX + 2 * boxWidth, startY + 3 * boxHeight,
                startX + 2 * boxWidth, startY + 5 * boxHeight, -1, -1
        };
        dagdha[4] = new float[]{
                startX + 3 * boxWidth, startY + 3 * boxHeight,
                startX + 3 * boxWidth, startY + 5 * boxHeight,
                startX + 5 * boxWidth, startY + 5 * boxHeight, -1, -1
        };
        dagdha[5] = new float[]{
                startX + 3 * boxWidth, startY + 3 * boxHeight,
                startX + 5 * boxWidth, startY + 3 * boxHeight,
                startX + 5 * boxWidth, startY + 5 * boxHeight, -1, -1
        };
        dagdha[6] = new float[]{
                startX + 3 * boxWidth, startY + 2 * boxHeight,
                startX + 5 * boxWidth, startY + 2 * boxHeight,
                startX + 5 * boxWidth, startY, -1, -1
        };
        dagdha[7] = new float[]{
                startX + 3 * boxWidth, startY + 2 * boxHeight,
                startX + 5 * boxWidth, startY,
                startX + 3 * boxWidth, startY, -1, -1
        };

        switch (rashi){
            case 0:
                // With grid units of 100, this shades x 200–300 and y 0–200 from the margins, the
                // top middle rectangle.
                rect.set(startX + 2*boxWidth, startY, startX + 3*boxWidth, startY + 2*boxHeight);
                canvas.drawRect(rect, inputData.fill);
                break;
            case 1:
                fillDagdhaRashi(dagdha[0]);
                break;
            case 2:
                fillDagdhaRashi(dagdha[1]);
                break;
            case 3:
                rect.set(startX + 0, startY + 2*boxHeight, startX + 2*boxWidth, startY + 3*boxHeight);
                canvas.drawRect(rect, inputData.fill);
                break;
            case 4:
                fillDagdhaRashi(dagdha[2]);
                break;
            case 5:
                fillDagdhaRashi(dagdha[3]);
                break;
            case 6:
                rect.set(startX + 2*boxWidth, startY + 3*boxHeight, startX + 3*boxWidth, startY + 5*boxHeight);
                canvas.drawRect(rect, inputData.fill);
                break;
            case 7:
                fillDagdhaRashi(dagdha[4]);
                break;
            case 8:
                fillDagdhaRashi(dagdha[5]);
                break;
            case 9:
                rect.set(startX + 3*boxWidth, startY + 2*boxHeight, startX + 5*boxWidth, startY + 3*boxHeight);
                canvas.drawRect(rect, inputData.fill);
                break;
            case 10:
                fillDagdhaRashi(dagdha[6]);
                break;
            case 11:
                fillDagdhaRashi(dagdha[7]);
                break;
        }

    }

    /******************************North-East Chart************************************************/
    protected void drawMultilineTextFloat(String text, RectF boundary, Data data) {
        // Wraps and spaces text the same way as drawMultilineText but for a float boundary, always
        // in data.pen and with no title mode. Here the spacing divides a float height, so a
        // 100-pixel box with 2 rows gives 33.33 rather than 33.
        float y_delta = 0;
        // get the height of a line of text in this paint
        int textHeight = utilities.getTextHeight(text, data.pen);
        // get the text width
        float textWidth = boundary.width();

        // create a list to hold the lines of
        // text eventually
        ArrayList<String> rows = new ArrayList<String>();
        // split the text up into paragraphs
        String[] paragraphs = text.split("\n");
        // for each paragraph
        for (String para : paragraphs) {
            // split the text up into words based on
            // spaces
            String[] words = para.split(" ");
            String line = "";
            for (int i = 0; i < words.length; i++) {
                if (utilities.getTextWidth(line + " " + words[i], data.pen) <= textWidth) {
                    line = line + " " + words[i];
                    line = line.trim();
                } else if (utilities.getTextWidth(words[i], data.pen) > textWidth) {
                    // the word itself is too wide, so only the part that fits is kept
                    if (!line.isEmpty()) {
                        rows.add(line.trim());
                    }
                    int length = words[i].length();
                    String part;
                    for (part = words[i]; utilities.getTextWidth(part, data.pen) > textWidth; part = part.substring(0, length)) {
                        length--;
                    }
                    rows.add(part.trim());
                    line = "";
                } else {
                    // the word won't fit onto the line
                    // so add line to the list
                    rows.add(line.trim());
                    // restart from the word which could not fit
                    line = words[i];
                }
            }
            // finally add this line to the list of
            // lines
            rows.add(line.trim());
        }

        y_delta = boundary.height() / (rows.size() + 1);

        float yPos = boundary.top + y_delta + textHeight / 2f;
        for (String _line : rows) {
            float _xPos = boundary.centerX() - utilities.getTextWidth(_line, data.pen) / 2f;
            canvas.drawText(_line, _xPos, yPos, data.pen);
            yPos += y_delta;
        }
    }

    /**
     * Fills the grid's corner triangles whose right angle is at the top-right, houses 2 and 9,
     * given the block's top-left point and size. Rows start one pitch c down, c in from the left,
     * with width size − c, so they end on the block's right side. Each row moves the left end
     * right by c and, with widthRatio 0.5 for a square block, narrows by c, keeping the right end
     * fixed while following the diagonal.
     */
    private void drawOnCanvas_TriPointedNE(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    String remainingLine = "";
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    float oneCharHeight = utilities.getTextHeight("W", inputData.natal.pen) * 1.5f;
                    maxWidth = northChartWidth - oneCharHeight;
                    xCord = startX + oneCharHeight;
                    yCord = startY + oneCharHeight;
                    // Text ends at the block's bottom or at the first row whose first word doesn't
                    // fit; transit rows then continue in whatever rows are left.
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                        text2Draw = "";
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            break;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        xCord += oneCharHeight;
                        yCord += oneCharHeight;
                        maxWidth = maxWidth - 2 * oneCharHeight * widthRatio;
                    }

                    if (transitRashi != -1) {
                        //draw transit
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        pen = inputData.transit.pen;
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                            text2Draw = "";
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                break;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            xCord += oneCharHeight;
                            yCord += oneCharHeight;
                            maxWidth = maxWidth - 2 * oneCharHeight * widthRatio;
                        }
                    }
    }

    /**
     * For corner triangles with the right angle at the top-left, houses 5 and 12: xCord stays at
     * startX so rows keep against the left side, starting size − c wide and narrowing by c per row
     * going down.
     */
    private void drawOnCanvas_TriPointedNW(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    String remainingLine = "";
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    float oneCharHeight = utilities.getTextHeight("W", inputData.natal.pen) * 1.5f;
                    maxWidth = northChartWidth - oneCharHeight;
                    yCord = startY + oneCharHeight;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                        text2Draw = "";
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            break;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        yCord += oneCharHeight;
                        maxWidth = maxWidth - 2 * oneCharHeight * widthRatio;
                    }

                    if (transitRashi != -1) {
                        //draw transit
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        pen = inputData.transit.pen;
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                            text2Draw = "";
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                break;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            yCord += oneCharHeight;
                            maxWidth = maxWidth - 2 * oneCharHeight * widthRatio;
                        }
                    }

    }

    /**
     * For corner triangles with the right angle at the bottom-left, houses 3 and 8: rows start c
     * wide, two pitches down against the left side, and widen by c each row. A row whose first
     * word doesn't fit is left empty while the width still grows by c, so a long word waits for a
     * wide enough row.
     */
    private void drawOnCanvas_TriPointedSW(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    String remainingLine = "";
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    float oneCharHeight = utilities.getTextHeight("W", inputData.natal.pen) * 1.5f;
                    maxWidth = oneCharHeight;
                    yCord = startY + 2 * oneCharHeight;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                        text2Draw = "";
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            yCord += oneCharHeight;
                            if (yCord < (startY + northChartHeight))
                                maxWidth += oneCharHeight;
                            else
                                break;
                            continue;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        yCord += oneCharHeight;
                        maxWidth = maxWidth + 2 * oneCharHeight * widthRatio;
                    }

                    if (transitRashi != -1) {
                        //draw transit
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        pen = inputData.transit.pen;
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                            text2Draw = "";
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                yCord += oneCharHeight;
                                if (yCord < (startY + northChartHeight))
                                    maxWidth += oneCharHeight;
                                else
                                    break;
                                continue;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            yCord += oneCharHeight;
                            maxWidth = maxWidth + 2 * oneCharHeight * widthRatio;
                        }
                    }

    }

    /**
     * For corner triangles with the right angle at the bottom-right, houses 6 and 11: startX
     * arrives as the block's right edge and rows start over [startX − c, startX]. Each row, drawn
     * or skipped, moves xCord left by c as the width grows by c, so the right end stays on the
     * edge.
     */
    private void drawOnCanvas_TriPointedSE(int natalRashi, int transitRashi, float startX, float startY, float northChartWidth, float northChartHeight) {
                    TextPaint pen;
                    String text2Draw = "";
                    int index = 0;
                    float wordWidth = 0.0f;
                    float yCord = 0;
                    String remainingLine = "";
                    float xCord = startX;
                    float maxWidth = 0;
                    float widthRatio = 0.5f / (northChartHeight / northChartWidth);
                    pen = inputData.natal.pen;
                    remainingLine = inputData.natal.PlanetPosition[natalRashi];
                    float oneCharHeight = utilities.getTextHeight("W", inputData.natal.pen) * 1.5f;
                    maxWidth = oneCharHeight;
                    xCord = startX - oneCharHeight;
                    yCord = startY + 2 * oneCharHeight;
                    while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                        text2Draw = "";
                        index = getCutOffIndex(remainingLine, maxWidth, pen);
                        if (index <= 0) {
                            yCord += oneCharHeight;
                            if (yCord < (startY + northChartHeight)) {
                                maxWidth += oneCharHeight;
                                xCord -= oneCharHeight;
                            } else
                                break;
                            continue;
                        }
                        text2Draw = remainingLine.substring(0, index);
                        remainingLine = remainingLine.substring(index).trim();
                        wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                        canvas.drawText(text2Draw, wordWidth, yCord, pen);
                        xCord -= oneCharHeight;
                        yCord += oneCharHeight;
                        maxWidth = maxWidth + 2 * oneCharHeight * widthRatio;
                    }

                    if (transitRashi != -1) {
                        //draw transit
                        remainingLine = inputData.transit.PlanetPosition[transitRashi];
                        pen = inputData.transit.pen;
                        while ((false == remainingLine.isEmpty()) && yCord < (startY + northChartHeight)) {
                            text2Draw = "";
                            index = getCutOffIndex(remainingLine, maxWidth, pen);
                            if (index <= 0) {
                                yCord += oneCharHeight;
                                if (yCord < (startY + northChartHeight)) {
                                    maxWidth += oneCharHeight;
                                    xCord -= oneCharHeight;
                                } else
                                    break;
                                continue;
                            }
                            text2Draw = remainingLine.substring(0, index);
                            remainingLine = remainingLine.substring(index).trim();
                            wordWidth = xCord + maxWidth / 2 - utilities.getTextWidth(text2Draw, pen) / 2f;
                            canvas.drawText(text2Draw, wordWidth, yCord, pen);
                            xCord -= oneCharHeight;
                            yCord += oneCharHeight;
                            maxWidth = maxWidth + 2 * oneCharHeight * widthRatio;
                        }
                    }

    }

    /**
     * Draws a five-by-five-unit square of side chartWidth: the outline, four diagonals from the
     * corners to the central cell's corners, and outlines for the four middle-edge rectangles.
     * Houses sit in fixed places, index 0 the top rectangle, 1 and 2 the top-left block's
     * triangles, 3 the left rectangle and so on counter-clockwise. PlanetPosition is read by these
     * fixed indices, so the lagna is only marked here, not rotated to the top.
     */
    private void drawNorthEastIndian() {
        // Fix dimensions of the chart based on the inputValues margins
        int startX = inputData.leftMargin;
        int startY = inputData.topMargin;
        float chartWidth = inputData.chartWidth;
        float chartHeight = inputData.chartWidth;
        // With chartWidth 500 each grid unit is 100, so the middle rectangles are 100 × 200 and
        // each corner block is 200 × 200.
        float boxWidth = (chartWidth / 5.0f);
        float boxHeight = (chartHeight / 5.0f);

        // Dagdha entries are fixed grid positions passed straight through, and the shading goes
        // first so the outline and diagonals stay on top.
        if (inputData.natal.dagdha[0] >= 0) {
            drawDagdhaNorthEastIndian(inputData.natal.dagdha[0], boxWidth, boxHeight);
            drawDagdhaNorthEastIndian(inputData.natal.dagdha[1], boxWidth, boxHeight);

            if (inputData.natal.dagdha.length > 2) {
                drawDagdhaNorthEastIndian(inputData.natal.dagdha[2], boxWidth, boxHeight);
                drawDagdhaNorthEastIndian(inputData.natal.dagdha[3], boxWidth, boxHeight);
            }
        }

        RectF rect = new RectF(startX, startY, startX + chartWidth, startY + chartHeight);
        canvas.drawRect(rect, inputData.stroke);
        //draw x shape
        canvas.drawLine(startX, startY, startX + 2 * boxWidth, startY + 2 * boxHeight, inputData.stroke);
        canvas.drawLine(startX, startY + chartHeight, startX + 2 * boxWidth, startY + 3 * boxHeight, inputData.stroke); //left bottom
        canvas.drawLine(startX + 3 * boxWidth, startY + 3 * boxHeight, startX + chartWidth, startY + chartHeight, inputData.stroke); //bottom right
        canvas.drawLine(startX + chartWidth, startY, startX + 3 * boxWidth, startY + 2 * boxHeight, inputData.stroke);//right top

        // delta is four density-adjusted units; a lagna mark cuts across a vertex of its house at
        // 3 × delta and 4 × delta, and a transit mark at 6 and 7 × delta, so both fit at the same
        // vertex.
        int delta = 4 * utilities.getDensityAdjustedValue(1);

        //two short strokes per house marking the natal lagna
        float[][] triangles = new float[12][];
        // Each entry holds two segments, points 0–3 and 4–7, near one vertex on that house's
        // border; for house 0 the vertex is on the top edge at 2 × chartWidth / 5, the top-left
        // corner of the top rectangle.
        triangles[0] = new float[]{startX + 2 * chartWidth / 5 + 3 * delta, startY, startX + 2 * chartWidth / 5, startY + 3 * delta,
                startX + 2 * chartWidth / 5 + 4 * delta, startY, startX + 2 * chartWidth / 5, startY + 4 * delta
        };
        triangles[1] = new float[]{startX + 2 * chartWidth / 5 - 3 * delta, startY, startX + 2 * chartWidth / 5, startY + 3 * delta,
                startX + 2 * chartWidth / 5 - 4 * delta, startY, startX + 2 * chartWidth / 5, startY + 4 * delta
        };
        triangles[2] = new float[]{startX, 2 * chartWidth / 5 + startY - 3 * delta, startX + 3 * delta, 2 * chartWidth / 5 + startY,
                startX, 2 * chartWidth / 5 + startY - 4 * delta, startX + 4 * delta, 2 * chartWidth / 5 + startY
        };
        triangles[3] = new float[]{startX + 3 * delta, 2 * chartWidth / 5 + startY, startX, 2 * chartWidth / 5 + startY + 3 * delta,
                startX + 4 * delta, 2 * chartWidth / 5 + startY, startX, 2 * chartWidth / 5 + startY + 4 * delta
        };
        triangles[4] = new float[]{startX, 3 * chartWidth / 5 + startY + 3 * delta, startX + 3 * delta, 3 * chartWidth / 5 + startY,
                startX, 3 * chartWidth / 5 + startY + 4 * delta, startX + 4 * delta, 3 * chartWidth / 5 + startY
        };
        triangles[5] = new float[]{startX + 2 * chartWidth / 5 - 3 * delta, startY + chartWidth, startX + 2 * chartWidth / 5, startY + chartWidth - 3 * delta,
                startX + 2 * chartWidth / 5 - 4 * delta, startY + chartWidth, startX + 2 * chartWidth / 5, startY + chartWidth - 4 * delta
        };
        triangles[6] = new float[]{startX + 2 * chartWidth / 5, startY + 3 * chartWidth / 5 + 3 * delta, startX + 2 * chartWidth / 5 + 3 * delta, startY + 3 * chartWidth / 5,
                startX + 2 * chartWidth / 5, startY + 3 * chartWidth / 5 + 4 * delta, startX + 2 * chartWidth / 5 + 4 * delta, startY + 3 * chartWidth / 5
        };
        triangles[7] = new float[]{startX + 3 * chartWidth / 5, startY + chartWidth - 3 * delta, startX + 3 * chartWidth / 5 + 3 * delta, startY + chartWidth,
                startX + 3 * chartWidth / 5, startY + chartWidth - 4 * delta, startX + 3 * chartWidth / 5 + 4 * delta, startY + chartWidth
        };
        triangles[8] = new float[]{startX + chartWidth - 3 * delta, startY + 3 * chartWidth / 5, startX + chartWidth, startY + 3 * chartWidth / 5 + 3 * delta,
                startX + chartWidth - 4 * delta, startY + 3 * chartWidth / 5, startX + chartWidth, startY + 3 * chartWidth / 5 + 4 * delta
        };
        triangles[9] = new float[]{startX + 3 * chartWidth / 5 + 3 * delta, startY + 2 * chartWidth / 5, startX + 3 * chartWidth / 5, startY + 2 * chartWidth / 5 + 3 * delta,
                startX + 3 * chartWidth / 5 + 4 * delta, startY + 2 * chartWidth / 5, startX + 3 * chartWidth / 5, startY + 2 * chartWidth / 5 + 4 * delta
        };
        triangles[10] = new float[]{startX + chartWidth - 3 * delta, startY + 2 * chartWidth / 5, startX + chartWidth, startY + 2 * chartWidth / 5 - 3 * delta,
                startX + chartWidth - 4 * delta, startY + 2 * chartWidth / 5, startX + chartWidth, startY + 2 * chartWidth / 5 - 4 * delta
        };
        triangles[11] = new float[]{startX + 3 * chartWidth / 5, startY + 3 * delta, startX + 3 * chartWidth / 5 + 3 * delta, startY,
                startX + 3 * chartWidth / 5, startY + 4 * delta, startX + 3 * chartWidth / 5 + 4 * delta, startY
        };

        Paint pen = new Paint();
        pen.setColor(context.getResources().getColor(R.color.BloodRed));
        pen.setStrokeWidth(inputData.stroke.getStrokeWidth());
        pen.setStyle(Paint.Style.STROKE);

        //draw only natal chart
        if (inputData.transit == null) {
            //draw lagna
            canvas.drawLine(triangles[inputData.natal.lagna][0], triangles[inputData.natal.lagna][1],
                    triangles[inputData.natal.lagna][2], triangles[inputData.natal.lagna][3], pen);
            // inputData.natal.lagna indexes the 12-entry stroke table directly, so it must lie in
            // 0–11.
            canvas.drawLine(triangles[inputData.natal.lagna][4], triangles[inputData.natal.lagna][5],
                    triangles[inputData.natal.lagna][6], triangles[inputData.natal.lagna][7], pen);

            //calculate bounding RectF for the planets
            //draw natal planets
            //first house
            RectF bounds = new RectF(startX + 2 * boxWidth, startY, startX + 3 * boxWidth, startY + 2 * boxHeight);
            // The middle rectangles have no grid lines of their own, so each is stroked here just
            // before its text is drawn.
            canvas.drawRect(bounds, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[0], bounds, inputData.natal);
            //second house
            drawOnCanvas_TriPointedNE(1, -1, startX, startY, 2 * boxWidth, 2 * boxHeight);
            //3rd house
            drawOnCanvas_TriPointedSW(2, -1, startX, startY, 2 * boxWidth, 2 * boxHeight);
            //4th house
            bounds = new RectF(startX, startY + 2 * boxHeight, startX + 2 * boxWidth, startY + 3 * boxHeight);
            canvas.drawRect(bounds, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[3], bounds, inputData.natal);
            //5th house
            drawOnCanvas_TriPointedNW(4, -1, startX, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //6th house
            drawOnCanvas_TriPointedSE(5, -1, startX + 2 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //7th house
            bounds = new RectF(startX + 2 * boxWidth, startY + 3 * boxHeight, startX + 3 * boxWidth, startY + boxHeight * 5);
            canvas.drawRect(bounds, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[6], bounds, inputData.natal);
            //8th house
            drawOnCanvas_TriPointedSW(7, -1, startX + 3 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //9th house
            drawOnCanvas_TriPointedNE(8, -1, startX + 3 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //10th house
            bounds = new RectF(startX + 3 * boxWidth, startY + 2 * boxHeight, startX + chartWidth, startY + 3 * boxHeight);
            canvas.drawRect(bounds, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[9], bounds, inputData.natal);
            //11th house
            drawOnCanvas_TriPointedSE(10, -1, startX + chartWidth, startY, 2 * boxWidth, 2 * boxHeight);
            //12th house
            drawOnCanvas_TriPointedNW(11, -1, startX + 3 * boxWidth, startY, 2 * boxWidth, 2 * boxHeight);
        } else {
            //both natal and transit chart
            //transit lagna strokes sit further from the corner than the natal ones
            float[][] transitTriangles = new float[12][];
            transitTriangles[0] = new float[]{startX + 2 * chartWidth / 5 + 6 * delta, startY, startX + 2 * chartWidth / 5, startY + 6 * delta,
                    startX + 2 * chartWidth / 5 + 7 * delta, startY, startX + 2 * chartWidth / 5, startY + 7 * delta
            };
            transitTriangles[1] = new float[]{startX + 2 * chartWidth / 5 - 6 * delta, startY, startX + 2 * chartWidth / 5, startY + 6 * delta,
                    startX + 2 * chartWidth / 5 - 7 * delta, startY, startX + 2 * chartWidth / 5, startY + 7 * delta
            };
            transitTriangles[2] = new float[]{startX, 2 * chartWidth / 5 + startY - 6 * delta, startX + 6 * delta, 2 * chartWidth / 5 + startY,
                    startX, 2 * chartWidth / 5 + startY - 7 * delta, startX + 7 * delta, 2 * chartWidth / 5 + startY
            };
            transitTriangles[3] = new float[]{startX + 6 * delta, 2 * chartWidth / 5 + startY, startX, 2 * chartWidth / 5 + startY + 6 * delta,
                    startX + 7 * delta, 2 * chartWidth / 5 + startY, startX, 2 * chartWidth / 5 + startY + 7 * delta
            };
            transitTriangles[4] = new float[]{startX, 3 * chartWidth / 5 + startY + 6 * delta, startX + 6 * delta, 3 * chartWidth / 5 + startY,
                    startX, 3 * chartWidth / 5 + startY + 7 * delta, startX + 7 * delta, 3 * chartWidth / 5 + startY
            };
            transitTriangles[5] = new float[]{startX + 2 * chartWidth / 5 - 6 * delta, startY + chartWidth, startX + 2 * chartWidth / 5, startY + chartWidth - 6 * delta,
                    startX + 2 * chartWidth / 5 - 7 * delta, startY + chartWidth, startX + 2 * chartWidth / 5, startY + chartWidth - 7 * delta
            };
            transitTriangles[6] = new float[]{startX + 2 * chartWidth / 5, startY + 3 * chartWidth / 5 + 6 * delta, startX + 2 * chartWidth / 5 + 6 * delta, startY + 3 * chartWidth / 5,
                    startX + 2 * chartWidth / 5, startY + 3 * chartWidth / 5 + 7 * delta, startX + 2 * chartWidth / 5 + 7 * delta, startY + 3 * chartWidth / 5
            };
            transitTriangles[7] = new float[]{startX + 3 * chartWidth / 5, startY + chartWidth - 6 * delta, startX + 3 * chartWidth / 5 + 6 * delta, startY + chartWidth,
                    startX + 3 * chartWidth / 5, startY + chartWidth - 7 * delta, startX + 3 * chartWidth / 5 + 7 * delta, startY + chartWidth
            };
            transitTriangles[8] = new float[]{startX + chartWidth - 6 * delta, startY + 3 * chartWidth / 5, startX + chartWidth, startY + 3 * chartWidth / 5 + 6 * delta,
                    startX + chartWidth - 7 * delta, startY + 3 * chartWidth / 5, startX + chartWidth, startY + 3 * chartWidth / 5 + 7 * delta
            };
            transitTriangles[9] = new float[]{startX + 3 * chartWidth / 5 + 6 * delta, startY + 2 * chartWidth / 5, startX + 3 * chartWidth / 5, startY + 2 * chartWidth / 5 + 6 * delta,
                    startX + 3 * chartWidth / 5 + 7 * delta, startY + 2 * chartWidth / 5, startX + 3 * chartWidth / 5, startY + 2 * chartWidth / 5 + 7 * delta
            };
            transitTriangles[10] = new float[]{startX + chartWidth - 6 * delta, startY + 2 * chartWidth / 5, startX + chartWidth, startY + 2 * chartWidth / 5 - 6 * delta,
                    startX + chartWidth - 7 * delta, startY + 2 * chartWidth / 5, startX + chartWidth, startY + 2 * chartWidth / 5 - 7 * delta
            };
            transitTriangles[11] = new float[]{startX + 3 * chartWidth / 5, startY + 6 * delta, startX + 3 * chartWidth / 5 + 6 * delta, startY,
                    startX + 3 * chartWidth / 5, startY + 7 * delta, startX + 3 * chartWidth / 5 + 7 * delta, startY
            };

            //draw lagna
            pen.setColor(inputData.natal.penColor);
            Paint pen2 = new Paint();
            pen2.setColor(context.getResources().getColor(R.color.BloodRed));
            pen2.setStrokeWidth(inputData.stroke.getStrokeWidth());
            pen2.setStyle(Paint.Style.STROKE);
            canvas.drawLine(triangles[inputData.natal.lagna][0], triangles[inputData.natal.lagna][1],
                    triangles[inputData.natal.lagna][2], triangles[inputData.natal.lagna][3], pen);
            canvas.drawLine(triangles[inputData.natal.lagna][4], triangles[inputData.natal.lagna][5],
                    triangles[inputData.natal.lagna][6], triangles[inputData.natal.lagna][7], pen);

            canvas.drawLine(transitTriangles[inputData.transit.lagna][0], transitTriangles[inputData.transit.lagna][1],
                    transitTriangles[inputData.transit.lagna][2], transitTriangles[inputData.transit.lagna][3], pen2);
            canvas.drawLine(transitTriangles[inputData.transit.lagna][4], transitTriangles[inputData.transit.lagna][5],
                    transitTriangles[inputData.transit.lagna][6], transitTriangles[inputData.transit.lagna][7], pen2);
            //first house
            RectF bounds1, bounds2, transitBounds;
            bounds1 = new RectF(startX + 2 * boxWidth, startY, startX + 3 * boxWidth, startY + 2 * boxHeight);
            canvas.drawRect(bounds1, inputData.stroke);
            // Rectangle houses are split between natal and transit text. The top and bottom houses
            // give the natal text the upper 6/5 of a unit of their 2-unit height, and the left and
            // right houses give it the left 5/4 of a unit of their width. With units of 100, the
            // top house's natal text gets y 0–120 and transit 120–200.
            bounds2 = new RectF(bounds1.left, startY, bounds1.right, 6 * boxHeight / 5 + startY); //planet data
            drawMultilineTextFloat(inputData.natal.PlanetPosition[0], bounds2, inputData.natal);
            transitBounds = new RectF(bounds1.left, bounds2.bottom, bounds1.right, bounds1.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[0], transitBounds, inputData.transit);
            //second house
            drawOnCanvas_TriPointedNE(1, 1, startX, startY, 2 * boxWidth, 2 * boxHeight);
            //3rd house
            drawOnCanvas_TriPointedSW(2, 2, startX, startY, 2 * boxWidth, 2 * boxHeight);
            //4th house
            bounds1 = new RectF(startX, startY + 2 * boxHeight, startX + 2 * boxWidth, startY + 3 * boxHeight);
            canvas.drawRect(bounds1, inputData.stroke);
            bounds2 = new RectF(startX, bounds1.top, startX + boxWidth * 5 / 4, bounds1.bottom);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[3], bounds2, inputData.natal);
            transitBounds = new RectF(bounds2.right, bounds1.top, bounds1.right, bounds1.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[3], transitBounds, inputData.transit);
            //5th house
            drawOnCanvas_TriPointedNW(4, 4, startX, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //6th house
            drawOnCanvas_TriPointedSE(5, 5, startX + 2 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //7th house
            bounds1 = new RectF(startX + 2 * boxWidth, startY + 3 * boxHeight, startX + 3 * boxWidth, boxHeight * 5 + startY);
            canvas.drawRect(bounds1, inputData.stroke);
            bounds2 = new RectF(bounds1.left, bounds1.top, bounds1.right, startY + 21 * boxHeight / 5);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[6], bounds2, inputData.natal);
            transitBounds = new RectF(bounds1.left, bounds2.bottom, bounds1.right, startY + chartHeight);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[6], transitBounds, inputData.transit);
            //8th house
            drawOnCanvas_TriPointedSW(7, 7, startX + 3 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //9th house
            drawOnCanvas_TriPointedNE(8, 8, startX + 3 * boxWidth, startY + 3 * boxHeight, 2 * boxWidth, 2 * boxHeight);
            //10th house
            bounds1 = new RectF(startX + 3 * boxWidth, startY + 2 * boxHeight, startX + chartWidth, startY + 3 * boxHeight);
            canvas.drawRect(bounds1, inputData.stroke);
            bounds2 = new RectF(bounds1.left, bounds1.top, startX + boxWidth * 17 / 4, bounds1.bottom);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[9], bounds2, inputData.natal);
            transitBounds = new RectF(bounds2.right, bounds1.top, bounds1.right, bounds1.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[9], transitBounds, inputData.transit);
            //11th house
            drawOnCanvas_TriPointedSE(10, 10, startX + chartWidth, startY, 2 * boxWidth, 2 * boxHeight);
            //12th house
            drawOnCanvas_TriPointedNW(11, 11, startX + 3 * boxWidth, startY, 2 * boxWidth, 2 * boxHeight);
        }
    }

    /**
     * The CHART_STYLE preference is read on each draw, so a changed value takes effect on the next
     * draw without rebuilding the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored before anything else, because every helper draws through this field rather than a
        // parameter.
        this.canvas = canvas;

        int style = utilities.getIntPreferences("CHART_STYLE");
        if (style == 1) {
            Rect rect = new Rect();
            // The title band is 1.5 times the title text height, starting at y 0 and spanning the
            // chart width: 40-pixel title text gives a 60-pixel band.
            float titleHeight = utilities.getTextHeight(inputData.title, inputData.titlePen) * 1.5f;
            rect.set(inputData.leftMargin, 0, (int)(inputData.leftMargin + inputData.chartWidth), (int)(titleHeight));
            // natal is passed only because drawMultilineText reads data.pen before switching to
            // the title pen, so setNatalData must already have run.
            drawMultilineText(true, inputData.title, rect, inputData.natal);

            // The chart starts right under the title band; this replaces topMargin, including any
            // value from setChartData, for this draw and later ones.
            inputData.topMargin = (int)(titleHeight);
            drawNorthIndian();
        }
        else if (style == 2) {
            Rect rect = new Rect();
            float titleHeight = utilities.getTextHeight(inputData.title, inputData.titlePen) * 1.5f;
            rect.set(inputData.leftMargin, 0, (int)(inputData.leftMargin + inputData.chartWidth), (int)(titleHeight));
            drawMultilineText(true, inputData.title, rect, inputData.natal);

            inputData.topMargin = (int)(titleHeight);
            drawNorthEastIndian();
        }
        else {
            // The ring layout keeps topMargin unchanged and draws the title afterwards inside the
            // empty middle.
            drawSouthIndian();

            //title goes into the empty centre of the chart
            Rect rect = new Rect();
            // The title rectangle spans the middle half of chartWidth each way: leftMargin 10,
            // topMargin 20 and chartWidth 400 give (110, 120) to (310, 320).
            int xStart = (int) (inputData.leftMargin + inputData.chartWidth / 4f);
            int xEnd = (int) (inputData.leftMargin + inputData.chartWidth * 3 / 4f);
            int yStart = (int) (inputData.topMargin + inputData.chartWidth / 4f);
            int yEnd = (int) (inputData.topMargin + inputData.chartWidth * 3 / 4f);
            rect.set(xStart, yStart, xEnd, yEnd);
            drawMultilineText(true, inputData.title, rect, inputData.natal);
        }
    }
}
