package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;

/**
 * This class is responsible for creation of tables
 */
class DrawTable extends View {
    // Initialising the objects
    InputData inputData;
    OutputData resultData;
    CONSTANTS constant;
    Utilities utilities;
    Canvas canvas;

    /**
     * Constructor of the class
     * @param context Context in which the object of this class is created
     */
    public DrawTable(Context context) {
        super(context);
        inputData = new InputData();
        constant = new CONSTANTS(context);
        resultData = new OutputData();
        utilities = new Utilities(context);
        setDefaults();
    }

    /**
     * This method will set the default value to various parameters
     */
    private void setDefaults() {
        inputData.left = utilities.getDensityAdjustedValue(constant.STANDARD_LEFT_MARGIN);
        inputData.top = utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN);
        inputData.right = utilities.getDensityAdjustedValue(constant.STANDARD_RIGHT_MARGIN);
        inputData.bottom = utilities.getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN);
        inputData.penStrokeColor = Color.BLACK;
        inputData.penStrokeSize = utilities.getDensityAdjustedValue(constant.STANDARD_STROKE_SIZE);
        inputData.penColor = new int[]{constant.STANDARD_TEXT_COLOR};
        inputData.textSize = new int[]{utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE)};
        inputData.headerColors = new int[]{constant.STANDARD_HEADER_COLOR};
        inputData.rowColors = new int[]{constant.STANDARD_HIGHLIGHT};
        inputData.alignment = new int[]{constant.STANDARD_TEXT_ALIGN};
        // Creating the objects
        resultData.penStroke = new Paint();
        resultData.headerFill = new Paint();
        resultData.rowFill = new Paint();
        resultData.penText = new TextPaint();
        // Setting values for paints
        resultData.penStroke.setStrokeWidth(inputData.penStrokeSize);
        resultData.penStroke.setStyle(Paint.Style.STROKE);
        resultData.penStroke.setColor(inputData.penStrokeColor);
        resultData.penStroke.setAntiAlias(true);
        // Initialising headers fill color paint
        resultData.headerFill.setStyle(Paint.Style.FILL);
        resultData.headerFill.setColor(inputData.headerColors[0]);
        // Initialising row fill color paint
        resultData.rowFill.setStyle(Paint.Style.FILL);
        resultData.rowFill.setColor(inputData.rowColors[0]);
        // Initialising the text color paint
        resultData.penText.setTextSize(inputData.textSize[0]);
        resultData.penText.setStyle(Paint.Style.FILL);
        resultData.penText.setColor(inputData.penColor[0]);
        resultData.penText.setAntiAlias(true);
        // The width of "W", a wide letter, serves as padding inside each cell and is recomputed
        // whenever the text size changes.
        resultData.ALetterWidth = utilities.getTextWidth("W",resultData.penText);
        // Setting the table positions and margins
        inputData.left = utilities.getDensityAdjustedValue(constant.STANDARD_LEFT_MARGIN);
        inputData.top = utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN);
        inputData.right = utilities.getDensityAdjustedValue(constant.STANDARD_RIGHT_MARGIN);
        inputData.bottom = utilities.getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN);
    }

    /**
     * This method will set the top, bottom, right and left margins
     * @param left Total margin of the left
     * @param top Total margin of the top
     * @param right Total margin of the right
     * @param bottom Total margin of the bottom
     */
    void setTableMargins(int left, int top, int right, int bottom) {
        // A zero argument keeps the current margin, so a margin cannot be set to zero here.
        if (left != 0) inputData.left = left;
        if (top != 0) inputData.top = top;
        if (right != 0) inputData.right = right;
        if (bottom != 0) inputData.bottom = bottom;
    }

    /**
     * This method will set which block of a row to be set in a highlighted color
     * @param highlight The blocks which are to be highlighted are set to true.
     */
    void setDataHighlight(boolean[][] highlight) {
        // arraycopy copies row references, so the rows stay shared with the caller's array and the
        // freshly allocated inner arrays are discarded.
        inputData.dataHighlight = new boolean[highlight.length][highlight[0].length];
        System.arraycopy(highlight,0,inputData.dataHighlight,0,highlight.length);
    }

    /**
     * This method will add the data for the table
     * @param width Width of columns
     * @param height Height of rows
     * @param header Row number of the header
     * @param data Matrix of data which is to be displayed
     */
    void setData(int[] width, int[] height, boolean[] header, String[][] data) {
        // Initialising the arrays
        inputData.width = new int[width.length];
        inputData.height = new int[height.length];
        inputData.header = new boolean[header.length];
        // Transferring value from input to result
        System.arraycopy(width,0,inputData.width,0,width.length);
        System.arraycopy(height,0,inputData.height,0,height.length);
        System.arraycopy(header,0,inputData.header,0,header.length);
        // Transferring data to create table
        inputData.data = new String[data.length][data[0].length];
        // As with the highlights, the rows of data are shared with the caller's array rather than
        // copied.
        System.arraycopy(data,0,inputData.data,0,data.length);
    }

    /**
     * This method will set the header colour
     * @param headerColors Colors of all the rows present.
     */
    void setHeaderColor(int[] headerColors) {
        inputData.headerColors = new int[headerColors.length];
        System.arraycopy(headerColors,0,inputData.headerColors,0,headerColors.length);
        // Only the first colour goes to the paint now; createTable picks the colour for each row
        // when drawing.
        resultData.headerFill.setColor(inputData.headerColors[0]);
    }

    /**
     * This method will set the row colors of the table
     * @param rowColors Colors of all rows present.
     */
    void setRowColor(int[] rowColors) {
        inputData.rowColors = new int[rowColors.length];
        System.arraycopy(rowColors,0,inputData.rowColors,0,rowColors.length);
        resultData.rowFill.setColor(inputData.rowColors[0]);
    }

    /**
     * Sets the appearance of the table
     * @param penStrokeColor Outlines of the color
     * @param penStrokeSize Outlines size
     * @param headerColors Table header colors
     * @param alignment Text alignment
     * @param penColor Text color
     * @param textSize Text size
     * @param rowColors Table row colors
     */
    void setDrawingAttributes(int penStrokeColor, int penStrokeSize, int[] headerColors,
                              int[] alignment, int[] penColor, int[] textSize, int[] rowColors) {
        // Reserving space for arrays
        inputData.penStrokeColor = penStrokeColor;
        inputData.penStrokeSize = penStrokeSize;
        inputData.penColor = new int[penColor.length];
        inputData.textSize = new int[textSize.length];
        inputData.alignment = new int[alignment.length];
        inputData.headerColors = new int[headerColors.length];
        inputData.rowColors = new int[rowColors.length];
        // Transferring data
        System.arraycopy(penColor,0,inputData.penColor,0,penColor.length);
        System.arraycopy(textSize,0,inputData.textSize,0,textSize.length);
        System.arraycopy(alignment,0,inputData.alignment,0,alignment.length);
        System.arraycopy(headerColors,0,inputData.headerColors,0,headerColors.length);
        System.arraycopy(rowColors,0,inputData.rowColors,0,rowColors.length);
        // Setting values for the paints
        resultData.penStroke.setStrokeWidth(inputData.penStrokeSize);
        resultData.penStroke.setColor(inputData.penStrokeColor);
        resultData.headerFill.setColor(inputData.headerColors[0]);
        resultData.rowFill.setColor(inputData.rowColors[0]);
        resultData.penText.setTextSize(inputData.textSize[0]);
        resultData.penText.setColor(inputData.penColor[0]);
        resultData.ALetterWidth = utilities.getTextWidth("W",resultData.penText);
    }

    /**
     * This method will draw the entire table with the set attributes
     */
    private void createTable() {
        int top, height;
        top = inputData.top;
        for (int i=0; i<inputData.data.length; i++) {
            // Shorter width, height and colour arrays fall back to their first entry, so a single
            // value applies to every row or column.
            height = inputData.height[0];
            if (inputData.height.length > i) height = inputData.height[i];
            int left, width, right;
            left = inputData.left;
            // Every row is assumed to have as many cells as the first row.
            for (int j=0; j<inputData.data[0].length; j++) {
                width = inputData.width[0];
                if (inputData.width.length > j) width = inputData.width[j];
                right = left + width;
                // Defining the box range
                Rect box = new Rect(left, top, right, top + height);
                // Filling the header colors
                if (inputData.header.length > i && inputData.header[i]) {
                    int headerColor = inputData.headerColors[0];
                    if (inputData.headerColors.length > i) headerColor = inputData.headerColors[i];
                    resultData.headerFill.setColor(headerColor);
                    canvas.drawRect(box,resultData.headerFill);
                }
                // Filling row color and drawing the box outline
                int rowColor = 0;
                if (inputData.rowColors.length > i) rowColor = inputData.rowColors[i];
                if (rowColor != 0) {
                    resultData.rowFill.setColor(rowColor);
                    canvas.drawRect(box, resultData.rowFill);
                    canvas.drawRect(box,resultData.penStroke);
                } else {
                    // dataHighlight must cover every row and column that is drawn, once it has
                    // been set.
                    if (inputData.dataHighlight != null && inputData.dataHighlight[i][j]) {
                        resultData.rowFill.setColor(getResources().getColor(R.color.colorAccent));
                        canvas.drawRect(box, resultData.rowFill);
                    }
                    canvas.drawRect(box,resultData.penStroke);
                }
                // Setting the text inside the boxes
                drawMultilineText(inputData.data[i][j], i, j, box);
                // Cells are laid out edge to edge, each starting where the previous one ended.
                left = right;
            }
            top += height;
        }
    }

    /**
     * This method will set the text alignment attributes
     * @param index Index of the text for finding the alignment
     * @return alignment
     */
    private int setAttributesBeforeWrite(int index) {
        int penColor, textSize, alignment;
        penColor = inputData.penColor[0];
        if (inputData.penColor.length > index) penColor = inputData.penColor[index];
        textSize = inputData.textSize[0];
        if (inputData.textSize.length > index) textSize = inputData.textSize[index];
        alignment = inputData.alignment[0];
        if (inputData.alignment.length > index) alignment = inputData.alignment[index];
        resultData.penText.setColor(penColor);
        resultData.penText.setTextSize(textSize);
        return alignment;
    }

    /**
     * Wraps the text of a cell into lines fitting the box and draws them
     * @param str Text of the cell
     * @param i Row index
     * @param j Column index
     * @param box Bounds of the cell
     */
    protected void drawMultilineText(String str, int i, int j, Rect box) {
        String[] lines;
        // The column's own size and colour go on the pen first, so the text is measured as drawn.
        int alignment = setAttributesBeforeWrite(j);
        float textHeight = utilities.getTextHeight(str, resultData.penText);
        // The usable text width is the box width minus two "W" widths, and never below zero; for
        // example a 200 px box with a 20 px "W" leaves 160 px.
        int textLength = (int) Math.max(0, box.width() - resultData.ALetterWidth * 2);
        float x, y = 0;
        ArrayList<String> finalLines = new ArrayList<>();

        // Explicit newlines always start a new line; words are then wrapped within each of those
        // lines.
        lines = str.split("\n");
        for (String line:lines) {
            String[] words = line.split(" ");// splitting the words it into an array
            String newStr = "";
            for (int k=0; k<words.length; k++){
                if (utilities.getTextWidth(newStr + " " + words[k],resultData.penText) <= textLength) {   // adds the new word to the string if current width of string is less than the actual width.
                    newStr += " " + words[k];
                    newStr = newStr.trim();
                } else {
                    if (utilities.getTextWidth(words[k],resultData.penText) > textLength) {
                        // Word wider than the box: cut it down until it fits
                        int length = words[k].length();
                        String part = words[k];
                        while (utilities.getTextWidth(part,resultData.penText) > textLength) {
                            length--;
                            part = part.substring(0, length);
                        }
                        if (!newStr.isEmpty()) finalLines.add(newStr);
                        finalLines.add(part.trim());
                        newStr = "";
                    } else {
                        finalLines.add(newStr.trim());     // adds the string to the finallines at there space and continues the newStr at the next line.
                        newStr = words[k];
                    }
                }
            } // adds the last line or the string that was set to display if the number of words in the line are less than the widths.
            finalLines.add(newStr.trim());
        }

        // Integer division spreads the lines evenly. For example, a 90 px box with 2 lines gives
        // 30 px steps, placing baselines near 30 and 60 plus half the text height.
        float lineHeight = box.height()/(finalLines.size() + 1);
        y = box.top + lineHeight + textHeight/2;
        for (String line:finalLines) {
            // 0: left aligned, 2: right aligned, otherwise centred
            x = box.centerX() - utilities.getTextWidth(line,resultData.penText)/2;
            // Left alignment uses the standard margin as its offset, while right alignment uses
            // one "W" width.
            if (alignment == constant.TEXT_START) x = box.left + utilities.getDensityAdjustedValue(constant.STANDARD_LEFT_MARGIN);
            else if (alignment == constant.TEXT_END) x = box.right - resultData.ALetterWidth - utilities.getTextWidth(line,resultData.penText);
            if (inputData.header.length > i && inputData.header[i]) {
                // Header rows are drawn in fake bold; the flag is reset for other rows because the
                // paint is shared.
                resultData.penText.setFakeBoldText(true);
            } else {
                resultData.penText.setFakeBoldText(false);
            }
            canvas.drawText(line, x, y, resultData.penText);
            y += lineHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is kept in a field so createTable and drawMultilineText can draw without
        // passing it along.
        this.canvas = canvas;
        createTable();
    }

    // This class is used for holding the necessary data about the table.
    private class InputData {
        // Size attributes
        int left, top, right, bottom;
        // Table attributes
        int[] width, height, headerColors, rowColors;
        int[] alignment, penColor, textSize;
        // Data attributes
        boolean[] header;
        String[][] data;
        boolean[][] dataHighlight;
        // For drawing the container for the table
        int penStrokeSize, penStrokeColor;
    }

    // This class is used for holding the output data requirements.
    private class OutputData {
        Paint penStroke, headerFill, rowFill;
        TextPaint penText;
        float ALetterWidth;
    }
}
