/*
 * Draws a horoscope chart onto an Android View in one of three layouts: a 4x4-grid square chart, a
 * square cut by diagonals into diamonds and triangles, and a 5x5 chart with split corner blocks.
 * The layout is picked on each draw from the integer preference CHART_STYLE. Callers fill the
 * shared InputData state through setChartData, setNatalData and optionally setTransitData before
 * the view draws. onDraw then stores the canvas in a field that every helper draws onto. Each
 * house shows natal text from a twelve-entry array, with transit text after or beside it when
 * present, translucent fills for highlighted rashis, and lines or a box marking the lagna.
 * Rectangular houses go through a greedy word-wrapper, while triangles and diamonds use loops that
 * widen or narrow the allowed row width step by step and ask getCutOffIndex how many words fit.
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
 * Holds the drawing state for one view: inputData carries margins, paints and the house texts,
 * while canvas is only meaningful during a draw. The setters do not call invalidate themselves, so
 * the view shows new data only when the system next calls onDraw.
 */
public class DrawCharts extends View {
    Context context;
    InputData inputData;
    Utilities utils;
    /**
     * Assigned at the top of every onDraw and read by every drawing helper; it is null until the
     * first draw, so the helpers must only be reached from onDraw.
     */
    Canvas canvas;
    /**
     * Supplies the standard sizes, margins and text colour that InputData and Data read in their
     * constructors.
     */
    CONSTANTS CONST;

    /**
     * Builds the helpers in a fixed order and prepares default paints; chart content still has to
     * be supplied through setNatalData before the view draws, because the drawing code reads
     * inputData.natal without a null check.
     */
    public DrawCharts(Context context) {
        super(context);
        this.context = context;
        CONST = new CONSTANTS(context);
        utils = new Utilities(context);
        // InputData is an inner class whose constructor reads utils and CONST, so both must be
        // assigned before this line; building it earlier would throw a NullPointerException when
        // the margins are computed.
        inputData = new InputData();
        // setDefaults writes its paints into inputData, so it can only run once inputData exists.
        setDefaults();
    }

    /**
     * Creates the four shared paints: stroke outlines boxes and lines, fill shades highlighted
     * rashis, redPen writes house numbers and titlePen writes titles. Their sizes come from
     * inputData and CONST, which the constructor has already prepared.
     */
    void setDefaults() {
        inputData.stroke = new Paint();
        inputData.stroke.setColor(inputData.strokeColor);
        inputData.stroke.setStyle(Paint.Style.STROKE);
        // inputData.strokeWidth is already density-adjusted by InputData, so it is applied
        // unchanged here.
        inputData.stroke.setStrokeWidth(inputData.strokeWidth);
        inputData.stroke.setAntiAlias(true);

        inputData.fill = new Paint();
        inputData.fill.setColor(inputData.fillColor);
        inputData.fill.setStyle(Paint.Style.FILL);
        // The alpha is set after setColor because setColor replaces the whole ARGB value. With
        // alpha 50 out of 255 the fill is about one-fifth opaque, so the outlines and text over it
        // stay readable.
        inputData.fill.setAlpha(50);

        inputData.redPen = new TextPaint();
        inputData.redPen.setColor(context.getResources().getColor(R.color.BloodRed));
        inputData.redPen.setStyle(Paint.Style.FILL_AND_STROKE);
        // redPenTextSize was converted from CONST.STANDARD_TEXT_SIZE in InputData, so it is
        // already in pixels.
        inputData.redPen.setTextSize(inputData.redPenTextSize);
        inputData.redPen.setAntiAlias(true);

        inputData.titlePen = new TextPaint();
        inputData.titlePen.setColor(Color.BLACK);
        inputData.titlePen.setFakeBoldText(true);
        // The CONST size is passed through getDensityAdjustedValue so the title keeps a similar
        // physical size on screens of different density; setTitleSize can replace it later.
        inputData.titlePen.setTextSize(utils.getDensityAdjustedValue(CONST.STANDARD_TITLE_TEXT_SIZE));
        inputData.titlePen.setAntiAlias(true);
    }

    /**
     * Takes an unadjusted size and applies the same density conversion before setting it on
     * titlePen. The new size is used at the next draw for titles and, in the square layout with
     * transit, for the two centre labels.
     */
    void setTitleSize(int x) {
        inputData.titlePen.setTextSize(utils.getDensityAdjustedValue(x));
    }

    /**
     * Overrides geometry and paints selectively: any argument equal to zero leaves the current
     * value in place, so a margin of 0 or the colour 0 (fully transparent black) cannot be set
     * here. Margins, text size and stroke width are given unadjusted and converted here; colours
     * and chartWidth are used as given, chartWidth in pixels.
     */
    void setChartData(int leftMargin, int rightMargin, int topMargin, int strokeColor, int titlePenSize, int strokeWidth, int fillColor, float chartWidth) {
        if (leftMargin != 0)
            inputData.leftMargin = utils.getDensityAdjustedValue(leftMargin);
        if (rightMargin != 0)
            inputData.rightMargin = utils.getDensityAdjustedValue(rightMargin);
        if (topMargin != 0)
            inputData.topMargin = utils.getDensityAdjustedValue(topMargin);
        if (strokeColor != 0) {
            inputData.strokeColor = strokeColor;
            inputData.stroke.setColor(inputData.strokeColor);
        }
        // Despite its name, titlePenSize resizes redPen, the pen for house numbers; the title size
        // is changed through setTitleSize.
        if (titlePenSize != 0)
            inputData.redPen.setTextSize(utils.getDensityAdjustedValue(titlePenSize));
        if (strokeWidth != 0) {
            // The field keeps the unadjusted value while the paint gets the density-adjusted
            // width, so the two differ after this call; the drawing code reads the width from the
            // paint.
            inputData.strokeWidth = strokeWidth;
            inputData.stroke.setStrokeWidth(utils.getDensityAdjustedValue(strokeWidth));
        }
        if (fillColor != 0) {
            inputData.fillColor = fillColor;
            // setColor replaces the whole ARGB value, so the alpha of 50 from setDefaults gives
            // way to the alpha carried by fillColor itself.
            inputData.fill.setColor(inputData.fillColor);
        }
        // chartWidth is the side of the square chart in pixels; replacing it does not change the
        // margins that InputData used to derive the default width.
        if (chartWidth != 0)
            inputData.chartWidth = chartWidth;
    }

    /**
     * Stores the natal chart: stringSet holds the text for each rashi, indexed 0 to 11, lagna is
     * the rashi index of the ascendant, and dagdha lists rashis to highlight. The layouts index
     * stringSet and dagdha directly, so stringSet needs twelve entries and dagdha at least two, or
     * four when it has more than two; a negative first dagdha value turns highlighting off. A
     * penColor or penTextSize of 0 and a null typeface keep Data's defaults.
     */
    void setNatalData(String[] stringSet, int lagna, int[] dagdha, boolean isAscBox, int penColor, int penTextSize, String title, Typeface typefaceObject) {
        inputData.natal = new Data();
        inputData.natal.PlanetPosition = new String[stringSet.length];
        // The caller's arrays are copied, so later changes the caller makes to them do not reach
        // the drawn chart until this method is called again.
        System.arraycopy(stringSet, 0, inputData.natal.PlanetPosition, 0, stringSet.length);
        inputData.natal.lagna = lagna;
        inputData.natal.dagdha = new int[dagdha.length];
        System.arraycopy(dagdha, 0, inputData.natal.dagdha, 0, dagdha.length);

        inputData.natal.pen = new TextPaint();
        // The pen starts from Data's defaults; the explicit values handled further down then
        // replace them, so these two steps must stay in this order.
        inputData.natal.pen.setTextSize(inputData.natal.penSize);
        inputData.natal.pen.setStyle(Paint.Style.FILL_AND_STROKE);
        inputData.natal.pen.setColor(inputData.natal.penColor);
        inputData.natal.pen.setFakeBoldText(true);

        // The title belongs to the whole chart and lives in inputData rather than in the natal
        // data; onDraw measures and draws it in every layout.
        inputData.title = title;
        inputData.natal.ascBox = isAscBox;

        if (penColor != 0) {
            inputData.natal.penColor = penColor;
            inputData.natal.pen.setColor(inputData.natal.penColor);
        }
        if (penTextSize != 0) {
            inputData.natal.penSize = penTextSize;
            // penTextSize is applied as given, without the density conversion Data uses for its
            // default size.
            inputData.natal.pen.setTextSize(inputData.natal.penSize);
        }
        if (typefaceObject != null) {
            // ascBox was already set above, so in this branch only the typeface takes effect.
            inputData.natal.ascBox = isAscBox;
            inputData.natal.pen.setTypeface(typefaceObject);
        }
    }

    /**
     * Stores an optional second set of house texts drawn next to the natal ones; once transit is
     * non-null, each of the three layouts and onDraw take their two-data branch. Transit data has
     * no dagdha, and its lagna only places the transit ascendant marker. stringSet again needs
     * twelve entries.
     */
    void setTransitData(String[] stringSet, int lagna, boolean isAscBox, int penColor, int penTextSize, Typeface typefaceObject) {
        inputData.transit = new Data();
        inputData.transit.PlanetPosition = new String[stringSet.length];
        System.arraycopy(stringSet, 0, inputData.transit.PlanetPosition, 0, stringSet.length);
        inputData.transit.lagna = lagna;

        inputData.transit.pen = new TextPaint();
        // The default transit text is a quarter larger than the natal default, truncated to whole
        // pixels: a default penSize of 26 becomes 32. An explicit penTextSize below replaces this
        // without the factor.
        inputData.transit.pen.setTextSize((int) (inputData.transit.penSize * 1.25));
        inputData.transit.pen.setStyle(Paint.Style.FILL_AND_STROKE);
        // The default transit colour comes from a resource rather than from penColor. If no colour
        // override is passed, penColor keeps the standard colour while the pen draws in the
        // resource colour.
        inputData.transit.pen.setColor(context.getResources().getColor(R.color.DARKPINK));
        inputData.transit.pen.setFakeBoldText(true);

        inputData.transit.ascBox = isAscBox;

        if (penColor != 0) {
            inputData.transit.penColor = penColor;
            inputData.transit.pen.setColor(inputData.transit.penColor);
        }
        if (penTextSize != 0) {
            inputData.transit.penSize = penTextSize;
            inputData.transit.pen.setTextSize(inputData.transit.penSize);
        }
        if (typefaceObject != null) {
            inputData.transit.ascBox = isAscBox;
            inputData.transit.pen.setTypeface(typefaceObject);
        }
    }

    /**
     * Word-wraps text into bound and draws the lines centred horizontally and spread evenly down
     * the box. For titles the paint is titlePen; otherwise it is a copy of the Data's pen, so
     * wrapping never changes the shared paint. pen is read even for titles, so a non-null Data
     * must be passed.
     */
    protected void drawMultilineText(boolean isTitle, String text, Rect bound, Data pen) {
        TextPaint currPen = new TextPaint();
        // Copying first and then overwriting with titlePen means that for a title none of the
        // Data's paint settings survive.
        currPen.set(pen.pen);
        if (isTitle)
            currPen.set(inputData.titlePen);
        // One height, measured on the whole text, offsets every baseline.
        int textHeight = utils.getTextHeight(text, currPen);
        int textWidth = bound.width();

        ArrayList<String> lines = new ArrayList<>();
        // Each newline starts a new line; within each segment, words separated by single spaces
        // are packed greedily.
        String[] allLines = text.split("\n");
        for (String line : allLines) {
            String[] words = line.split(" ");
            String currentLine = "";
            for (int i = 0; i < words.length; i++) {
                // The test measures the joined text with a space even when currentLine is empty,
                // so the first word must fit together with one space width; trim then drops that
                // space from the stored line.
                if (utils.getTextWidth(currentLine + " " + words[i], currPen) <= textWidth) {
                    currentLine = (currentLine + " " + words[i]).trim();
                } else if (utils.getTextWidth(words[i], currPen) > textWidth) {
                    // A single word wider than the box is cut down until it fits
                    int strLen = words[i].length();
                    String strPart = words[i];
                    // Shortens the word one character at a time from the end until what is left
                    // fits the box width.
                    while (utils.getTextWidth(strPart, currPen) > textWidth) {
                        strPart = strPart.substring(0, --strLen);
                    }
                    // Text already collected in currentLine keeps its own line; the cut-off tail
                    // of the oversized word is dropped.
                    if (!currentLine.isEmpty()) lines.add(currentLine);
                    lines.add(strPart.trim());
                    currentLine = "";
                } else {
                    // A word that fits on its own but not after currentLine closes the current
                    // line and starts the next one.
                    lines.add(currentLine.trim());
                    currentLine = words[i];
                }
            }
            // The text left after the last word becomes the final line of the segment, so every
            // segment adds at least one line.
            lines.add(currentLine.trim());
        }
        // bound.height() and the list size are ints, so the spacing is an integer quotient: a 100
        // px box with 2 lines gets 33 px, giving n+1 equal gaps around n lines.
        float lineSpacing = bound.height() / (lines.size() + 1);
        // The first baseline sits one spacing below the top plus half the text height; in the 100
        // px example the baselines fall at top+33+h/2 and top+66+h/2.
        float Y = bound.top + lineSpacing + textHeight / 2.0f;
        for (String line : lines) {
            // Each line is centred on bound.centerX() using its own measured width.
            canvas.drawText(line, bound.centerX() - utils.getTextWidth(line, currPen) / 2.0f, Y, currPen);
            Y += lineSpacing;
        }
    }

