/*
 * Holds the drawing settings for a table split into a frozen part and a data part, each with its
 * own widths, heights, colours, alignment, text size, header flags and stroke. The constructor
 * fills every array-valued setting with a single default entry taken from CONSTANTS, scales sizes
 * through getDensityAdjustedValue and sets both stroke colours to black. The layout ints, the
 * highlight grid and the two string grids keep the Java defaults of 0 and null, so a caller must
 * assign them.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Color;

class TableAttributes {
    int layoutFreeze;

    int[] freezeWidth;
    int[] freezeHeight;
    int[] freezeHeaderColors;
    int[] freezeAlignment;
    int[] freezePenColor;
    int[] freezeTextSize;
    int[] freezeRowColors;
    boolean[] freezeHeader;
    int freezePenStrokeColor;
    int freezePenStrokeSize;

    int layoutData;

    int[] dataWidth;
    int[] dataHeight;
    int[] dataHeaderColors;
    int[] dataAlignment;
    int[] dataPenColor;
    int[] dataTextSize;
    int[] dataRowColors;
    boolean[] dataHeader;
    int dataPenStrokeColor;
    int dataPenStrokeSize;
    /**
     * Left null by the constructor; nothing here sizes it to match data.
     */
    boolean dataHighlight[][];

    String[][] freezeData;
    String[][] data;

    Utilities utilities;
    CONSTANTS constant;

    public TableAttributes(Context context) {
        utilities = new Utilities(context);
        constant = new CONSTANTS(context);
        freezeWidth = new int[1];
        // Widths, heights, text sizes and stroke sizes are density-adjusted, while colours and
        // alignment are copied unchanged from CONSTANTS.
        freezeWidth[0] = utilities.getDensityAdjustedValue(constant.STANDARD_COL_WIDTH);
        dataWidth = new int[1];
        dataWidth[0] = utilities.getDensityAdjustedValue(constant.STANDARD_COL_WIDTH);
        freezeHeight = new int[1];
        freezeHeight[0] = utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT);
        dataHeight = new int[1];
        dataHeight[0] = utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT);

        freezeHeaderColors = new int[1];
        freezeHeaderColors[0] = constant.STANDARD_HEADER_COLOR;
        freezeAlignment = new int[1];
        freezeAlignment[0] = constant.STANDARD_TEXT_ALIGN;
        dataHeaderColors = new int[1];
        dataHeaderColors[0] = constant.STANDARD_HEADER_COLOR;
        dataAlignment = new int[1];
        dataAlignment[0] = constant.STANDARD_TEXT_ALIGN;
        freezePenColor = new int[1];
        freezePenColor[0] = constant.STANDARD_TEXT_COLOR;
        dataPenColor = new int[1];
        dataPenColor[0] = constant.STANDARD_TEXT_COLOR;
        freezeTextSize = new int[1];
        freezeTextSize[0] = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE);
        dataTextSize = new int[1];
        dataTextSize[0] = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE);

        dataRowColors = new int[1];
        // Row colours default to transparent and headers to shown, the same for both parts.
        dataRowColors[0] = Color.TRANSPARENT;
        freezeRowColors = new int[1];
        freezeRowColors[0] = Color.TRANSPARENT;

        freezeHeader = new boolean[1];
        freezeHeader[0] = true;
        dataHeader = new boolean[1];
        dataHeader[0] = true;

        freezePenStrokeColor = Color.BLACK;
        freezePenStrokeSize = utilities.getDensityAdjustedValue(constant.STANDARD_STROKE_SIZE);
        dataPenStrokeColor = Color.BLACK;
        dataPenStrokeSize = utilities.getDensityAdjustedValue(constant.STANDARD_STROKE_SIZE);
    }
}