    /**
     * Draws the square layout: twelve equal cells, each a quarter of chartWidth on a side, around
     * the border of a 4x4 grid whose centre 2x2 block onDraw fills with the title. Each cell shows
     * rashi h in a fixed place; only the markers move with the lagna. Highlighted rashis are
     * filled before the outline so the outline stays on top.
     */
    private void drawSouthIndian() {
        // With chartWidth 400 each cell is 100 px; the int casts below drop any fraction so all
        // cells share the same whole-pixel side.
        float deltaX = inputData.chartWidth / 4.0f;

        // Rashi 0 starts in the second cell of the top row, one cell right of leftMargin.
        int startX = inputData.leftMargin + (int) deltaX, startY = inputData.topMargin;

        // Walks the twelve boxes clockwise along the border of a 4x4 grid
        Rect rect = new Rect();
        for (int h = 0; h < 12; h++) {
            int endX = startX + (int) deltaX, endY = startY + (int) deltaX;
            rect.set(startX, startY, endX, endY);

            // A negative first entry switches highlighting off for all entries; otherwise the
            // first two are checked, and entries 2 and 3 only when the array is longer than two.
            if (inputData.natal.dagdha[0] >= 0) {
                if (inputData.natal.dagdha[0] == h || inputData.natal.dagdha[1] == h) {
                    canvas.drawRect(rect, inputData.fill);
                }
                if (inputData.natal.dagdha.length > 2) {
                    if (inputData.natal.dagdha[2] == h || inputData.natal.dagdha[3] == h) {
                        canvas.drawRect(rect, inputData.fill);
                    }
                }
            }

            canvas.drawRect(rect, inputData.stroke);

            // Without transit the whole cell holds natal text, and the lagna is shown either by
            // two diagonal strokes across the top-left corner or, when ascBox is set, by a red
            // outline over the cell.
            if (inputData.transit == null) {
                if (inputData.natal.lagna == h && !inputData.natal.ascBox) {
                    Paint linePen = new Paint();
                    linePen.setColor(context.getResources().getColor(R.color.BloodRed));
                    linePen.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    linePen.setStyle(Paint.Style.STROKE);
                    // The stroke lengths come from doubling and tripling topMargin and passing the
                    // result through getDensityAdjustedValue; each line joins two points at that
                    // distance from the corner, so the two strokes run parallel.
                    canvas.drawLine(rect.left, rect.top + utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.left + utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.top, linePen);
                    canvas.drawLine(rect.left, rect.top + utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.left + utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.top, linePen);
                } else if (inputData.natal.lagna == h && inputData.natal.ascBox) {
                    Paint ascBoxPen = new Paint();
                    ascBoxPen.setColor(context.getResources().getColor(R.color.BloodRed));
                    ascBoxPen.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    ascBoxPen.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rect, ascBoxPen);
                }
                drawMultilineText(false, inputData.natal.PlanetPosition[h], rect, inputData.natal);
            } else {
                // With transit both ascendants are marked, each in its own Data's pen colour:
                // natal across the top-left corner and transit across the bottom-right, so both
                // can share one cell.
                if (inputData.natal.lagna == h) {
                    Paint linePen = new Paint();
                    linePen.setColor(inputData.natal.pen.getColor());
                    linePen.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    linePen.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(rect.left, rect.top + utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.left + utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.top, linePen);
                    canvas.drawLine(rect.left, rect.top + utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.left + utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.top, linePen);
                }
                if (inputData.transit.lagna == h) {
                    Paint linePen = new Paint();
                    linePen.setColor(inputData.transit.pen.getColor());
                    linePen.setStrokeWidth(inputData.stroke.getStrokeWidth());
                    linePen.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(rect.right, rect.bottom - utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.right - utils.getDensityAdjustedValue(inputData.topMargin * 2), rect.bottom, linePen);
                    canvas.drawLine(rect.right, rect.bottom - utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.right - utils.getDensityAdjustedValue(inputData.topMargin * 3), rect.bottom, linePen);
                }
                // The cell is split: natal text gets the top part and transit text a strip one
                // third of a cell high at the bottom. With a 100 px cell the natal part is 67 px
                // and the transit strip 33 px; rect is fully reset at the next iteration, so this
                // shrinking does not carry over.
                rect.set(rect.left, rect.top, rect.right, rect.bottom - (int) (deltaX / 3.0));
                drawMultilineText(false, inputData.natal.PlanetPosition[h], rect, inputData.natal);
                rect.set(rect.left, rect.bottom, rect.right, rect.bottom + (int) (deltaX / 3.0));
                drawMultilineText(false, inputData.transit.PlanetPosition[h], rect, inputData.transit);
            }

            // Moves to the next cell: right after h 0 and 1, down after 2 to 4, left after 5 to 7,
            // up after 8 to 10. Traced from the second top cell, rashi 2 lands in the top-right
            // corner, 5 in the bottom-right, 8 in the bottom-left and 11 in the top-left, which
            // closes the ring.
            if (h < 2)
                startX = endX;
            else if (h < 5)
                startY = endY;
            else if (h < 8)
                startX -= (int) deltaX;
            else
                startY -= (int) deltaX;
        }
    }

    /**
     * Returns the index in text just past the last whole word that fits in gap, whatever spaces
     * lie before or between the words. It returns -1 when even the first word is too wide, and
     * text.length() when text is a single word that fits.
     */
    private int getCutOffIndex(String text, float gap, TextPaint usingPen) {
        // Splitting the trimmed text on runs of whitespace means leading and repeated spaces do
        // not count as words.
        String[] words = text.trim().split("\\s+");
        // gap is the width available on the current row; when the first word alone is wider, -1
        // tells callers to skip the row or stop, which they test as cutOffIndex <= 0.
        if (gap < utils.getTextWidth(words[0], usingPen))
            return -1;
        else if (words.length == 1)
            return text.length();
        else {
            String cumulative_words = words[0];
            int i = 1;
            // Adds words while the joined text stays strictly narrower than gap, so a run that
            // exactly fills the gap is not taken. For "Su Ma Ju" where "Su Ma" fits but "Su Ma Ju"
            // does not, i stops at 2; if all three fit, i reaches 3 and the break ends the loop
            // before words[3] is read.
            while (gap > utils.getTextWidth(cumulative_words + " " + words[i], usingPen)) {
                cumulative_words = cumulative_words + " " + words[i];
                i++;
                if (i >= words.length)
                    break;
            }
            // i is the number of words that fit; getEndOfWords turns that count into a character
            // index in the untrimmed text, which callers use to split off the drawn part.
            return utils.getEndOfWords(text, i);
        }
    }

    /**
     * Writes house numbers for the diagonal layout in redPen. startX and startY are the chart's
     * top-left corner and boxWidth and boxHeight are half the chart side, so startX + boxWidth,
     * startY + boxHeight is the centre. Each number sits beside the inner vertex its house
     * touches, on that house's side, going round in the order drawNorthIndian fills the houses.
     */
    private void updateBhavaNumbers(int startX, int startY, int boxWidth, int boxHeight) {
        // Writes the twelve house numbers, starting from the ascendant, next to the inner corners of the houses
        int house = inputData.natal.lagna + 1;

        // Both operands are ints, so the quotient is a whole number; drawNorthIndian passes equal
        // sides, giving 1.
        float scaleFactor = boxHeight / boxWidth;
        float x, y;

        x = startX + boxWidth - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        // Vertical offsets use the width of "12" for every number, so one- and two-digit numbers
        // sit at the same height.
        y = startY + boxHeight - (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        // Numbers count from 1 at the lagna, and house % 12 + 1 wraps after 12: with lagna 10 the
        // sequence starts 11, 12, 1, 2 and ends at 10.
        house = house % 12 + 1;
        x = startX + boxWidth / 2.0f - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        y = startY + boxHeight / 2.0f - (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        int sHeight = utils.getTextHeight(String.valueOf(house), inputData.redPen);
        int sWidth = utils.getTextWidth(String.valueOf(house), inputData.redPen);
        // For a number left of a vertex, x subtracts half a text height as a margin and the
        // number's full width, so its right edge stops short of the vertex.
        x = startX + boxWidth / 2.0f - sHeight / 2.0f - sWidth;
        y = startY + boxHeight / 2.0f + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        sHeight = utils.getTextHeight(String.valueOf(house), inputData.redPen);
        sWidth = utils.getTextWidth(String.valueOf(house), inputData.redPen);
        x = startX + boxWidth - sHeight / 2.0f - sWidth;
        y = startY + boxHeight + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        x = startX + boxWidth / 2.0f - utils.getTextHeight(String.valueOf(house), inputData.redPen) / 2.0f - utils.getTextWidth(String.valueOf(house), inputData.redPen);
        y = startY + 3 * boxHeight / 2.0f + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        x = startX + boxWidth / 2.0f - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        y = startY + 3 * boxHeight / 2.0f + utils.getTextWidth("12", inputData.redPen) / 2.0f + (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        x = startX + boxWidth - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        y = startY + boxHeight + utils.getTextWidth("12", inputData.redPen) / 2.0f + (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        x = startX + 3 * boxWidth / 2.0f - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        y = startY + 3 * boxHeight / 2.0f + utils.getTextWidth("12", inputData.redPen) / 2.0f + (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        sHeight = utils.getTextHeight(String.valueOf(house), inputData.redPen);
        // Numbers right of a vertex start half a text height past it, mirroring the placement on
        // the left.
        x = startX + 3 * boxWidth / 2.0f + sHeight / 2.0f;
        y = startY + 3 * boxHeight / 2.0f + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        sHeight = utils.getTextHeight(String.valueOf(house), inputData.redPen);
        x = startX + boxWidth + sHeight / 2.0f;
        y = startY + boxHeight + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        sHeight = utils.getTextHeight(String.valueOf(house), inputData.redPen);
        x = startX + 3 * boxWidth / 2.0f + sHeight / 2.0f;
        y = startY + boxHeight / 2.0f + utils.getTextHeight("12", inputData.redPen) / 2.0f;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);

        house = house % 12 + 1;
        x = startX + 3 * boxWidth / 2.0f - utils.getTextWidth(String.valueOf(house), inputData.redPen) / 2.0f;
        y = startY + boxHeight / 2.0f - (utils.getTextWidth("12", inputData.redPen) / 2.0f) * scaleFactor;
        canvas.drawText(String.valueOf(house), x, y, inputData.redPen);
    }

    /**
     * Lays out text in an inverted triangle on the top edge of the diagonal layout: boxWidth is
     * the top edge and boxHeight the depth to the apex. Rows go down, each narrower than the one
     * above and shifted right by half the loss, so they stay centred. When transitHouse is not -1,
     * transit text continues from the row after the last natal row.
     */
    private void drawOnCanvas_InvTri(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        TextPaint textPen = inputData.natal.pen;
        String houseText = inputData.natal.PlanetPosition[natalHouse];

        // Half the width-to-height ratio; the top triangles are deltaX wide and deltaY/2 deep, so
        // with equal deltas it is 1.
        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float planetSpacing = getResources().getDimension(R.dimen.dp2);
        float lineSpacing = utils.getTextHeight("W", textPen) + planetSpacing;
        // Each row down narrows the triangle by charWidth, as both sloped sides move in by
        // lineSpacing times scaleFactor.
        float charWidth = 2.0f * lineSpacing * scaleFactor;
        float delta = startX + scaleFactor * lineSpacing;
        // The first row already loses one charWidth. Example: deltaX 200, lineSpacing 20 and
        // scaleFactor 1 give charWidth 40 and a first row 160 wide from startX + 20, centred at
        // startX + 100; the next row is 120 wide from startX + 40, centred at the same x.
        boxWidth -= charWidth;

        float Y = startY + lineSpacing;
        float cutOffX = delta, gap = boxWidth;
        // Stops when the text runs out, when the row gets narrower than the height of "W", or when
        // not even one word fits.
        while (!houseText.isEmpty() && gap > utils.getTextHeight("W", textPen)) {
            int cutOffIndex = getCutOffIndex(houseText, gap, textPen);
            if (cutOffIndex <= 0)
                break;
            else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                // Each row is centred in its own span from cutOffX to cutOffX + gap.
                canvas.drawText(txt, cutOffX + gap / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
            }
            cutOffX += scaleFactor * lineSpacing;
            Y += lineSpacing;
            gap -= charWidth;
        }

        // The transit loop reuses Y, cutOffX and gap, so transit rows follow the natal ones inside
        // the same narrowing triangle.
        if (transitHouse != -1) {
            textPen = inputData.transit.pen;
            houseText = inputData.transit.PlanetPosition[transitHouse];
            while (!houseText.isEmpty() && gap > utils.getTextHeight("W", textPen)) {
                int cutOffIndex = getCutOffIndex(houseText, gap, textPen);
                if (cutOffIndex <= 0)
                    break;
                else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, cutOffX + gap / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                }
                cutOffX += scaleFactor * lineSpacing;
                Y += lineSpacing;
                gap -= charWidth;
            }
        }
    }

    /**
     * Mirror of drawOnCanvas_InvTri for the upright triangles on the bottom edge: startY is the
     * base line, rows are stacked upward from half a row above it, and each higher row narrows by
     * charWidth. Transit text again continues upward from where natal text stopped.
     */
    private void drawOnCanvas_Tri(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        TextPaint textPen = inputData.natal.pen;
        String houseText = inputData.natal.PlanetPosition[natalHouse];

        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float planetSpacing = getResources().getDimension(R.dimen.dp2);
        float lineSpacing = utils.getTextHeight("W", textPen) + planetSpacing;
        float charWidth = 2.0f * lineSpacing * scaleFactor;
        float delta = startX + scaleFactor * lineSpacing;
        boxWidth -= charWidth;

        float Y = startY - lineSpacing * 0.5f;
        float cutOffX = delta, gap = boxWidth;
        while (!houseText.isEmpty() && gap > utils.getTextHeight("W", textPen)) {
            int cutOffIndex = getCutOffIndex(houseText, gap, textPen);
            if (cutOffIndex <= 0)
                break;
            else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, cutOffX + gap / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
            }
            cutOffX += scaleFactor * lineSpacing;
            Y -= lineSpacing;
            gap -= charWidth;
        }

        if (transitHouse != -1) {
            textPen = inputData.transit.pen;
            houseText = inputData.transit.PlanetPosition[transitHouse];
            while (!houseText.isEmpty() && gap > utils.getTextHeight("W", textPen)) {
                int cutOffIndex = getCutOffIndex(houseText, gap, textPen);
                if (cutOffIndex <= 0)
                    break;
                else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, cutOffX + gap / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                }
                cutOffX += scaleFactor * lineSpacing;
                Y -= lineSpacing;
                gap -= charWidth;
            }
        }
    }

    /**
     * Lays out text in a triangle on the left edge, pointing right: startX, startY is its top
     * vertex, boxWidth its depth at the middle, and the bottom vertex lies 2 * boxWidth below the
     * top. Rows go down; their allowed width grows from zero to the middle and then follows the
     * remaining distance to the bottom vertex.
     */
    private void drawOnCanvas_RotatedLeft(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        TextPaint textPen = inputData.natal.pen;
        String houseText = inputData.natal.PlanetPosition[natalHouse];

        // With the half-width and full height drawNorthIndian passes, equal deltas make this 1.5;
        // only the transit loop uses it, as a multiplier on lineSpacing.
        float rotatedCharWidth = 3.0f / (boxHeight / boxWidth);
        float planetSpacing = getResources().getDimension(R.dimen.dp3);

        boolean leftCheckRun = true;
        float Y = startY, cutOffWidth = 0.0f;
        // lineSpacing is measured with the natal pen and kept for the transit loop too, while the
        // step taken after a miss uses the current pen's height.
        float lineSpacing = utils.getTextHeight("W", textPen);

        while (!houseText.isEmpty() && Y < startY + boxWidth * 2.0f) {
            // The width starts at zero, so the first call normally misses and the first drawn row
            // comes only after the width has grown.
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            if (cutOffIndex <= 0) {
                Y += planetSpacing + utils.getTextHeight("W", textPen);
                // After a miss the row moves down; the width only grows while Y is above the
                // middle minus the width of "12", otherwise the loop ends.
                if (Y < startY + boxWidth - utils.getTextWidth("12", inputData.redPen)) {
                    cutOffWidth += lineSpacing + planetSpacing;
                } else
                    break;
            } else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                // Rows are centred within startX to startX + cutOffWidth, measured from the chart
                // edge.
                canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                Y += planetSpacing + lineSpacing;
                if (Y < startY + boxWidth)
                    cutOffWidth += planetSpacing + lineSpacing;
                else {
                    // Past the middle the width becomes startY + 2 * boxWidth - Y, the distance
                    // left to the bottom vertex: with boxWidth 100 and Y at startY + 120, rows may
                    // be 80 wide.
                    cutOffWidth = boxWidth + (startY + boxWidth - Y);
                    leftCheckRun = false;
                }
            }
        }

        // Transit continues below the natal rows with the same Y and width, but with its own steps
        // for growing and shrinking the width.
        if (transitHouse != -1) {
            textPen = inputData.transit.pen;
            houseText = inputData.transit.PlanetPosition[transitHouse];
            while (!houseText.isEmpty() && Y < startY + boxWidth * 2.0f) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0) {
                    Y += planetSpacing + utils.getTextHeight("W", textPen);
                    // A miss here widens the row by lineSpacing * rotatedCharWidth rather than by
                    // one row height.
                    if (Y < startY + boxWidth - utils.getTextWidth("12", inputData.redPen))
                        cutOffWidth += lineSpacing * rotatedCharWidth;
                    else
                        break;
                } else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                    Y += planetSpacing + lineSpacing;
                    if (Y < startY + boxWidth)
                        cutOffWidth += planetSpacing + lineSpacing;
                    else {
                        // The first transit row past the middle narrows the width by lineSpacing *
                        // (rotatedCharWidth - 1); later rows, or all rows when the natal loop has
                        // already cleared leftCheckRun, narrow it by lineSpacing - planetSpacing.
                        if (leftCheckRun) { //Text can make a bend
                            cutOffWidth -= lineSpacing * rotatedCharWidth - lineSpacing;
                            leftCheckRun = false;
                        } else
                            cutOffWidth -= lineSpacing - planetSpacing;
                    }
                }
            }
        }
    }

    /**
     * Right-edge counterpart of drawOnCanvas_RotatedLeft: startX is the chart's right edge, and
     * each row spans from currX = startX - cutOffWidth to startX, so the width grows leftward from
     * the edge. Y, the width and the middle test work as on the left side.
     */
    private void drawOnCanvas_RotatedRight(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        TextPaint textPen = inputData.natal.pen;
        String houseText = inputData.natal.PlanetPosition[natalHouse];

        float planetSpacing = getResources().getDimension(R.dimen.dp3);

        boolean rightCheckRun = true;
        float Y = startY, cutOffWidth = 0.0f, currX = startX;
        float lineSpacing = utils.getTextHeight("W", textPen);

        while (!houseText.isEmpty() && Y < startY + boxWidth * 2.0f) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            if (cutOffIndex <= 0) {
                Y += planetSpacing + utils.getTextHeight("W", textPen);
                if (Y < startY + boxWidth - utils.getTextWidth("12", inputData.redPen)) {
                    cutOffWidth += lineSpacing + planetSpacing;
                    // currX moves with every width change so the row's right end stays on startX.
                    currX = startX - cutOffWidth;
                } else
                    break;
            } else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, currX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                Y += planetSpacing + lineSpacing;
                if (Y < startY + boxWidth)
                    cutOffWidth += planetSpacing + lineSpacing;
                else {
                    // Past the middle the width is again the distance left to the bottom vertex.
                    cutOffWidth = boxWidth + (startY + boxWidth - Y);
                    rightCheckRun = false;
                }
                currX = startX - cutOffWidth;
            }
        }

        if (transitHouse != -1) {
            textPen = inputData.transit.pen;
            houseText = inputData.transit.PlanetPosition[transitHouse];
            while (!houseText.isEmpty() && Y < startY + boxWidth * 2.0f) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0) {
                    Y += planetSpacing + utils.getTextHeight("W", textPen);
                    if (Y < startY + boxWidth - utils.getTextWidth("12", inputData.redPen)) {
                        cutOffWidth += lineSpacing + planetSpacing;
                        currX = startX - cutOffWidth;
                    } else
                        break;
                } else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, currX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                    Y += planetSpacing + lineSpacing;
                    if (Y < startY + boxWidth)
                        cutOffWidth += planetSpacing + lineSpacing;
                    else {
                        // Unlike the left side, the first transit row past the middle resets the
                        // width to the distance left to the bottom vertex; later rows narrow it by
                        // lineSpacing - planetSpacing.
                        if (rightCheckRun) { //Text can make a bend
                            cutOffWidth = boxWidth + (startY + boxWidth - Y);
                            rightCheckRun = false;
                        } else
                            cutOffWidth -= lineSpacing - planetSpacing;
                    }
                    currX = startX - cutOffWidth;
                }
            }
        }
    }

    /**
     * Lays out text in a diamond: startX, startY is its top vertex and boxWidth and boxHeight are
     * its full width and height. Rows start two rows below the top; above the middle each row
     * widens and its left end moves out, below it the width shrinks again. Transit rows continue
     * after the natal ones in the same diamond.
     */
    private void drawOnCanvas_Rhombus(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        TextPaint textPen = inputData.natal.pen;
        String houseText = inputData.natal.PlanetPosition[natalHouse];

        // Half the width-to-height ratio; the diamonds are deltaX by deltaY, so with equal deltas
        // it is 0.5 and charWidth equals lineSpacing.
        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        // Rows are one and a half text heights apart.
        float lineSpacing = 1.5f * utils.getTextHeight("W", textPen);
        float charWidth = 2.0f * lineSpacing * scaleFactor;
        // rightDelta is the left end of the current row; it starts half a row left of the top
        // vertex so the first row, one charWidth wide, is centred under it.
        float rightDelta = startX - lineSpacing / 2.0f;

        boolean rightCheckRun = true;
        float Y = startY + 2.0f * lineSpacing;
        // Example: with deltaX = deltaY = 200 and a "W" 10 px tall, lineSpacing is 15, so the
        // first row sits 30 px down with 15 px to fill, inside the 60 px the diamond spans there.
        float cutOffWidth = charWidth;

        while (!houseText.isEmpty() && Y < startY + boxHeight) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            // A miss moves down and widens by charWidth without moving the left end, so the row
            // grows only to the right; past the middle a miss ends the loop.
            if (cutOffIndex <= 0) {
                Y += lineSpacing;
                if (Y < startY + boxHeight / 2.0f) {
                    cutOffWidth += charWidth;
                } else
                    break;
            } else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, rightDelta + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                Y += lineSpacing;
                // Above the middle each row adds 4 * lineSpacing * scaleFactor, 2 * lineSpacing
                // for equal deltas, and moves the left end out by lineSpacing, so the row keeps
                // its centre.
                if (Y < startY + boxHeight / 2.0f) {
                    rightDelta -= lineSpacing;
                    cutOffWidth += 4.0f * lineSpacing * scaleFactor;
                } else {
                    // The first row past the middle widens once more by an extra half row and
                    // moves left by one and a half rows; after that each row narrows by the same
                    // step it grew by and its left end moves right by lineSpacing.
                    if (rightCheckRun) { //Text can make a bend
                        rightDelta -= 1.5f * lineSpacing;
                        cutOffWidth += 4.0f * lineSpacing * scaleFactor + 0.5f * lineSpacing;
                        rightCheckRun = false;
                    } else {
                        cutOffWidth -= 4.0f * lineSpacing * scaleFactor;
                        rightDelta += lineSpacing;
                    }
                }
            }
        }

        // Transit rows continue from the natal loop's Y, width and left end, so they fill the part
        // of the diamond below the natal text.
        if (transitHouse != -1) {
            houseText = inputData.transit.PlanetPosition[transitHouse];
            textPen = inputData.transit.pen;
            while (!houseText.isEmpty() && Y < startY + boxHeight) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0) {
                    Y += lineSpacing;
                    if (Y < startY + boxHeight / 2.0f)
                        cutOffWidth += charWidth;
                    else
                        break;
                } else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, rightDelta + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, Y, textPen);
                    Y += lineSpacing;
                    if (Y < startY + boxHeight / 2.0f) {
                        rightDelta -= lineSpacing;
                        cutOffWidth += 4.0f * lineSpacing * scaleFactor;
                    } else {
                        // The flag is shared with the natal loop, so the bend is applied only once.
                        if (rightCheckRun) { //Text can make a bend
                            rightDelta -= 1.5f * lineSpacing;
                            cutOffWidth += 4.0f * lineSpacing * scaleFactor + 0.5f * lineSpacing;
                            rightCheckRun = false;
                        } else {
                            cutOffWidth -= 4.0f * lineSpacing * scaleFactor;
                            rightDelta += lineSpacing;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the polygon with the translucent fill paint, closing it back to the first corner;
     * every array passed in needs eight values because points[6] is always read.
     */
    private void fillDagdhaRashi(float[] points) {
        // points holds three or four corners; -1 as the fourth x marks a triangle
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        if (points[6] != -1.0f)
            path.lineTo(points[6], points[7]);
        path.lineTo(points[0], points[1]);
        canvas.drawPath(path, inputData.fill);
    }

    /**
     * Shades the highlighted rashis in the diagonal layout. deltaX and deltaY are half the chart
     * side; the table holds one shape per house, index 0 the top diamond and onward
     * counter-clockwise, in the order drawNorthIndian uses for text.
     */
    private void drawDagdhaNorthIndian(int deltaX, int deltaY) {
        int startX = inputData.leftMargin, startY = inputData.topMargin;

        float[][] filledBoxCoordinates12 = new float[12][];
        //H1
        filledBoxCoordinates12[0] = new float[8];
        // The top diamond is listed by its top, right, bottom and left vertices; its bottom vertex
        // is the chart centre.
        filledBoxCoordinates12[0][0] = startX + deltaX;
        filledBoxCoordinates12[0][1] = startY;
        filledBoxCoordinates12[0][2] = startX + 3 * deltaX / 2.0f;
        filledBoxCoordinates12[0][3] = startY + deltaY / 2.0f;
        filledBoxCoordinates12[0][4] = startX + deltaX;
        filledBoxCoordinates12[0][5] = startY + deltaY;
        filledBoxCoordinates12[0][6] = startX + deltaX / 2.0f;
        filledBoxCoordinates12[0][7] = startY + deltaY / 2.0f;
        //H2
        filledBoxCoordinates12[1] = new float[]{startX, startY,
                startX + deltaX, startY,
                startX + deltaX / 2.0f, startY + deltaY / 2.0f,
                -1, -1};
        //H3
        filledBoxCoordinates12[2] = new float[]{startX, startY,
                startX + deltaY / 2.0f, startY + deltaY / 2.0f,
                startX, startY + deltaY,
                -1, -1};
        //H4
        filledBoxCoordinates12[3] = new float[]{
                startX + deltaX / 2.0f, startY + deltaY / 2.0f,
                startX + deltaX, startY + deltaY,
                startX + deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX, startY + deltaY
        };
        //H5
        filledBoxCoordinates12[4] = new float[]{
                startX, startY + deltaY,
                startX + deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX, startY + 2 * deltaY,
                -1, -1
        };
        //H6
        filledBoxCoordinates12[5] = new float[]{
                startX, startY + 2 * deltaY,
                startX + deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX + deltaX, startY + 2 * deltaY,
                -1, -1
        };
        //H7
        filledBoxCoordinates12[6] = new float[]{
                startX + deltaX, startY + deltaY,
                startX + 3 * deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX + deltaX, startY + 2 * deltaY,
                startX + deltaX / 2.0f, startY + 3 * deltaY / 2.0f
        };
        //H8
        filledBoxCoordinates12[7] = new float[]{
                startX + deltaX, startY + 2 * deltaY,
                startX + 3 * deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX + 2 * deltaX, startY + 2 * deltaY,
                -1, -1
        };
        //H9
        filledBoxCoordinates12[8] = new float[]{
                startX + 2 * deltaX, startY + 2 * deltaY,
                startX + 3 * deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX + 2 * deltaX, startY + deltaY,
                -1, -1
        };
        //H10
        filledBoxCoordinates12[9] = new float[]{
                startX + 3 * deltaX / 2.0f, startY + deltaY / 2.0f,
                startX + 2 * deltaX, startY + deltaY,
                startX + 3 * deltaX / 2.0f, startY + 3 * deltaY / 2.0f,
                startX + deltaY, startY + deltaY
        };
        //H11
        filledBoxCoordinates12[10] = new float[]{
                startX + 2 * deltaX, startY + deltaY,
                startX + 3 * deltaX / 2.0f, startY + deltaY / 2.0f,
                startX + 2 * deltaX, startY,
                -1, -1
        };
        //H12
        filledBoxCoordinates12[11] = new float[]{
                startX + deltaX, startY,
                startX + 2 * deltaX, startY,
                startX + 3 * deltaX / 2.0f, startY + deltaY / 2.0f,
                -1, -1
        };

        // Highlighting is off when the first entry is negative.
        if (inputData.natal.dagdha[0] >= 0) {
            // A rashi becomes a house by its offset from the lagna modulo 12: with lagna 3, rashi
            // 5 lands in house index 2, the upper triangle on the left edge, and rashi 3 itself in
            // the top diamond.
            int houseIndex1 = utils.modulus(inputData.natal.dagdha[0] - inputData.natal.lagna, 12);
            fillDagdhaRashi(filledBoxCoordinates12[houseIndex1]);
            int houseIndex2 = utils.modulus(inputData.natal.dagdha[1] - inputData.natal.lagna, 12);
            fillDagdhaRashi(filledBoxCoordinates12[houseIndex2]);

            // Entries 2 and 3 are read together, so an array longer than two needs at least four
            // entries.
            if (inputData.natal.dagdha.length > 2) {
                int houseIndex3 = utils.modulus(inputData.natal.dagdha[2] - inputData.natal.lagna, 12);
                fillDagdhaRashi(filledBoxCoordinates12[houseIndex3]);
                int houseIndex4 = utils.modulus(inputData.natal.dagdha[3] - inputData.natal.lagna, 12);
                fillDagdhaRashi(filledBoxCoordinates12[houseIndex4]);
            }
        }
    }

    /**
     * Draws the diagonal layout: a square with both diagonals and a diamond through the side
     * midpoints, giving four diamonds and eight triangles. Houses are fixed places and rashis
     * rotate through them, so the lagna's text goes in the top diamond.
     */
    private void drawNorthIndian() {
        int startX = inputData.leftMargin, startY = inputData.topMargin;
        // Both deltas come to half of chartWidth, truncated to whole pixels, and every shape is
        // placed in these units.
        int deltaX = (int) (inputData.chartWidth / 2.0f);
        int deltaY = (int) (2 * inputData.chartWidth / 4.0f);

        // Highlights are filled first so the lines and text drawn afterwards lie over the
        // translucent fill.
        drawDagdhaNorthIndian(deltaX, deltaY);

        Rect outerBox = new Rect(startX, startY, startX + 2 * deltaX, startY + 2 * deltaY);
        canvas.drawRect(outerBox, inputData.stroke);

        // Both diagonals and the inner diamond
        canvas.drawLine(startX, startY, startX + 2 * deltaX, startY + 2 * deltaY, inputData.stroke);
        canvas.drawLine(startX, startY + 2 * deltaY, startX + 2 * deltaX, startY, inputData.stroke);
        // These four lines form the inner diamond through the midpoints of the four sides.
        canvas.drawLine(startX, startY + deltaY, startX + deltaX, startY, inputData.stroke);
        canvas.drawLine(startX + deltaX, startY, startX + 2 * deltaX, startY + deltaY, inputData.stroke);
        canvas.drawLine(startX + 2 * deltaX, startY + deltaY, startX + deltaX, startY + 2 * deltaY, inputData.stroke);
        canvas.drawLine(startX + deltaX, startY + 2 * deltaY, startX, startY + deltaY, inputData.stroke);
        updateBhavaNumbers(startX, startY, deltaX, deltaY);

        // Houses follow counter-clockwise, starting with the ascendant in the top centre
        if (inputData.transit == null) {
            // A transitHouseIndex of -1 tells each shape helper to draw natal text only.
            int natalHouseIndex = inputData.natal.lagna, transitHouseIndex = -1;
            // Each following house takes the next rashi index modulo 12; with lagna 10, the house
            // left of the top diamond shows rashi 11 and the one after it rashi 0.
            int house = utils.modulus(natalHouseIndex + 1, 12);

            // Anchors: diamonds pass their top vertex, triangles on the top and bottom edges pass
            // their left corner on the edge, and triangles on the left and right edges pass their
            // top vertex on the chart edge.
            drawOnCanvas_Rhombus(natalHouseIndex, transitHouseIndex, startX + deltaX, startY, deltaX, deltaY);
            drawOnCanvas_InvTri(house, transitHouseIndex, startX, startY, deltaX, deltaY / 2.0f);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_RotatedLeft(house, transitHouseIndex, startX, startY, deltaX / 2.0f, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_Rhombus(house, transitHouseIndex, startX + deltaX / 2.0f, startY + deltaY / 2.0f, deltaX, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_RotatedLeft(house, transitHouseIndex, startX, startY + deltaY, deltaX / 2.0f, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_Tri(house, transitHouseIndex, startX, startY + 2 * deltaY, deltaX, deltaY / 2.0f);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_Rhombus(house, transitHouseIndex, startX + deltaX, startY + deltaY, deltaX, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_Tri(house, transitHouseIndex, startX + deltaX, startY + 2 * deltaY, deltaX, deltaY / 2.0f);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_RotatedRight(house, transitHouseIndex, startX + 2 * deltaX, startY + deltaY, deltaX / 2.0f, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_Rhombus(house, transitHouseIndex, startX + 3 * deltaX / 2.0f, startY + deltaY / 2.0f, deltaX, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_RotatedRight(house, transitHouseIndex, startX + 2 * deltaX, startY, deltaX / 2.0f, deltaY);

            house = utils.modulus(house + 1, 12);
            drawOnCanvas_InvTri(house, transitHouseIndex, startX + deltaX, startY, deltaX, deltaY / 2.0f);
        } else {
            // With transit the transit index starts at the natal lagna and advances in step, so
            // each house shows natal and transit text for the same rashi; transit.lagna does not
            // affect placement in this layout.
            int natalHouseIndex = inputData.natal.lagna, transitHouseIndex = natalHouseIndex;
            int natalHouse = natalHouseIndex, transitHouse = transitHouseIndex;
            drawOnCanvas_Rhombus(natalHouseIndex, transitHouseIndex, startX + deltaX, startY, deltaX, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_InvTri(natalHouse, transitHouse, startX, startY, deltaX, deltaY / 2.0f);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_RotatedLeft(natalHouse, transitHouse, startX, startY, deltaX / 2.0f, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);

            drawOnCanvas_Rhombus(natalHouse, transitHouse, startX + deltaX / 2.0f, startY + deltaY / 2.0f, deltaX, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_RotatedLeft(natalHouse, transitHouse, startX, startY + deltaY, deltaX / 2.0f, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_Tri(natalHouse, transitHouse, startX, startY + 2 * deltaY, deltaX, deltaY / 2.0f);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_Rhombus(natalHouse, transitHouse, startX + deltaX, startY + deltaY, deltaX, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_Tri(natalHouse, transitHouse, startX + deltaX, startY + 2 * deltaY, deltaX, deltaY / 2.0f);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_RotatedRight(natalHouse, transitHouse, startX + 2 * deltaX, startY + deltaY, deltaX / 2.0f, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_Rhombus(natalHouse, transitHouse, startX + 3 * deltaX / 2.0f, startY + deltaY / 2.0f, deltaX, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_RotatedRight(natalHouse, transitHouse, startX + 2 * deltaX, startY, deltaX / 2.0f, deltaY);

            natalHouse = utils.modulus(natalHouse + 1, 12); transitHouse = utils.modulus(transitHouse + 1, 12);
            drawOnCanvas_InvTri(natalHouse, transitHouse, startX + deltaX, startY, deltaX, deltaY / 2.0f);
        }
    }

    /**
     * Shades one highlighted rashi in the 5x5 layout, where each rashi has a fixed place
     * regardless of the lagna. deltaX and deltaY are a fifth of the chart side; the four middle
     * rectangles are filled directly and the eight corner triangles come from the table. A value
     * outside 0 to 11 draws nothing.
     */
    private void drawDagdhaNorthEastIndian(int dagdhaRashi, float deltaX, float deltaY) {
        RectF filledArea = new RectF();
        int startX = inputData.leftMargin, startY = inputData.topMargin;

        // Each 2x2 corner block is split by a diagonal into two triangles: entries 0 and 1 are the
        // top-left block, 2 and 3 bottom-left, 4 and 5 bottom-right, 6 and 7 top-right.
        float[][] filledBoxCoordinates8 = new float[8][];
        //H1
        filledBoxCoordinates8[0] = new float[]{
                startX, startY,
                startX + 2 * deltaX, startY,
                startX + 2 * deltaX, startY + 2 * deltaY,
                -1, -1};
        //H2
        filledBoxCoordinates8[1] = new float[]{
                startX, startY,
                startX + 2 * deltaX, startY + 2 * deltaY,
                startX, startY + 2 * deltaY,
                -1, -1};
        //H3
        filledBoxCoordinates8[2] = new float[]{
                startX, startY + 3 * deltaY,
                startX + 2 * deltaX, startY + 3 * deltaY,
                startX, startY + 5 * deltaY,
                -1, -1};
        //H4
        filledBoxCoordinates8[3] = new float[]{
                startX, startY + 5 * deltaY,
                startX + 2 * deltaX, startY + 3 * deltaY,
                startX + 2 * deltaX, startY + 5 * deltaY,
                -1, -1};
        //H5
        filledBoxCoordinates8[4] = new float[]{
                startX + 3 * deltaX, startY + 3 * deltaY,
                startX + 3 * deltaX, startY + 5 * deltaY,
                startX + 5 * deltaX, startY + 5 * deltaY,
                -1, -1};
        //H6
        filledBoxCoordinates8[5] = new float[]{
                startX + 3 * deltaX, startY + 3 * deltaY,
                startX + 5 * deltaX, startY + 3 * deltaY,
                startX + 5 * deltaX, startY + 5 * deltaY,
                -1, -1};
        //H7
        filledBoxCoordinates8[6] = new float[]{
                startX + 3 * deltaX, startY + 2 * deltaY,
                startX + 5 * deltaX, startY + 2 * deltaY,
                startX + 5 * deltaX, startY,
                -1, -1};
        //H8
        filledBoxCoordinates8[7] = new float[]{
                startX + 3 * deltaX, startY + 2 * deltaY,
                startX + 5 * deltaX, startY,
                startX + 3 * deltaX, startY,
                -1, -1};

        // Rashis 0, 3, 6 and 9 are the rectangular boxes, the rest are triangles
        switch (dagdhaRashi) {
            // Rashi 0 is the top-middle rectangle, one fifth wide and two fifths tall.
            case 0:
                filledArea.set(startX + 2 * deltaX, startY,
                        startX + 3 * deltaX, startY + 2 * deltaY);
                canvas.drawRect(filledArea, inputData.fill);
                break;
            case 1:
                fillDagdhaRashi(filledBoxCoordinates8[0]);
                break;
            case 2:
                fillDagdhaRashi(filledBoxCoordinates8[1]);
                break;
            case 3:
                // Rashi 3 is the left-middle rectangle, two fifths wide and one fifth tall.
                filledArea.set(startX, startY + 2 * deltaY, startX + 2 * deltaX, startY + 3 * deltaY);
                canvas.drawRect(filledArea, inputData.fill);
                break;
            case 4:
                fillDagdhaRashi(filledBoxCoordinates8[2]);
                break;
            case 5:
                fillDagdhaRashi(filledBoxCoordinates8[3]);
                break;
            case 6:
                filledArea.set(startX + 2 * deltaX, startY + 3 * deltaY,
                        startX + 3 * deltaX, startY + 5 * deltaY);
                canvas.drawRect(filledArea, inputData.fill);
                break;
            case 7:
                fillDagdhaRashi(filledBoxCoordinates8[4]);
                break;
            case 8:
                fillDagdhaRashi(filledBoxCoordinates8[5]);
                break;
            case 9:
                filledArea.set(startX + 3 * deltaX, startY + 2 * deltaY,
                        startX + 5 * deltaX, startY + 3 * deltaY);
                canvas.drawRect(filledArea, inputData.fill);
                break;
            case 10:
                fillDagdhaRashi(filledBoxCoordinates8[6]);
                break;
            case 11:
                fillDagdhaRashi(filledBoxCoordinates8[7]);
                break;
            default:
                break;
        }
    }

    /**
     * Same wrapping and spacing as drawMultilineText, but for float bounds and drawing directly
     * with the Data's own pen; there is no title mode.
     */
    protected void drawMultilineTextFloat(String text, RectF bound, Data pen) {
        int textHeight = utils.getTextHeight(text, pen.pen);
        float textWidth = bound.width();

        ArrayList<String> lines = new ArrayList<>();
        String[] allLines = text.split("\n");
        for (String line : allLines) {
            String[] words = line.split(" ");
            String currentLine = "";
            for (int i = 0; i < words.length; i++) {
                if (utils.getTextWidth(currentLine + " " + words[i], pen.pen) <= textWidth) {
                    currentLine = (currentLine + " " + words[i]).trim();
                } else if (utils.getTextWidth(words[i], pen.pen) > textWidth) {
                    // A single word wider than the box is cut down until it fits
                    int strLen = words[i].length();
                    String strPart = words[i];
                    while (utils.getTextWidth(strPart, pen.pen) > textWidth) {
                        strPart = strPart.substring(0, --strLen);
                    }
                    if (!currentLine.isEmpty()) lines.add(currentLine);
                    lines.add(strPart.trim());
                    currentLine = "";
                } else {
                    lines.add(currentLine.trim());
                    currentLine = words[i];
                }
            }
            lines.add(currentLine.trim());
        }
        // Here bound.height() is a float, so the spacing keeps its fraction: a 100 px box with 2
        // lines gets 33.33 px rather than 33.
        float lineSpacing = bound.height() / (lines.size() + 1);
        float Y = bound.top + lineSpacing + textHeight / 2.0f;
        for (String line : lines) {
            canvas.drawText(line, bound.centerX() - utils.getTextWidth(line, pen.pen) / 2.0f, Y, pen.pen);
            Y += lineSpacing;
        }
    }

    /**
     * Fills a corner triangle with a top edge along startY and a vertical right edge at startX +
     * boxWidth: each row starts lineSpacing further right and is lineSpacing narrower, so its
     * right end stays on that edge. Used for rashis 1 and 8.
     */
    private void drawOnCanvas_TriPointedNE(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        String houseText = inputData.natal.PlanetPosition[natalHouse];
        TextPaint textPen = inputData.natal.pen;

        // For the square corner blocks drawNorthEastIndian passes this is 0.5, so each row narrows
        // by 2 * charWidth, one lineSpacing.
        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float lineSpacing = 1.5f * utils.getTextHeight("W", inputData.natal.pen);
        float charWidth = lineSpacing * scaleFactor;
        // Example: a block 160 wide with lineSpacing 15 gives a first row 145 wide from startX +
        // 15 and a second 130 wide from startX + 30, both ending at startX + 160.
        float currentY = startY + lineSpacing, cutOffWidth = boxWidth - lineSpacing, currentX = startX + lineSpacing;

        while (!houseText.isEmpty() && currentY < startY + boxHeight) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            if (cutOffIndex <= 0)
                break;
            else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, currentX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
            }
            currentX += lineSpacing;
            currentY += lineSpacing;
            cutOffWidth -= 2 * charWidth;
        }

        // Transit rows continue from the current row, position and width.
        if (transitHouse != -1) {
            houseText = inputData.transit.PlanetPosition[transitHouse];
            textPen = inputData.transit.pen;
            while (!houseText.isEmpty() && currentY < startY + boxHeight) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0)
                    break;
                else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, currentX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                }
                currentX += lineSpacing;
                currentY += lineSpacing;
                cutOffWidth -= 2 * charWidth;
            }
        }
    }

    /**
     * Fills a corner triangle with a top edge along startY and a vertical left edge at startX:
     * each row starts at startX and is lineSpacing narrower than the one above. Used for rashis 4
     * and 11.
     */
    private void drawOnCanvas_TriPointedNW(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        String houseText = inputData.natal.PlanetPosition[natalHouse];
        TextPaint textPen = inputData.natal.pen;

        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float lineSpacing = 1.5f * utils.getTextHeight("W", inputData.natal.pen);
        float charWidth = lineSpacing * scaleFactor;
        // The first row sits one lineSpacing down and is boxWidth - lineSpacing wide.
        float currentY = startY + lineSpacing, cutOffWidth = boxWidth - lineSpacing;

        while (!houseText.isEmpty() && currentY < startY + boxHeight) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            if (cutOffIndex <= 0)
                break;
            else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
            }
            currentY += lineSpacing;
            cutOffWidth -= 2 * charWidth;
        }

        if (transitHouse != -1) {
            houseText = inputData.transit.PlanetPosition[transitHouse];
            textPen = inputData.transit.pen;
            while (!houseText.isEmpty() && currentY < startY + boxHeight) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0)
                    break;
                else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                }
                currentY += lineSpacing;
                cutOffWidth -= 2 * charWidth;
            }
        }
    }

    /**
     * Fills a corner triangle that widens downward from a top vertex on its vertical left edge at
     * startX: rows start at startX and gain width as they go down. Used for rashis 2 and 7.
     */
    private void drawOnCanvas_TriPointedSW(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        String houseText = inputData.natal.PlanetPosition[natalHouse];
        TextPaint textPen = inputData.natal.pen;

        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float lineSpacing = 1.5f * utils.getTextHeight("W", inputData.natal.pen);
        float charWidth = 2.0f * lineSpacing * scaleFactor;
        // The first row sits two lineSpacings down with one lineSpacing of width; for square
        // blocks charWidth equals lineSpacing, so a drawn row and a skipped row widen the span by
        // the same amount.
        float currentY = startY + 2 * lineSpacing, cutOffWidth = lineSpacing;

        while (!houseText.isEmpty() && currentY < startY + boxHeight) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            // A miss moves down a row without drawing; once the next row would fall outside the
            // block the loop ends.
            if (cutOffIndex <= 0) {
                currentY += lineSpacing;
                if (currentY < startY + boxHeight)
                    cutOffWidth += lineSpacing;
                else
                    break;
            } else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                currentY += lineSpacing;
                cutOffWidth += charWidth;
            }
        }

        if (transitHouse != -1) {
            houseText = inputData.transit.PlanetPosition[transitHouse];
            textPen = inputData.transit.pen;
            while (!houseText.isEmpty() && currentY < startY + boxHeight) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0) {
                    currentY += lineSpacing;
                    if (currentY < startY + boxHeight)
                        cutOffWidth += lineSpacing;
                    else
                        break;
                } else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, startX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                    currentY += lineSpacing;
                    cutOffWidth += charWidth;
                }
            }
        }
    }

    /**
     * Mirror of drawOnCanvas_TriPointedSW with the vertical edge on the right at startX: each
     * row's left end moves left by lineSpacing while the width grows by the same amount, so the
     * right end stays on startX. Used for rashis 5 and 10.
     */
    private void drawOnCanvas_TriPointedSE(int natalHouse, int transitHouse, float startX, float startY, float boxWidth, float boxHeight) {
        String houseText = inputData.natal.PlanetPosition[natalHouse];
        TextPaint textPen = inputData.natal.pen;

        float scaleFactor = 0.5f / (boxHeight / boxWidth);
        float lineSpacing = 1.5f * utils.getTextHeight("W", inputData.natal.pen);
        float charWidth = 2.0f * lineSpacing * scaleFactor;
        // currentX starts one lineSpacing left of startX, matching the initial width of one
        // lineSpacing.
        float currentY = startY + 2 * lineSpacing, cutOffWidth = lineSpacing, currentX = startX - lineSpacing;

        while (!houseText.isEmpty() && currentY < startY + boxHeight) {
            int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
            if (cutOffIndex <= 0) {
                currentY += lineSpacing;
                if (currentY < startY + boxHeight) {
                    cutOffWidth += lineSpacing;
                    currentX -= lineSpacing;
                } else
                    break;
            } else {
                String txt = houseText.substring(0, cutOffIndex);
                houseText = houseText.substring(cutOffIndex).trim();
                canvas.drawText(txt, currentX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                currentX -= lineSpacing;
                currentY += lineSpacing;
                cutOffWidth += charWidth;
            }
        }

        if (transitHouse != -1) {
            houseText = inputData.transit.PlanetPosition[transitHouse];
            textPen = inputData.transit.pen;
            while (!houseText.isEmpty() && currentY < startY + boxHeight) {
                int cutOffIndex = getCutOffIndex(houseText, cutOffWidth, textPen);
                if (cutOffIndex <= 0) {
                    currentY += lineSpacing;
                    if (currentY < startY + boxHeight) {
                        cutOffWidth += lineSpacing;
                        currentX -= lineSpacing;
                    } else
                        break;
                } else {
                    String txt = houseText.substring(0, cutOffIndex);
                    houseText = houseText.substring(cutOffIndex).trim();
                    canvas.drawText(txt, currentX + cutOffWidth / 2.0f - utils.getTextWidth(txt, textPen) / 2.0f, currentY, textPen);
                    currentX -= lineSpacing;
                    currentY += lineSpacing;
                    cutOffWidth += charWidth;
                }
            }
        }
    }

    /**
     * Draws the 5x5 layout: rectangles in the middle of each side for rashis 0, 3, 6 and 9, two
     * triangles in each corner block, and an empty centre cell. Rashi places are fixed; the natal
     * and transit lagnas are shown only by short marker lines across a corner of the matching
     * house.
     */
    private void drawNorthEastIndian() {
        int startX = inputData.leftMargin, startY = inputData.topMargin;
        // Both deltas are an equal fifth of chartWidth and stay floats here.
        float deltaX = inputData.chartWidth / 5.0f, deltaY = inputData.chartWidth / 5.0f;

        // Highlights are filled before any outline so the lines stay on top; the dagdha array
        // follows the same rules as in the other layouts.
        if (inputData.natal.dagdha[0] >= 0) {
            drawDagdhaNorthEastIndian(inputData.natal.dagdha[0], deltaX, deltaY);
            drawDagdhaNorthEastIndian(inputData.natal.dagdha[1], deltaX, deltaY);
            if (inputData.natal.dagdha.length > 2) {
                drawDagdhaNorthEastIndian(inputData.natal.dagdha[2], deltaX, deltaY);
                drawDagdhaNorthEastIndian(inputData.natal.dagdha[3], deltaX, deltaY);
            }
        }

        //Draws the chart
        RectF outerBox = new RectF(startX, startY, startX + inputData.chartWidth, startY + inputData.chartWidth);
        canvas.drawRect(outerBox, inputData.stroke);
        // Four diagonals, one per corner block from the chart corner to the block's inner corner,
        // split each block into two triangles; with the outer square and the rectangle outlines
        // drawn later they complete the grid.
        canvas.drawLine(startX, startY, startX + 2 * deltaX, startY + 2 * deltaY, inputData.stroke);
        canvas.drawLine(startX, startY + inputData.chartWidth, startX + 2 * deltaX, startY + 3 * deltaY, inputData.stroke);
        canvas.drawLine(startX + 3 * deltaX, startY + 3 * deltaY, startX + inputData.chartWidth, startY + inputData.chartWidth, inputData.stroke);
        canvas.drawLine(startX + inputData.chartWidth, startY, startX + 3 * deltaX, startY + 2 * deltaY, inputData.stroke);

        // End points of the two short ascendant marker lines for each house
        float cWidth = utils.getDensityAdjustedValue(1) * 4;
        // Each row holds two segments, x1 y1 x2 y2 twice, for one corner of that rashi's house;
        // the row is picked directly by lagna, so lagna must be 0 to 11.
        float[][] filledBoxCoordinates12 = new float[12][];
        //H1
        filledBoxCoordinates12[0] = new float[8];
        filledBoxCoordinates12[0][0] = startX + 2 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[0][1] = startY;
        filledBoxCoordinates12[0][2] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[0][3] = startY + 9 * cWidth;
        filledBoxCoordinates12[0][4] = startX + 2 * inputData.chartWidth / 5.0f + 10 * cWidth;
        filledBoxCoordinates12[0][5] = startY;
        filledBoxCoordinates12[0][6] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[0][7] = startY + 10 * cWidth;
        //H2
        filledBoxCoordinates12[1] = new float[8];
        filledBoxCoordinates12[1][0] = startX + 2 * inputData.chartWidth / 5.0f - 9 * cWidth;
        filledBoxCoordinates12[1][1] = startY;
        filledBoxCoordinates12[1][2] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[1][3] = startY + 9 * cWidth;
        filledBoxCoordinates12[1][4] = startX + 2 * inputData.chartWidth / 5.0f - 10 * cWidth;
        filledBoxCoordinates12[1][5] = startY;
        filledBoxCoordinates12[1][6] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[1][7] = startY + 10 * cWidth;
        //H3
        filledBoxCoordinates12[2] = new float[8];
        filledBoxCoordinates12[2][0] = startX;
        filledBoxCoordinates12[2][1] = startY + 2 * inputData.chartWidth / 5.0f - 9 * cWidth;
        filledBoxCoordinates12[2][2] = startX + 9 * cWidth;
        filledBoxCoordinates12[2][3] = startY + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[2][4] = startX;
        filledBoxCoordinates12[2][5] = startY + 2 * inputData.chartWidth / 5.0f - 10 * cWidth;
        filledBoxCoordinates12[2][6] = startX + 10 * cWidth;
        filledBoxCoordinates12[2][7] = startY + 2 * inputData.chartWidth / 5.0f;
        //H4
        filledBoxCoordinates12[3] = new float[8];
        filledBoxCoordinates12[3][0] = startX + 9 * cWidth;
        filledBoxCoordinates12[3][1] = startY + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[3][2] = startX;
        filledBoxCoordinates12[3][3] = startY + 2 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[3][4] = startX + 10 * cWidth;
        filledBoxCoordinates12[3][5] = startY + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[3][6] = startX;
        filledBoxCoordinates12[3][7] = startY + 2 * inputData.chartWidth / 5.0f + 10 * cWidth;
        //H5
        filledBoxCoordinates12[4] = new float[8];
        filledBoxCoordinates12[4][0] = startX;
        filledBoxCoordinates12[4][1] = startY + 3 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[4][2] = startX + 9 * cWidth;
        filledBoxCoordinates12[4][3] = startY + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[4][4] = startX;
        filledBoxCoordinates12[4][5] = startY + 3 * inputData.chartWidth / 5.0f + 10 * cWidth;
        filledBoxCoordinates12[4][6] = startX + 10 * cWidth;
        filledBoxCoordinates12[4][7] = startY + 3 * inputData.chartWidth / 5.0f;
        //H6
        filledBoxCoordinates12[5] = new float[8];
        filledBoxCoordinates12[5][0] = startX + 2 * inputData.chartWidth / 5.0f - 9 * cWidth;
        filledBoxCoordinates12[5][1] = startY + inputData.chartWidth;
        filledBoxCoordinates12[5][2] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[5][3] = startY + inputData.chartWidth - 9 * cWidth;
        filledBoxCoordinates12[5][4] = startX + 2 * inputData.chartWidth / 5.0f - 10 * cWidth;
        filledBoxCoordinates12[5][5] = startY + inputData.chartWidth;
        filledBoxCoordinates12[5][6] = startX + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[5][7] = startY + inputData.chartWidth - 10 * cWidth;
        //H7
        filledBoxCoordinates12[6] = new float[]{
                startX + 2 * inputData.chartWidth / 5.0f, startY + 3 * inputData.chartWidth / 5.0f + 9 * cWidth,
                startX + 2 * inputData.chartWidth / 5.0f + 9 * cWidth, startY + 3 * inputData.chartWidth / 5.0f,
                startX + 2 * inputData.chartWidth / 5.0f, startY + 3 * inputData.chartWidth / 5.0f + 10 * cWidth,
                startX + 2 * inputData.chartWidth / 5.0f + 10 * cWidth, startY + 3 * inputData.chartWidth / 5.0f
        };
        //H8
        filledBoxCoordinates12[7] = new float[8];
        filledBoxCoordinates12[7][0] = startX + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[7][1] = startY + inputData.chartWidth - 9 * cWidth;
        filledBoxCoordinates12[7][2] = startX + 3 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[7][3] = startY + inputData.chartWidth;
        filledBoxCoordinates12[7][4] = startX + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[7][5] = startY + inputData.chartWidth - 10 * cWidth;
        filledBoxCoordinates12[7][6] = startX + 3 * inputData.chartWidth / 5.0f + 10 * cWidth;
        filledBoxCoordinates12[7][7] = startY + inputData.chartWidth;
        //H9
        filledBoxCoordinates12[8] = new float[8];
        filledBoxCoordinates12[8][0] = startX + inputData.chartWidth - 9 * cWidth;
        filledBoxCoordinates12[8][1] = startY + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[8][2] = startX + inputData.chartWidth;
        filledBoxCoordinates12[8][3] = startY + 3 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[8][4] = startX + inputData.chartWidth - 10 * cWidth;
        filledBoxCoordinates12[8][5] = startY + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[8][6] = startX + inputData.chartWidth;
        filledBoxCoordinates12[8][7] = startY + 3 * inputData.chartWidth / 5.0f + 10 * cWidth;
        //H10
        filledBoxCoordinates12[9] = new float[]{
                startX + 3 * inputData.chartWidth / 5.0f + 9 * cWidth, startY + 2 * inputData.chartWidth / 5.0f,
                startX + 3 * inputData.chartWidth / 5.0f, startY + 2 * inputData.chartWidth / 5.0f + 9 * cWidth,
                startX + 3 * inputData.chartWidth / 5.0f + 10 * cWidth, startY + 2 * inputData.chartWidth / 5.0f,
                startX + 3 * inputData.chartWidth / 5.0f, startY + 2 * inputData.chartWidth / 5.0f + 10 * cWidth
        };
        //H11
        filledBoxCoordinates12[10] = new float[8];
        filledBoxCoordinates12[10][0] = startX + inputData.chartWidth - 9 * cWidth;
        filledBoxCoordinates12[10][1] = startY + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[10][2] = startX + inputData.chartWidth;
        filledBoxCoordinates12[10][3] = startY + 2 * inputData.chartWidth / 5.0f - 9 * cWidth;
        filledBoxCoordinates12[10][4] = startX + inputData.chartWidth - 10 * cWidth;
        filledBoxCoordinates12[10][5] = startY + 2 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[10][6] = startX + inputData.chartWidth;
        filledBoxCoordinates12[10][7] = startY + 2 * inputData.chartWidth / 5.0f - 10 * cWidth;
        //H12
        filledBoxCoordinates12[11] = new float[8];
        filledBoxCoordinates12[11][0] = startX + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[11][1] = startY + 9 * cWidth;
        filledBoxCoordinates12[11][2] = startX + 3 * inputData.chartWidth / 5.0f + 9 * cWidth;
        filledBoxCoordinates12[11][3] = startY;
        filledBoxCoordinates12[11][4] = startX + 3 * inputData.chartWidth / 5.0f;
        filledBoxCoordinates12[11][5] = startY + 10 * cWidth;
        filledBoxCoordinates12[11][6] = startX + 3 * inputData.chartWidth / 5.0f + 10 * cWidth;
        filledBoxCoordinates12[11][7] = startY;

        // Pen for the ascendant marker lines
        Paint pen = new Paint();
        pen.setColor(context.getResources().getColor(R.color.BloodRed));
        pen.setStrokeWidth(inputData.stroke.getStrokeWidth());
        pen.setStyle(Paint.Style.STROKE);

        // Without transit the lagna marker is red and each house gives all its space to natal
        // text.
        if (inputData.transit == null) {
            canvas.drawLine(filledBoxCoordinates12[inputData.natal.lagna][0], filledBoxCoordinates12[inputData.natal.lagna][1], filledBoxCoordinates12[inputData.natal.lagna][2], filledBoxCoordinates12[inputData.natal.lagna][3], pen);
            canvas.drawLine(filledBoxCoordinates12[inputData.natal.lagna][4], filledBoxCoordinates12[inputData.natal.lagna][5], filledBoxCoordinates12[inputData.natal.lagna][6], filledBoxCoordinates12[inputData.natal.lagna][7], pen);

            //H1
            RectF H1 = new RectF(startX + 2 * deltaX, startY, startX + 3 * deltaX, startY + 2 * deltaY);
            // Only the rectangles get their own outline here; the triangles are already bounded by
            // the outer square, the diagonals and these rectangles.
            canvas.drawRect(H1, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[0], H1, inputData.natal);

            //H2
            drawOnCanvas_TriPointedNE(1, -1, startX, startY, 2 * deltaX, 2 * deltaY);

            //H3
            drawOnCanvas_TriPointedSW(2, -1, startX, startY, 2 * deltaX, 2 * deltaY);

            //H4
            RectF H4 = new RectF(startX, startY + 2 * deltaY, startX + 2 * deltaX, startY + 3 * deltaY);
            canvas.drawRect(H4, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[3], H4, inputData.natal);

            //H5
            drawOnCanvas_TriPointedNW(4, -1, startX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H6
            drawOnCanvas_TriPointedSE(5, -1, startX + 2 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H7
            RectF H7 = new RectF(startX + 2 * deltaX, startY + 3 * deltaY, startX + 3 * deltaX, startY + 5 * deltaY);
            canvas.drawRect(H7, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[6], H7, inputData.natal);

            //H8
            drawOnCanvas_TriPointedSW(7, -1, startX + 3 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H9
            drawOnCanvas_TriPointedNE(8, -1, startX + 3 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H10
            RectF H10 = new RectF(startX + 3 * deltaX, startY + 2 * deltaY, startX + inputData.chartWidth, startY + 3 * deltaY);
            canvas.drawRect(H10, inputData.stroke);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[9], H10, inputData.natal);

            //H11
            drawOnCanvas_TriPointedSE(10, -1, startX + inputData.chartWidth, startY, 2 * deltaX, 2 * deltaY);

            //H12
            drawOnCanvas_TriPointedNW(11, -1, startX + 3 * deltaX, startY, 2 * deltaX, 2 * deltaY);
        } else {
            // Shorter marker lines for the transit ascendant
            float[][] filledBoxCoordinates12T = new float[12][];
            //H1
            filledBoxCoordinates12T[0] = new float[8];
            filledBoxCoordinates12T[0][0] = startX + 2 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[0][1] = startY;
            filledBoxCoordinates12T[0][2] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[0][3] = startY + 6 * cWidth;
            filledBoxCoordinates12T[0][4] = startX + 2 * inputData.chartWidth / 5.0f + 7 * cWidth;
            filledBoxCoordinates12T[0][5] = startY;
            filledBoxCoordinates12T[0][6] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[0][7] = startY + 7 * cWidth;
            //H2
            filledBoxCoordinates12T[1] = new float[8];
            filledBoxCoordinates12T[1][0] = startX + 2 * inputData.chartWidth / 5.0f - 6 * cWidth;
            filledBoxCoordinates12T[1][1] = startY;
            filledBoxCoordinates12T[1][2] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[1][3] = startY + 6 * cWidth;
            filledBoxCoordinates12T[1][4] = startX + 2 * inputData.chartWidth / 5.0f - 7 * cWidth;
            filledBoxCoordinates12T[1][5] = startY;
            filledBoxCoordinates12T[1][6] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[1][7] = startY + 7 * cWidth;
            //H3
            filledBoxCoordinates12T[2] = new float[8];
            filledBoxCoordinates12T[2][0] = startX;
            filledBoxCoordinates12T[2][1] = startY + 2 * inputData.chartWidth / 5.0f - 6 * cWidth;
            filledBoxCoordinates12T[2][2] = startX + 6 * cWidth;
            filledBoxCoordinates12T[2][3] = startY + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[2][4] = startX;
            filledBoxCoordinates12T[2][5] = startY + 2 * inputData.chartWidth / 5.0f - 7 * cWidth;
            filledBoxCoordinates12T[2][6] = startX + 7 * cWidth;
            filledBoxCoordinates12T[2][7] = startY + 2 * inputData.chartWidth / 5.0f;
            //H4
            filledBoxCoordinates12T[3] = new float[8];
            filledBoxCoordinates12T[3][0] = startX + 6 * cWidth;
            filledBoxCoordinates12T[3][1] = startY + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[3][2] = startX;
            filledBoxCoordinates12T[3][3] = startY + 2 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[3][4] = startX + 7 * cWidth;
            filledBoxCoordinates12T[3][5] = startY + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[3][6] = startX;
            filledBoxCoordinates12T[3][7] = startY + 2 * inputData.chartWidth / 5.0f + 7 * cWidth;
            //H5
            filledBoxCoordinates12T[4] = new float[8];
            filledBoxCoordinates12T[4][0] = startX;
            filledBoxCoordinates12T[4][1] = startY + 3 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[4][2] = startX + 6 * cWidth;
            filledBoxCoordinates12T[4][3] = startY + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[4][4] = startX;
            filledBoxCoordinates12T[4][5] = startY + 3 * inputData.chartWidth / 5.0f + 7 * cWidth;
            filledBoxCoordinates12T[4][6] = startX + 7 * cWidth;
            filledBoxCoordinates12T[4][7] = startY + 3 * inputData.chartWidth / 5.0f;
            //H6
            filledBoxCoordinates12T[5] = new float[8];
            filledBoxCoordinates12T[5][0] = startX + 2 * inputData.chartWidth / 5.0f - 6 * cWidth;
            filledBoxCoordinates12T[5][1] = startY + inputData.chartWidth;
            filledBoxCoordinates12T[5][2] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[5][3] = startY + inputData.chartWidth - 6 * cWidth;
            filledBoxCoordinates12T[5][4] = startX + 2 * inputData.chartWidth / 5.0f - 7 * cWidth;
            filledBoxCoordinates12T[5][5] = startY + inputData.chartWidth;
            filledBoxCoordinates12T[5][6] = startX + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[5][7] = startY + inputData.chartWidth - 7 * cWidth;
            //H7
            filledBoxCoordinates12T[6] = new float[]{
                    startX + 2 * inputData.chartWidth / 5.0f, startY + 3 * inputData.chartWidth / 5.0f + 6 * cWidth,
                    startX + 2 * inputData.chartWidth / 5.0f + 6 * cWidth, startY + 3 * inputData.chartWidth / 5.0f,
                    startX + 2 * inputData.chartWidth / 5.0f, startY + 3 * inputData.chartWidth / 5.0f + 7 * cWidth,
                    startX + 2 * inputData.chartWidth / 5.0f + 7 * cWidth, startY + 3 * inputData.chartWidth / 5.0f
            };
            //H8
            filledBoxCoordinates12T[7] = new float[8];
            filledBoxCoordinates12T[7][0] = startX + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[7][1] = startY + inputData.chartWidth - 6 * cWidth;
            filledBoxCoordinates12T[7][2] = startX + 3 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[7][3] = startY + inputData.chartWidth;
            filledBoxCoordinates12T[7][4] = startX + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[7][5] = startY + inputData.chartWidth - 7 * cWidth;
            filledBoxCoordinates12T[7][6] = startX + 3 * inputData.chartWidth / 5.0f + 7 * cWidth;
            filledBoxCoordinates12T[7][7] = startY + inputData.chartWidth;
            //H9
            filledBoxCoordinates12T[8] = new float[8];
            filledBoxCoordinates12T[8][0] = startX + inputData.chartWidth - 6 * cWidth;
            filledBoxCoordinates12T[8][1] = startY + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[8][2] = startX + inputData.chartWidth;
            filledBoxCoordinates12T[8][3] = startY + 3 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[8][4] = startX + inputData.chartWidth - 7 * cWidth;
            filledBoxCoordinates12T[8][5] = startY + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[8][6] = startX + inputData.chartWidth;
            filledBoxCoordinates12T[8][7] = startY + 3 * inputData.chartWidth / 5.0f + 7 * cWidth;
            //H10
            filledBoxCoordinates12T[9] = new float[]{
                    startX + 3 * inputData.chartWidth / 5.0f + 6 * cWidth, startY + 2 * inputData.chartWidth / 5.0f,
                    startX + 3 * inputData.chartWidth / 5.0f, startY + 2 * inputData.chartWidth / 5.0f + 6 * cWidth,
                    startX + 3 * inputData.chartWidth / 5.0f + 7 * cWidth, startY + 2 * inputData.chartWidth / 5.0f,
                    startX + 3 * inputData.chartWidth / 5.0f, startY + 2 * inputData.chartWidth / 5.0f + 7 * cWidth
            };
            //H11
            filledBoxCoordinates12T[10] = new float[8];
            filledBoxCoordinates12T[10][0] = startX + inputData.chartWidth - 6 * cWidth;
            filledBoxCoordinates12T[10][1] = startY + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[10][2] = startX + inputData.chartWidth;
            filledBoxCoordinates12T[10][3] = startY + 2 * inputData.chartWidth / 5.0f - 6 * cWidth;
            filledBoxCoordinates12T[10][4] = startX + inputData.chartWidth - 7 * cWidth;
            filledBoxCoordinates12T[10][5] = startY + 2 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[10][6] = startX + inputData.chartWidth;
            filledBoxCoordinates12T[10][7] = startY + 2 * inputData.chartWidth / 5.0f - 7 * cWidth;
            //H12
            filledBoxCoordinates12T[11] = new float[8];
            filledBoxCoordinates12T[11][0] = startX + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[11][1] = startY + 6 * cWidth;
            filledBoxCoordinates12T[11][2] = startX + 3 * inputData.chartWidth / 5.0f + 6 * cWidth;
            filledBoxCoordinates12T[11][3] = startY;
            filledBoxCoordinates12T[11][4] = startX + 3 * inputData.chartWidth / 5.0f;
            filledBoxCoordinates12T[11][5] = startY + 7 * cWidth;
            filledBoxCoordinates12T[11][6] = startX + 3 * inputData.chartWidth / 5.0f + 7 * cWidth;
            filledBoxCoordinates12T[11][7] = startY;

            // With transit the natal marker takes the natal pen colour and the transit marker, at
            // 6 and 7 cWidth, takes red, so two markers in one house stay apart.
            pen.setColor(inputData.natal.penColor);
            Paint pen2 = new Paint();
            pen2.setColor(context.getResources().getColor(R.color.BloodRed));
            pen2.setStrokeWidth(inputData.stroke.getStrokeWidth());
            pen2.setStyle(Paint.Style.STROKE);

            canvas.drawLine(filledBoxCoordinates12[inputData.natal.lagna][0], filledBoxCoordinates12[inputData.natal.lagna][1], filledBoxCoordinates12[inputData.natal.lagna][2], filledBoxCoordinates12[inputData.natal.lagna][3], pen);
            canvas.drawLine(filledBoxCoordinates12[inputData.natal.lagna][4], filledBoxCoordinates12[inputData.natal.lagna][5], filledBoxCoordinates12[inputData.natal.lagna][6], filledBoxCoordinates12[inputData.natal.lagna][7], pen);

            canvas.drawLine(filledBoxCoordinates12T[inputData.transit.lagna][0], filledBoxCoordinates12T[inputData.transit.lagna][1], filledBoxCoordinates12T[inputData.transit.lagna][2], filledBoxCoordinates12T[inputData.transit.lagna][3], pen2);
            canvas.drawLine(filledBoxCoordinates12T[inputData.transit.lagna][4], filledBoxCoordinates12T[inputData.transit.lagna][5], filledBoxCoordinates12T[inputData.transit.lagna][6], filledBoxCoordinates12T[inputData.transit.lagna][7], pen2);

            //H1
            RectF H1 = new RectF(startX + 2 * deltaX, startY, startX + 3 * deltaX, startY + 2 * deltaY);
            canvas.drawRect(H1, inputData.stroke);
            // The top rectangle is split across its height: natal gets the top 6/5 deltaY of its 2
            // deltaY, transit the rest; with deltaY 80 that is 96 px and 64 px.
            RectF H1N = new RectF(H1.left, startY, H1.right, startY + 6 * deltaY / 5.0f);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[0], H1N, inputData.natal);
            RectF H1T = new RectF(H1.left, H1N.bottom, H1.right, H1.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[0], H1T, inputData.transit);

            //H2
            drawOnCanvas_TriPointedNE(1, 1, startX, startY, 2 * deltaX, 2 * deltaY);

            //H3
            drawOnCanvas_TriPointedSW(2, 2, startX, startY, 2 * deltaX, 2 * deltaY);

            //H4
            RectF H4 = new RectF(startX, startY + 2 * deltaY, startX + 2 * deltaX, startY + 3 * deltaY);
            canvas.drawRect(H4, inputData.stroke);
            // The left rectangle is split across its width instead: natal gets the outer 5/4
            // deltaX, transit the inner 3/4 deltaX.
            RectF H4N = new RectF(startX, H4.top, startX + 5 * deltaX / 4.0f, H4.bottom);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[3], H4N, inputData.natal);
            RectF H4T = new RectF(H4N.right, H4.top, H4.right, H4.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[3], H4T, inputData.transit);

            //H5
            drawOnCanvas_TriPointedNW(4, 4, startX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H6
            drawOnCanvas_TriPointedSE(5, 5, startX + 2 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H7
            RectF H7 = new RectF(startX + 2 * deltaX, startY + 3 * deltaY, startX + 3 * deltaX, startY + 5 * deltaY);
            canvas.drawRect(H7, inputData.stroke);
            // The bottom rectangle runs from 3 to 5 deltaY; natal takes down to 4.2 deltaY, the
            // same 6/5 to 4/5 split as the top rectangle.
            RectF H7N = new RectF(H7.left, H7.top, H7.right, startY + 21 * deltaY / 5.0f);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[6], H7N, inputData.natal);
            RectF H7T = new RectF(H7.left, H7N.bottom, H7.right, startY + inputData.chartWidth);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[6], H7T, inputData.transit);

            //H8
            drawOnCanvas_TriPointedSW(7, 7, startX + 3 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H9
            drawOnCanvas_TriPointedNE(8, 8, startX + 3 * deltaX, startY + 3 * deltaY, 2 * deltaX, 2 * deltaY);

            //H10
            RectF H10 = new RectF(startX + 3 * deltaX, startY + 2 * deltaY, startX + inputData.chartWidth, startY + 3 * deltaY);
            canvas.drawRect(H10, inputData.stroke);
            // The right rectangle spans 3 to 5 deltaX; natal takes the inner 5/4 deltaX, up to
            // 4.25 deltaX, and transit the outer 3/4.
            RectF H10N = new RectF(H10.left, H10.top, startX + 17 * deltaX / 4.0f, H10.bottom);
            drawMultilineTextFloat(inputData.natal.PlanetPosition[9], H10N, inputData.natal);
            RectF H10T = new RectF(H10N.right, H10.top, H10.right, H10.bottom);
            drawMultilineTextFloat(inputData.transit.PlanetPosition[9], H10T, inputData.transit);

            //H11
            drawOnCanvas_TriPointedSE(10, 10, startX + inputData.chartWidth, startY, 2 * deltaX, 2 * deltaY);

            //H12
            drawOnCanvas_TriPointedNW(11, 11, startX + 3 * deltaX, startY, 2 * deltaX, 2 * deltaY);
        }
    }

    /**
     * Picks the layout from the CHART_STYLE preference on each draw: 1 for the diagonal layout, 2
     * for the 5x5 layout, any other value for the square layout. The canvas is stored first
     * because every helper draws through the field.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // The style is looked up on every draw, so a changed preference takes effect at the next
        // one.
        int style = utils.getIntPreferences("CHART_STYLE");
        if (style == 1) {
            Rect bounds = new Rect();
            int textHeight = utils.getTextHeight(inputData.title, inputData.titlePen);
            // The title band above the chart is one and a half title text heights tall and as wide
            // as the chart.
            int startY = (int) (1.5f * textHeight), startX = inputData.leftMargin, endX = (int) (inputData.leftMargin + inputData.chartWidth);
            bounds.set(startX, 0, endX, startY);
            drawMultilineText(true, inputData.title, bounds, inputData.natal);
            // topMargin is overwritten with the band height, and the chart helpers start drawing
            // there; the new value stays in inputData for later draws, including square-layout
            // draws after the preference changes.
            inputData.topMargin = startY;

            drawNorthIndian();
        } else if (style == 2) {
            Rect bounds = new Rect();
            int textHeight = utils.getTextHeight(inputData.title, inputData.titlePen);
            int startY = (int) (1.5f * textHeight), startX = inputData.leftMargin, endX = (int) (inputData.leftMargin + inputData.chartWidth);
            bounds.set(startX, 0, endX, startY);
            drawMultilineText(true, inputData.title, bounds, inputData.natal);
            inputData.topMargin = startY;

            drawNorthEastIndian();
        } else {
            // The square layout keeps the configured topMargin and puts the title inside the empty
            // centre block instead of above the chart.
            drawSouthIndian();

            Rect bounds = new Rect();
            if (inputData.transit != null) {
                // With transit the title gets the upper half of the centre block, from 1/4 to 1/2
                // of chartWidth down, and the two labels go below it in thin bands from 2.25 to
                // 2.4 and from 2.6 to 2.75 quarters.
                bounds.set((int) (inputData.leftMargin + inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth / 4.0f), (int) (inputData.leftMargin + 3 * inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth / 2.0f));
                drawMultilineText(true, inputData.title, bounds, inputData.natal);

                // drawMultilineText copies the Data pen for non-title text, so the size is set on
                // the shared pen, the label drawn, and the original size restored before house
                // text uses that pen again on the next draw.
                float orgSize = inputData.natal.pen.getTextSize();
                inputData.natal.pen.setTextSize(inputData.titlePen.getTextSize());
                bounds.set((int) (inputData.leftMargin + inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth * 2.25 / 4.0), (int) (inputData.leftMargin + 3 * inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth * 2.4 / 4.0));
                drawMultilineText(false, getResources().getString(R.string.natalvs), bounds, inputData.natal);
                inputData.natal.pen.setTextSize(orgSize);

                float orgSizeT = inputData.transit.pen.getTextSize();
                inputData.transit.pen.setTextSize(inputData.titlePen.getTextSize());
                bounds.set((int) (inputData.leftMargin + inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth * 2.6 / 4.0), (int) (inputData.leftMargin + 3 * inputData.chartWidth / 4.0f), (int) (inputData.topMargin + inputData.chartWidth * 2.75 / 4.0));
                drawMultilineText(false, getResources().getString(R.string.transit), bounds, inputData.transit);
                inputData.transit.pen.setTextSize(orgSizeT);
            } else {
                // Without transit the title gets the whole centre 2x2 block.
                bounds.set((int) (inputData.leftMargin + inputData.chartWidth / 4.0f),
                        (int) (inputData.topMargin + inputData.chartWidth / 4.0f),
                        (int) (inputData.leftMargin + 3 * inputData.chartWidth / 4.0f),
                        (int) (inputData.topMargin + 3 * inputData.chartWidth / 4.0f));
                drawMultilineText(true, inputData.title, bounds, inputData.natal);
            }
        }
    }

    /**
     * Shared drawing state for the view; it is an inner class so its constructor can use the outer
     * utils and CONST, which the DrawCharts constructor assigns before building it.
     */
    private class InputData {
        Data natal;
        Data transit;
        Paint stroke, fill;
        TextPaint titlePen;
        TextPaint redPen;
        int leftMargin, rightMargin, topMargin;
        /**
         * Field initialisers run before the constructor body, so these colours are in place when
         * setDefaults builds the paints; setChartData can replace them.
         */
        int strokeColor = Color.BLACK;
        int fillColor = Color.RED;
        float strokeWidth;
        float chartWidth;
        float redPenTextSize;
        String title;

        /**
         * Converts the CONST defaults through getDensityAdjustedValue, so the margins and sizes
         * held here are in pixels.
         */
        private InputData() {
            leftMargin = utils.getDensityAdjustedValue(CONST.STANDARD_LEFT_MARGIN);
            rightMargin = utils.getDensityAdjustedValue(CONST.STANDARD_RIGHT_MARGIN);
            topMargin = utils.getDensityAdjustedValue(CONST.STANDARD_TOP_MARGIN);
            strokeWidth = utils.getDensityAdjustedValue(CONST.STANDARD_STROKE_SIZE);
            redPenTextSize = utils.getDensityAdjustedValue(CONST.STANDARD_TEXT_SIZE);
            // The chart fills the screen width minus both margins: a 1080 px screen with 40 px
            // margins on each side gives 1000 px.
            chartWidth = utils.getScreenWidth() - leftMargin - rightMargin;
        }
    }

    /**
     * One set of house texts with its pen, used once for natal and once for transit data. lagna is
     * a rashi index from 0 to 11, and PlanetPosition holds one string per rashi, indexed the same
     * way.
     */
    private class Data {
        boolean ascBox;
        int penColor;
        float penSize;
        /**
         * Rashi indices to highlight; only setNatalData fills it.
         */
        int[] dagdha;
        TextPaint pen;
        int lagna;
        String[] PlanetPosition;

        /**
         * Defaults are no ascendant box, CONST.STANDARD_TEXT_COLOR, and a text size 1.3 times the
         * standard size, truncated to an int before the density conversion: a standard size of 12
         * becomes 15.
         */
        private Data() {
            ascBox = false;
            penColor = CONST.STANDARD_TEXT_COLOR;
            penSize = utils.getDensityAdjustedValue((int) (CONST.STANDARD_TEXT_SIZE * 1.3f));
        }
    }
}
