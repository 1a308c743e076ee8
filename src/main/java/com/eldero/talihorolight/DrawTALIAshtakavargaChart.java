/*
 * Draws an astrology screen as an Android View: a natal-and-transit chart drawn by DrawCharts at
 * the top, then a four-row table of four supplied strings, then a three-by-three grid of small
 * twelve-box charts for SAV, Lagna and seven planets, each with a title. The CHART_STYLE
 * preference picks one of three layouts for the small charts: North Indian diamond, a five-by-five
 * North-East grid, or a South Indian ring of boxes. Callers fill the shared InputData through the
 * setters before the view draws; onDraw reads every Data slot, the natal and transit arrays and
 * the special strings. onDraw stores its Canvas in a field that every drawing helper uses, and it
 * rewrites the shared top margin and pen sizes before each small chart.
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

public class DrawTALIAshtakavargaChart extends View {

	CONSTANTS constant;
	Utilities utilities;
	InputData inputData;
	Context context;
	/**
	 * Set at the start of each onDraw; every helper draws through it, so the helpers may only run
	 * during onDraw.
	 */
	Canvas canvas;
	/**
	 * Passed to DrawCharts as the heading of the top chart.
	 */
	String chartTitle;

	/**
	 * Builds the helpers, then InputData, then the paints; setChartData and setTitleSize change
	 * paints that exist only after this runs.
	 */
	public DrawTALIAshtakavargaChart(Context context, String chartTitle) {
		super(context);
		this.context = context;
		constant = new CONSTANTS(context);
		utilities = new Utilities(context);
		// Must follow the two lines above, because the InputData constructor reads constant and
		// utilities to size its margins and pens.
		inputData = new InputData();
		this.chartTitle = chartTitle;
		setDefaults();
	}

	/**
	 * Creates the five paints from the values InputData already holds; the stroke width and red
	 * text size there are already density adjusted, so they are used here without further scaling.
	 */
	void setDefaults() {
		//Stroke for drawing lines
		inputData.stroke = new Paint();
		inputData.stroke.setColor(inputData.strokeColor);
		inputData.stroke.setStyle(Paint.Style.STROKE);
		inputData.stroke.setStrokeWidth(inputData.strokeWidth);
		inputData.stroke.setAntiAlias(true);

		//Fill for coloring rectangles and triangles, etc.
		inputData.fill = new Paint();
		inputData.fill.setColor(inputData.fillColor);
		inputData.fill.setStyle(Paint.Style.FILL);
		// An alpha of 50 out of 255 keeps the highlighted region see-through, so the bindu text
		// drawn over it stays readable.
		inputData.fill.setAlpha(50);

		//Red pen for text
		inputData.redPen = new TextPaint();
		inputData.redPen.setColor(context.getResources().getColor(R.color.BloodRed));
		inputData.redPen.setStyle(Paint.Style.FILL_AND_STROKE);
		inputData.redPen.setTextSize(inputData.redPenTextSize);
		inputData.redPen.setAntiAlias(true);

		//Normal pen for text (used in signs)
		inputData.pen = new TextPaint();
		inputData.pen.setColor(inputData.penColor);
		inputData.pen.setStyle(Paint.Style.FILL_AND_STROKE);
		inputData.pen.setTextSize(inputData.penSize);
		inputData.pen.setFakeBoldText(true);
		inputData.pen.setAntiAlias(true);

		//Pen for title
		inputData.titlePen = new TextPaint();
		inputData.titlePen.setColor(Color.BLACK);
		inputData.titlePen.setFakeBoldText(true);
		inputData.titlePen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE));
		inputData.titlePen.setAntiAlias(true);

		//Font face to use
		inputData.typeface = null;
	}
	/**
	 * Overwritten in onDraw, which sets the title pen to the table text size before drawing the
	 * small-chart titles.
	 */
	void setTitleSize(int titleTextSize) {inputData.titlePen.setTextSize(utilities.getDensityAdjustedValue(titleTextSize));}

	/**
	 * A zero argument keeps the current value, so callers pass 0 for anything they do not want to
	 * change; for example setChartData(0, 0, 20, 0, 0, 3, 0, 0) changes only the top margin and
	 * stroke width. Margins, text size and stroke width are scaled for screen density; colours and
	 * chartWidth are stored as given.
	 */
	void setChartData(int leftMargin, int rightMargin, int topMargin, int strokeColor, int redPenTextSize, int strokeWidth, int fillColor, float chartWidth) {
		if (leftMargin != 0) inputData.leftMargin = utilities.getDensityAdjustedValue(leftMargin);
		if (rightMargin != 0) inputData.rightMargin = utilities.getDensityAdjustedValue(rightMargin);
		if (topMargin != 0) inputData.topMargin = utilities.getDensityAdjustedValue(topMargin);
		if (strokeColor != 0) {
			inputData.strokeColor = strokeColor;
			inputData.stroke.setColor(strokeColor);
		}

		if (redPenTextSize != 0) inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(redPenTextSize));
		if (strokeWidth != 0) {
			inputData.strokeWidth = strokeWidth;
			inputData.stroke.setStrokeWidth(utilities.getDensityAdjustedValue(strokeWidth));
		}
		if (fillColor != 0) {
			inputData.fillColor = fillColor;
			// Paint.setColor replaces the whole ARGB value, so the fill then uses the alpha of the
			// colour passed in rather than the 50 set in setDefaults.
			inputData.fill.setColor(fillColor);
		}
		if (chartWidth != 0) inputData.chartWidth = chartWidth;
	}

	/**
	 * Holds everything the drawing code shares: paints, margins, the natal and transit arrays, and
	 * one Data entry per small chart.
	 */
	private class InputData {
		int lagna;

		/**
		 * Both hold twelve entries after setPlanetPositions and are handed unchanged to
		 * DrawCharts.
		 */
		String[] natal;
		String[] transit;

		Paint stroke;
		Paint fill;
		TextPaint redPen;
		TextPaint pen;
		TextPaint titlePen;
		Typeface typeface;

		int leftMargin;
		int rightMargin;
		int topMargin;
		int NatalLagna;
		int TransitLagna;

		int strokeColor;
		int fillColor;
		float strokeWidth;
		float redPenTextSize;
		int penColor;
		float penSize;
		float chartWidth;

		/**
		 * Each stays null until its matching setter runs; onDraw reads all nine, and the North
		 * Indian style also reads Lagna while drawing every other chart.
		 */
		Data SAV;
		Data Sun;
		Data Moon;
		Data Mars;
		Data Mercury;
		Data Jupiter;
		Data Venus;
		Data Saturn;
		Data Lagna;

		/**
		 * Runs inside the outer constructor, so constant and utilities are already set; margins
		 * and text sizes come out in density-adjusted pixels.
		 */
		private InputData() {
			strokeColor = Color.BLACK;
			fillColor = Color.RED;
			leftMargin = utilities.getDensityAdjustedValue(constant.STANDARD_LEFT_MARGIN);
			rightMargin = utilities.getDensityAdjustedValue(constant.STANDARD_RIGHT_MARGIN);
			topMargin = utilities.getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN);
			strokeWidth = utilities.getDensityAdjustedValue(constant.STANDARD_STROKE_SIZE);
			redPenTextSize = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE);
			// Default drawing width is the screen width less both margins.
			chartWidth = utilities.getScreenWidth() - leftMargin - rightMargin;
			penColor = constant.STANDARD_TEXT_COLOR;
			penSize = utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE);
		}
	}

	/**
	 * One small chart: bindus gives the text for each of the twelve boxes, indexed by sign, and
	 * position is the sign whose box is highlighted.
	 */
	private class Data {
		int position;
		String[] bindus;
		String[] trikona;
		String[] ekadipathya;
	}

	/**
	 * Copies the arrays so later changes by the caller do not affect drawing. bindus must be
	 * non-null and needs at least twelve entries, because the chart painters read indices 0 to 11;
	 * a null trikona or ekadipathya leaves that field null. Each call replaces the previous SAV
	 * entry.
	 */
	void setSAVdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.SAV = new Data();
		inputData.SAV.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.SAV.bindus, 0, bindus.length);
		inputData.SAV.position = position;
		if (trikona != null) {
			inputData.SAV.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.SAV.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.SAV.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.SAV.ekadipathya, 0, ekadipathya.length);
		}
	}

	/**
	 * Same copy rules as setSAVdata, storing into the Sun slot; the six planet setters below
	 * differ only in the slot they fill.
	 */
	void setSUNdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Sun = new Data();
		inputData.Sun.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Sun.bindus, 0, bindus.length);
		inputData.Sun.position = position;
		if (trikona != null) {
			inputData.Sun.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Sun.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Sun.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Sun.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setMOONdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Moon = new Data();
		inputData.Moon.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Moon.bindus, 0, bindus.length);
		inputData.Moon.position = position;
		if (trikona != null) {
			inputData.Moon.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Moon.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Moon.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Moon.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setMARSdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Mars = new Data();
		inputData.Mars.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Mars.bindus, 0, bindus.length);
		inputData.Mars.position = position;
		if (trikona != null) {
			inputData.Mars.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Mars.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Mars.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Mars.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setMERCURYdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Mercury = new Data();
		inputData.Mercury.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Mercury.bindus, 0, bindus.length);
		inputData.Mercury.position = position;
		if (trikona != null) {
			inputData.Mercury.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Mercury.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Mercury.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Mercury.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setJUPITERdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Jupiter = new Data();
		inputData.Jupiter.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Jupiter.bindus, 0, bindus.length);
		inputData.Jupiter.position = position;
		if (trikona != null) {
			inputData.Jupiter.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Jupiter.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Jupiter.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Jupiter.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setVENUSdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Venus = new Data();
		inputData.Venus.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Venus.bindus, 0, bindus.length);
		inputData.Venus.position = position;
		if (trikona != null) {
			inputData.Venus.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Venus.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Venus.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Venus.ekadipathya, 0, ekadipathya.length);
		}
	}

	void setSATURNdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Saturn = new Data();
		inputData.Saturn.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Saturn.bindus, 0, bindus.length);
		inputData.Saturn.position = position;
		if (trikona != null) {
			inputData.Saturn.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Saturn.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Saturn.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Saturn.ekadipathya, 0, ekadipathya.length);
		}
	}

	/**
	 * The Lagna position stored here is also the starting sign for the house numbers and box order
	 * of every North Indian chart, so it must be set before any chart is drawn in that style.
	 */
	void setLAGNAdata(String[] bindus, String[] trikona, String[] ekadipathya, int position) {
		inputData.Lagna = new Data();
		inputData.Lagna.bindus = new String[bindus.length];
		System.arraycopy(bindus, 0, inputData.Lagna.bindus, 0, bindus.length);
		inputData.Lagna.position = position;
		if (trikona != null) {
			inputData.Lagna.trikona = new String[trikona.length];
			System.arraycopy(trikona, 0, inputData.Lagna.trikona, 0, trikona.length);
		}
		if (ekadipathya != null) {
			inputData.Lagna.ekadipathya = new String[ekadipathya.length];
			System.arraycopy(ekadipathya, 0, inputData.Lagna.ekadipathya, 0, ekadipathya.length);
		}
	}


	/**
	 * Word-wraps a string and centres the block in bounds; center picks the title pen, otherwise a
	 * copy of the normal pen is used, so callers' paints are never changed.
	 */
	protected void drawMultilineText(boolean center, String string, Rect bounds) {
		TextPaint textPaint = new TextPaint();
		textPaint.set(inputData.pen);
		if (center) textPaint.set(inputData.titlePen);

		int textHeight = utilities.getTextHeight(string, textPaint);

		String[] words = string.split(" ");
		int maxWidth = bounds.width();
		ArrayList<String> lines = new ArrayList<>();

		String oneline = "";
		for (int i = 0; i < words.length; i++) {
			// Greedy wrap: a word joins the current line while the joined width fits maxWidth;
			// trim removes the leading space added before the first word, e.g. "" + " " + "Sun"
			// becomes "Sun".
			if (utilities.getTextWidth(oneline + " " + words[i], textPaint) <= maxWidth) oneline = (oneline + " " + words[i]).trim();
			else {
				// A word that does not fit starts a new line even if it alone is wider than the
				// box; if the very first word is too wide, an empty line is added before it.
				lines.add(oneline);
				oneline = words[i];
			}
		}
		// The line still being built when the loop ends is never added inside it, so it is added
		// here.
		lines.add(oneline);


		// Sets the first baseline so that n lines of textHeight are centred on the box; e.g.
		// textHeight 20, two lines, centerY 100 gives y = 100 - 20 + 20 = 100, then the next line
		// at 122.
		float y = bounds.centerY() - (textHeight * lines.size()) / 2f + textHeight;
		for (String line : lines) {
			float x = bounds.centerX() - utilities.getTextWidth(line, textPaint) / 2f;
			canvas.drawText(line, x, y, textPaint);
			// Lines are spaced 1.1 times the text height, so the block runs slightly lower than
			// the centring above assumes.
			y += textHeight * 1.1f;
		}
	}

	/**
	 * Lays twelve square boxes of side width/4 around the edge of a four-by-four grid, clockwise,
	 * starting at the second column of the top row; array[i] always goes in box i, so box order is
	 * fixed by sign, not by lagna.
	 */
	private void drawSouthIndian(int cx, int cy, float width, int lagna, String[] array) {
		int sthaan = 12;
		int length = inputData.leftMargin;
		int side = (int) (width / 4);
		// Starts one side to the right of the margin because the top-left corner is box 11,
		// reached last.
		int x = cx + length + side;
		int y = cy + inputData.topMargin;

		Rect rect = new Rect();

		for (int i = 0; i < sthaan; i++) {
			rect.set(x, y, x + side, y + side);
			canvas.drawRect(rect, inputData.stroke);
			// The fill is drawn after the outline so the translucent colour marks only the box
			// whose index equals lagna.
			if (lagna == i) canvas.drawRect(rect, inputData.fill);
			drawMultilineText(false, array[i], rect);

			// Moves after drawing: i 0 to 1 step right, 2 to 4 step down, 5 to 7 step left, 8 to
			// 11 step up, which with the start at column 1 gives columns 1,2,3 on top, column 3
			// down, the bottom row back to column 0, and column 0 up to the corner.
			if (i < 2) {
				x += side;
			} else if (i < 5) {
				y += side;
			} else if (i < 8) {
				x -= side;
			} else {
				y -= side;
			}
		}
	}

	 /**
	  * Writes the house numbers 1 to 12 in red into the North Indian regions, starting with lagna
	  * + 1 in the top centre diamond and moving on one region per number; each position is an
	  * offset from the chart's centre lines built from text widths and heights.
	  */
	 private void updateBhavaNumbers(int x, int y, int side, int length, int lagna) {
	    //Houses
	    int house;

	    // Integer division; drawNorthIndian passes equal width and height, so scale is 1 there.
	    float scale = length / side;

	    //First box - lagna
	    house = lagna + 1;
	    float x_ = x + side - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    float y_ = y + length - scale * utilities.getTextWidth("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Second box
	    house = ((house % 12) + 1);
	    x_ = x + side / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + length / 2f - scale * utilities.getTextWidth("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);


	    //Third box
	    house = ((house % 12) + 1);
	    x_ = x + side / 2f - utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen);
	    y_ = y + length / 2f + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Fourth box
	    house = ((house % 12) + 1);
	    x_ = x + side - utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen);
	    y_ = y + length + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Fifth box
	    house = ((house % 12) + 1);
	    x_ = x + side / 2f - utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen);
	    y_ = y + 3 * length / 2f + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Sixth box
	    house = ((house % 12) + 1);
	    x_ = x + side / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + 3 * length / 2f + utilities.getTextWidth("12", inputData.redPen) / 2f + scale * utilities.getTextWidth("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Seventh box
	    house = ((house % 12) + 1);
	    x_ = x + side - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + length + utilities.getTextWidth("12", inputData.redPen) / 2f + scale * utilities.getTextWidth("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Eighth box
	    house = ((house % 12) + 1);
	    x_ = x + 3 * side / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + 3 * length / 2f + utilities.getTextWidth("12", inputData.redPen) / 2f + scale * utilities.getTextWidth("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Ninth box
	    house = ((house % 12) + 1);
	    x_ = x + 3 * side / 2f + utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + 3 * length / 2f + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Tenth box
	    house = ((house % 12) + 1);
	    x_ = x + side + utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + length + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Eleventh box
	    house = ((house % 12) + 1);
	    x_ = x + 3 * side / 2f + utilities.getTextHeight(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + length / 2f + utilities.getTextHeight("12", inputData.redPen) / 2f;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);

	    //Twelfth box
	    house = ((house % 12) + 1);
	    x_ = x + 3 * side / 2f - utilities.getTextWidth(String.valueOf(house), inputData.redPen) / 2f;
	    y_ = y + length / 2f - utilities.getTextWidth("12", inputData.redPen) / 2f * scale;
	    canvas.drawText(String.valueOf(house), x_, y_, inputData.redPen);
	    return;
	}

	/**
	 * Centres one line of text in an inverted triangle of the North Indian chart whose top edge
	 * starts at left, top.
	 */
	private void drawOnCanvas_InvTri(String string, float left, float top, float width, float height) {
		TextPaint textPaint = inputData.pen;
		// scale is width / (2 * height); drawNorthIndian passes height h/2 with width w = h,
		// giving scale 1.
		float scale = 0.5f / (height / width);
		float textHeight = 1.5f * (utilities.getTextHeight("W", textPaint));
		// The inset textHeight*scale is taken from both sides and added back, so x reduces to
		// width/2 minus half the text width, i.e. centred.
		float x = textHeight * scale + (width - 2 * textHeight * scale) / 2 - utilities.getTextWidth(string, textPaint) / 2f;
		float y = textHeight + (height - 2 * textHeight) / 2;
		canvas.drawText(string, left + x, top + y, textPaint);
		return;
	}

	/**
	 * Places one line of text in an upright triangle whose base lies on the given top line, so the
	 * text sits above that line.
	 */
	private void drawOnCanvas_Tri(String string, float left, float top, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float scale = 0.5f / (height / width);
		float textHeight = 1.5f * (utilities.getTextHeight("W", textPaint));
		float x = textHeight * scale + (width - 2 * textHeight * scale) / 2 - utilities.getTextWidth(string, textPaint) / 2f;
		// Works out to textHeight/2 - height/2, a negative offset; e.g. height 50 and textHeight
		// 15 give -17.5, lifting the baseline above the chart's bottom edge.
		float y = -textHeight / 2 - (height - 2 * textHeight) / 2;
		canvas.drawText(string, left + x, top + y, textPaint);
		return;
	}

	/**
	 * Places text in a side triangle on the left edge, starting one left margin in and vertically
	 * centred on the region.
	 */
	private void drawOnCanvas_RotatedLeft(String string, float left, float top, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float x = inputData.leftMargin;
		float y = utilities.getTextHeight("W", textPaint) / 2f + height / 2;
		canvas.drawText(string, left + x, top + y, textPaint);
		return;
	}

	/**
	 * Mirror of the left-side placement: left is the chart's right edge, so x moves inward by the
	 * margin, a quarter of the given width and half the text width.
	 */
	private void drawOnCanvas_RotatedRight(String string, float left, float top, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float x = -inputData.leftMargin - width / 4 - utilities.getTextWidth(string, textPaint) / 2f;
		float y = utilities.getTextHeight("W", textPaint) / 2f + height / 2;
		canvas.drawText(string, left + x, top + y, textPaint);
		return;
	}

	/**
	 * Centres text on the diamond's top-vertex x; the baseline is half the region height plus 0.75
	 * of the height of "W" below top.
	 */
	private void drawOnCanvas_Rhombus(String string, float left, float top, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float textHeight = 1.5f * (utilities.getTextHeight("W", textPaint));
		float x = -utilities.getTextWidth(string, textPaint) / 2f;
		float y = textHeight / 2 + height / 2;
		canvas.drawText(string, left + x, top + y, textPaint);
		return;
	}

	/**
	 * Takes four x,y pairs; an x of -1 in the fourth pair means a triangle, otherwise a
	 * quadrilateral, and the path is closed back to the first point before filling.
	 */
	private void fillDagdhaRashi(float[] vertices) {
		Path path = new Path();
		path.moveTo(vertices[0], vertices[1]);
		path.lineTo(vertices[2], vertices[3]);
		path.lineTo(vertices[4], vertices[5]);

		if (vertices[6] != -1) path.lineTo(vertices[6], vertices[7]);
		path.lineTo(vertices[0], vertices[1]);
		canvas.drawPath(path, inputData.fill);
	}

	/**
	 * Twelve outlines for the North Indian regions, built on a chart two width units wide and two
	 * height units tall; houseOffset counts from the lagna diamond and must be 0 to 11, or the
	 * array index throws.
	 */
	private void drawDagdhaNorthIndian(int houseOffset, int x, int y, int width, int height) {
		float[][] scheme = new float[12][];
		// Offset 0 is the top centre diamond; later entries follow the same region order as the
		// house numbers in updateBhavaNumbers.
		scheme[0] = new float[]{x + width, y, x + width * 3 / 2f, y + height / 2f, x + width, y + height, x + width / 2f, y + height / 2f};
		scheme[1] = new float[]{x, y, x + width, y, x + width / 2f, y + height / 2f, -1, -1};
		scheme[2] = new float[]{x, y, x + height / 2f, y + height / 2f, x, y + height, -1, -1};
		scheme[3] = new float[]{x + width / 2f, y + height / 2f, x + width, y + height, x + width / 2f, y + 3 * height / 2f, x, y + height};
		scheme[4] = new float[]{x, y + height, x + width / 2f, y + 3 * height / 2f, x, y + 2 * height, -1, -1};
		scheme[5] = new float[]{x, y + 2 * height, x + width / 2f, y + 3 * height / 2f, x + width, y + 2 * height, -1, -1};
		scheme[6] = new float[]{x + width, y + height, x + 3 * width / 2f, y + 3 * height / 2f, x + width, y + 2 * height, x + width / 2f, y + 3 * height / 2f};
		scheme[7] = new float[]{x + width, y + 2 * height, x + 3 * width / 2f, y + 3 * height / 2f, x + 2 * width, y + 2 * height, -1, -1};
		scheme[8] = new float[]{x + 2 * width, y + 2 * height, x + 3 * width / 2f, y + 3 * height / 2f, x + 2 * width, y + height, -1, -1};
		scheme[9] = new float[]{x + 3 * width / 2f, y + height / 2f, x + 2 * width, y + height, x + 3 * width / 2f, y + 3 * height / 2f, x + height, y + height};
		scheme[10] = new float[]{x + 2 * width, y + height, x + 3 * width / 2f, y + height / 2f, x + 2 * width, y, -1, -1};
		scheme[11] = new float[]{x + width, y, x + 2 * width, y, x + 3 * width / 2f, y + height / 2f, -1, -1};

		fillDagdhaRashi(scheme[houseOffset]);
	}

	/**
	 * Draws a North Indian square of side 2 * width/2 with the highlight, outline, diagonals,
	 * house numbers and one text per region.
	 */
	private void drawNorthIndian(int cx, int cy, float width, int lagna, String[] array) {
		int x = cx + inputData.leftMargin;
		int y = cy + inputData.topMargin;
		// Both values are width/2 truncated, so the chart is square and w equals h.
		int w = (int) (width / 2);
		int h = (int) (width * 2 / 4);

		// Turns the chart's own position into a house offset from the Lagna entry; e.g. Lagna
		// position 3 and chart position 5 give offset 2, the third region.
		int diff = utilities.modulus(lagna - inputData.Lagna.position, 12);
		drawDagdhaNorthIndian(diff, x, y, w, h);

		// The highlight is filled first so the outline and dividing lines are drawn over it.
		Rect rect = new Rect(x, y, x + 2 * w, y + 2 * h);
		canvas.drawRect(rect, inputData.stroke);

		// The two full diagonals of the square.
		canvas.drawLine(x, y, x + 2 * w, y + 2 * h, inputData.stroke);
		canvas.drawLine(x, y + 2 * h, x + 2 * w, y, inputData.stroke);

		// These four lines join the side midpoints and form the inner diamond.
		canvas.drawLine(x, y + h, x + w, y, inputData.stroke);
		canvas.drawLine(x + w, y, x + 2 * w, y + h, inputData.stroke);
		canvas.drawLine(x + 2 * w, y + h, x + w, y + 2 * h, inputData.stroke);
		canvas.drawLine(x + w, y + 2 * h, x, y + h, inputData.stroke);

		// House numbers always start from the Lagna entry, whatever chart is being drawn.
		updateBhavaNumbers(x, y, w, h, inputData.Lagna.position);

		String string;

		//Houses are laid out starting from the lagna's sign
		int index;
		// Texts start at the Lagna entry's sign in the top diamond and step one sign per region,
		// so with position 11 the first region shows array[11] and the next array[0].
		index = inputData.Lagna.position;
		string = array[index];
		drawOnCanvas_Rhombus(string, x + w, y, w, h);

		// utilities.modulus with 12 wraps the index after 11 back to 0.
		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_InvTri(string, x, y, w, h / 2f);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_RotatedLeft(string, x, y, w / 2f, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_Rhombus(string, x + w / 2f, y + h / 2f, w, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_RotatedLeft(string, x, y + h, w / 2f, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_Tri(string, x, y + 2 * h, w, h / 2f);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_Rhombus(string, x + w, y + h, w, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_Tri(string, x + w, y + 2 * h, w, h / 2f);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_RotatedRight(string, x + 2 * w, y + h, w / 2f, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_Rhombus(string, x + 3 * w / 2f, y + h / 2f, w, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_RotatedRight(string, x + 2 * w, y, w / 2f, h);

		index = (utilities.modulus(index + 1, 12));
		string = array[index];
		drawOnCanvas_InvTri(string, x + w, y, w, h / 2f);
	}

	/**
	 * Fills the region for a fixed sign in a five-by-five-cell grid; signs 0, 3, 6 and 9 are the
	 * middle rectangles of the top, left, bottom and right edges, the others corner triangles. A
	 * value outside 0 to 11 matches no case and fills nothing.
	 */
	private void drawDagdhaNorthEastIndian(int rashi, int x, int y, float cellWidth, float cellHeight) {
		//Fill for coloring rectangles and triangles, etc.
		RectF rectF = new RectF();

		// Each corner two-by-two square is split by a diagonal into two triangles, giving these
		// eight outlines.
		float[][] scheme = new float[8][];
		scheme[0] = new float[]{x, y, x + 2 * cellWidth, y, x + 2 * cellWidth, y + 2 * cellHeight, -1, -1};
		scheme[1] = new float[]{x, y, x + 2 * cellWidth, y + 2 * cellHeight, x, y + 2 * cellHeight, -1, -1};
		scheme[2] = new float[]{x, y + 3 * cellHeight, x + 2 * cellWidth, y + 3 * cellHeight, x, y + 5 * cellHeight, -1, -1};
		scheme[3] = new float[]{x, y + 5 * cellHeight, x + 2 * cellWidth, y + 3 * cellHeight, x + 2 * cellWidth, y + 5 * cellHeight, -1, -1};
		scheme[4] = new float[]{x + 3 * cellWidth, y + 3 * cellHeight, x + 3 * cellWidth, y + 5 * cellHeight, x + 5 * cellWidth, y + 5 * cellHeight, -1, -1};
		scheme[5] = new float[]{x + 3 * cellWidth, y + 3 * cellHeight, x + 5 * cellWidth, y + 3 * cellHeight, x + 5 * cellWidth, y + 5 * cellHeight, -1, -1};
		scheme[6] = new float[]{x + 3 * cellWidth, y + 2 * cellHeight, x + 5 * cellWidth, y + 2 * cellHeight, x + 5 * cellWidth, y, -1, -1};
		scheme[7] = new float[]{x + 3 * cellWidth, y + 2 * cellHeight, x + 5 * cellWidth, y, x + 3 * cellWidth, y, -1, -1};

		// Unlike the North Indian style, the region depends on the sign only, not on an offset
		// from the Lagna entry.
		switch (rashi) {
			case 0:
				rectF.set(x + 2 * cellWidth, y, x + 3 * cellWidth, y + 2 * cellHeight);
				canvas.drawRect(rectF, inputData.fill);
				break;
			case 1:
				fillDagdhaRashi(scheme[0]);
				break;
			case 2:
				fillDagdhaRashi(scheme[1]);
				break;
			case 3:
				rectF.set(x, y + 2 * cellHeight, x + 2 * cellWidth, y + 3 * cellHeight);
				canvas.drawRect(rectF, inputData.fill);
				break;
			case 4:
				fillDagdhaRashi(scheme[2]);
				break;
			case 5:
				fillDagdhaRashi(scheme[3]);
				break;
			case 6:
				rectF.set(x + 2 * cellWidth, y + 3 * cellHeight, x + 3 * cellWidth, y + 5 * cellHeight);
				canvas.drawRect(rectF, inputData.fill);
				break;
			case 7:
				fillDagdhaRashi(scheme[4]);
				break;
			case 8:
				fillDagdhaRashi(scheme[5]);
				break;
			case 9:
				rectF.set(x + 3 * cellWidth, y + 2 * cellHeight, x + 5 * cellWidth, y + 3 * cellHeight);
				canvas.drawRect(rectF, inputData.fill);
				break;
			case 10:
				fillDagdhaRashi(scheme[6]);
				break;
			case 11:
				fillDagdhaRashi(scheme[7]);
				break;
		}
	}


	/**
	 * Draws a single line centred in bounds with the normal pen; no wrapping is done here.
	 */
	protected void drawMultilineTextFloat(String string, RectF bounds) {
		TextPaint textPaint = new TextPaint();
		textPaint.set(inputData.pen);

		int textHeight = utilities.getTextHeight(string, textPaint);

		// The baseline sits half the text height below the centre so the glyphs appear vertically
		// centred.
		float y = bounds.centerY() + textHeight / 2f;
		float x = bounds.centerX() - utilities.getTextWidth(string, textPaint) / 2f;
		canvas.drawText(string, x, y, textPaint);
	}

	/**
	 * These four helpers place text in one triangle of a corner two-by-two square, offsetting by
	 * thirds of the square's height from its x,y corner.
	 */
	private void drawOnCanvas_TriPointedNE(String string, float x, float y, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float textHeight = utilities.getTextHeight("W", textPaint);
		float x_ = x + 2 * height / 3 - utilities.getTextWidth(string, textPaint) / 2f;
		float y_ = y + height / 3 + textHeight / 2;
		canvas.drawText(string, x_, y_, textPaint);
		return;
	}

	private void drawOnCanvas_TriPointedNW(String string, float x, float y, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float textHeight = utilities.getTextHeight("W", textPaint);
		float x_ = x + 2 * height / 3 - utilities.getTextWidth(string, textPaint) / 2f;
		float y_ = y + 2 * height / 3 + textHeight / 2;
		canvas.drawText(string, x_, y_, textPaint);
		return;
	}

	private void drawOnCanvas_TriPointedSW(String string, float x, float y, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float textHeight = utilities.getTextHeight("W", textPaint);
		float x_ = x + height / 3 - utilities.getTextWidth(string, textPaint) / 2f;
		float y_ = y + 2 * height / 3 + textHeight / 2;
		canvas.drawText(string, x_, y_, textPaint);
		return;
	}

	private void drawOnCanvas_TriPointedSE(String string, float x, float y, float width, float height) {
		TextPaint textPaint = inputData.pen;
		float textHeight = utilities.getTextHeight("W", textPaint);
		// Here x is the square's right edge, so the offset goes left.
		float x_ = x - 2 * height / 3 - utilities.getTextWidth(string, textPaint) / 2f;
		float y_ = y + height / 3 + textHeight / 2;
		canvas.drawText(string, x_, y_, textPaint);
		return;
	}

	/**
	 * Draws a North-East chart of side length; boxes are fixed by sign, going counterclockwise
	 * from the top middle rectangle, array[0], around to the top-right corner, array[11].
	 */
	private void drawNorthEastIndian(int cx, int cy, float length, int lagna, String[] array) {
		int x = cx + inputData.leftMargin;
		int y = cy + inputData.topMargin;
		// The square is five cells each way: two-cell corner squares with one-cell middle strips
		// between them.
		float cellWidth = length / 5;
		float cellHeight = cellWidth;

		// The highlight uses the chart's own position directly and is drawn before the lines so
		// they stay visible.
		drawDagdhaNorthEastIndian(lagna, x, y, cellWidth, cellHeight);

		RectF rect = new RectF(x, y, x + length, y + length);
		canvas.drawRect(rect, inputData.stroke);

		// Each diagonal runs from an outer corner to the inner corner of its two-by-two square,
		// splitting it into two triangles.
		canvas.drawLine(x, y, x + 2 * cellWidth, y + 2 * cellHeight, inputData.stroke);
		canvas.drawLine(x, y + length, x + 2 * cellWidth, y + 3 * cellHeight, inputData.stroke);
		canvas.drawLine(x + 3 * cellWidth, y + 3 * cellHeight, x + length, y + length, inputData.stroke);
		canvas.drawLine(x + length, y, x + 3 * cellWidth, y + 2 * cellHeight, inputData.stroke);

		float x_, y_;
		float w, h;


		//First box
		w = cellWidth;
		h = 2 * cellHeight;

		x_ = x + 2 * cellWidth;
		y_ = y;

		// The middle rectangles are outlined here because the diagonals above do not bound them.
		rect = new RectF(x_, y_, x_ + w, y_ + h);
		canvas.drawRect(rect, inputData.stroke);
		drawMultilineTextFloat(array[0], rect);


		//Second Box
		w = 2 * cellWidth;
		h = 2 * cellHeight;
		// The top-left corner square holds array[1] and array[2].
		drawOnCanvas_TriPointedNE(array[1], x, y, w, h);


		//Third Box
		drawOnCanvas_TriPointedSW(array[2], x, y, w, h);


		//Fourth box
		w = 2 * cellWidth;
		h = cellHeight;

		x_ = x;
		y_ = y + 2 * cellHeight;

		rect = new RectF(x_, y_, x_ + w, y_ + h);
		canvas.drawRect(rect, inputData.stroke);
		drawMultilineTextFloat(array[3], rect);


		//Fifth Box
		w = 2 * cellWidth;
		h = 2 * cellHeight;
		// The bottom-left corner square is addressed from its right edge for the first text and
		// its left edge for the second.
		drawOnCanvas_TriPointedSE(array[4], x + 2 * cellWidth, y + 3 * cellHeight, w, h);


		//Sixth Box
		drawOnCanvas_TriPointedNW(array[5], x, y + 3 * cellHeight, w, h);


		//Seventh box
		w = cellWidth;
		h = 2 * cellHeight;

		x_ = x + 2 * cellWidth;
		y_ = y + 3 * cellHeight;

		rect = new RectF(x_, y_, x_ + w, y_ + h);
		canvas.drawRect(rect, inputData.stroke);
		drawMultilineTextFloat(array[6], rect);


		//Eighth Box
		w = 2 * cellWidth;
		h = 2 * cellHeight;
		drawOnCanvas_TriPointedSW(array[7], x + 3 * cellWidth, y + 3 * cellHeight, w, h);


		//Ninth Box
		drawOnCanvas_TriPointedNE(array[8], x + 3 * cellWidth, y + 3 * cellHeight, w, h);


		//Tenth box
		w = 2 * cellWidth;
		h = cellHeight;

		x_ = x + 3 * cellWidth;
		y_ = y + 2 * cellHeight;

		rect = new RectF(x_, y_, x_ + w, y_ + h);
		canvas.drawRect(rect, inputData.stroke);
		drawMultilineTextFloat(array[9], rect);


		//Eleventh Box
		w = 2 * cellWidth;
		h = 2 * cellHeight;
		drawOnCanvas_TriPointedNW(array[10], x + 3 * cellWidth, y, w, h);


		//Twelfth box
		drawOnCanvas_TriPointedSE(array[11], x + length, y, w, h);
	}

	/**
	 * Stores the lagnas, the two sign arrays and the typeface for the top chart; the arrays are
	 * copied into new twelve-slot arrays.
	 */
	void setPlanetPositions(int natalLagna, int transitLagna, String[] natalArray, String[] transitArray, Typeface typeface) {
		inputData.NatalLagna = natalLagna;
		inputData.TransitLagna = transitLagna;
		inputData.natal = new String[12];
		inputData.transit = new String[12];
		// An array longer than twelve makes arraycopy throw; a shorter one leaves the remaining
		// slots null.
		System.arraycopy(natalArray, 0, inputData.natal, 0, natalArray.length);
		System.arraycopy(transitArray, 0, inputData.transit, 0, transitArray.length);
		inputData.typeface = typeface;
	}

	/**
	 * A new DrawCharts is built on every draw from the stored natal and transit data, then drawn
	 * onto this view's canvas.
	 */
	private void drawChart() {
		DrawCharts drawCharts = new DrawCharts(context);
		drawCharts.setNatalData(inputData.natal, inputData.NatalLagna, new int[]{-1, -1}, false, 0, 0, chartTitle, null);
		// Transit text is drawn 1.3 times the standard text size in the DARKPINK resource colour.
		drawCharts.setTransitData(inputData.transit, inputData.TransitLagna, false, context.getResources().getColor(R.color.DARKPINK), utilities.getDensityAdjustedValue((int) (constant.STANDARD_TEXT_SIZE * 1.3f)), inputData.typeface);
		drawCharts.draw(canvas);
	}

	/**
	 * Four strings shown in the table under the top chart; set only through setSpecial.
	 */
	private class SpecialInput {
		String natalRetro;
		String natalCombust;
		String transitRetro;
		String transitCombust;
	}

	SpecialInput special;

	/**
	 * Must be called before the view draws, because drawTable reads these fields with no null
	 * check on special.
	 */
	void setSpecial(String natalRetro, String natalCombust, String transitRetro, String transitCombust) {
		special = new SpecialInput();
		special.natalRetro = natalRetro;
		special.natalCombust = natalCombust;
		special.transitRetro = transitRetro;
		special.transitCombust = transitCombust;
	}

	/**
	 * Builds a four-row, two-column table at vertical position top: a resource label in the first
	 * column and the matching special string in the second.
	 */
	private void drawTable(int top) {
		DrawTable drawTable = new DrawTable(context);
		drawTable.setHeaderColor(new int[]{0});
		drawTable.setRowColor(new int[]{0});
		drawTable.setTableMargins(0, top, 0, 0);
		int rows = 4;
		int columns = 2;
		String[][] data = new String[rows][columns];
		data[0][0] = getResources().getString(R.string.natalRetro);
		data[0][1] = special.natalRetro;
		data[1][0] = getResources().getString(R.string.natalCombust);
		data[1][1] = special.natalCombust;
		data[2][0] = getResources().getString(R.string.transitRetro);
		data[2][1] = special.transitRetro;
		data[3][0] = getResources().getString(R.string.transitCombust);
		data[3][1] = special.transitCombust;
		// The second column is the sum of two dimension resources; getDimension returns pixels,
		// truncated here to int.
		int[] columnWidth = {
				(int) getResources().getDimension(R.dimen.dp120),
				(int) (getResources().getDimension(R.dimen.dp160) + getResources().getDimension(R.dimen.dp40)),

		};
		int[] rowHeight = {constant.STANDARD_ROW_HEIGHT};
		boolean header = false;
		drawTable.setData(columnWidth, rowHeight, new boolean[]{header}, data);
		drawTable.draw(canvas);
	}

	/**
	 * Draws, top to bottom, the main chart, the table and a three-by-three grid of small charts;
	 * each small chart gets its title drawn first, then its chart in the chosen style.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;

		// 1 selects North Indian, 2 North-East, any other value South Indian.
		int style = utilities.getIntPreferences("CHART_STYLE");

		// Three columns fill the screen: e.g. width 1080 and left margin 30 give cellWidth 330,
		// columns starting at cx 0, 360 and 720, charts at x 30, 390 and 750 ending at 360, 720
		// and 1080.
		float cellWidth = (utilities.getScreenWidth() / 3f - inputData.leftMargin);
		Rect rect = new Rect();

		//Top half [Natal and transit chart]
		drawChart();

		//Second half [SAV + Lagna + planets]
		int currentY = 0;
		// The table starts one screen width down plus the standard top margin.
		currentY += utilities.getScreenWidth() + constant.STANDARD_TOP_MARGIN;
		drawTable(currentY);
		// Skips the four table rows.
		currentY += constant.STANDARD_ROW_HEIGHT * 4; //For Special Table

		//New chart
		int cx = 0;
		int cy = currentY;

		//SAV
		String string = getResources().getString(R.string.sav);
		inputData.titlePen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		float textHeight = utilities.getTextHeight(string, inputData.titlePen);

		// topMargin is reassigned so each chart starts below its title, one left margin further
		// down; this replaces any value from setChartData for later draws.
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;

		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		// The pens are shared by all charts, so their sizes are reset before each one.
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.SAV.position, inputData.SAV.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.SAV.position, inputData.SAV.bindus);
				break;
			// For the South Indian style the title is centred in the middle area that the twelve
			// outer boxes surround.
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.SAV.position, inputData.SAV.bindus);
				break;
		}

		//Lagna
		cx += ((cellWidth + inputData.leftMargin));
		cy = currentY;
		// The label at index 9 of the planets array titles the Lagna chart; the planet charts use
		// indices 0 to 6.
		string = getResources().getStringArray(R.array.planets)[9];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Lagna.position, inputData.Lagna.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Lagna.position, inputData.Lagna.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Lagna.position, inputData.Lagna.bindus);
				break;
		}

		//Sun
		cx += ((cellWidth + inputData.leftMargin));
		cy = currentY;
		string = getResources().getStringArray(R.array.planets)[0];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Sun.position, inputData.Sun.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Sun.position, inputData.Sun.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Sun.position, inputData.Sun.bindus);
				break;
		}

		//Moon
		cx = 0;
		// Starts the second row: one chart side, the title band and two left margins below the
		// first; e.g. cellWidth 330, topMargin 70 and margin 30 give a step of 460.
		cy += (cellWidth + inputData.topMargin + inputData.leftMargin);
		cy += inputData.leftMargin;
		string = getResources().getStringArray(R.array.planets)[1];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Moon.position, inputData.Moon.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Moon.position, inputData.Moon.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Moon.position, inputData.Moon.bindus);
				break;
		}

		//Mars
		cx += ((cellWidth + inputData.leftMargin));
		// Recomputed from currentY so it lands on the same row as the Moon chart.
		cy = currentY;
		cy += (cellWidth + inputData.topMargin + inputData.leftMargin);
		cy += inputData.leftMargin;
		string = getResources().getStringArray(R.array.planets)[2];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Mars.position, inputData.Mars.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Mars.position, inputData.Mars.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Mars.position, inputData.Mars.bindus);
				break;
		}

		//Mercury
		cx += ((cellWidth + inputData.leftMargin));
		cy = currentY;
		cy += (cellWidth + inputData.topMargin + inputData.leftMargin);
		cy += inputData.leftMargin;
		string = getResources().getStringArray(R.array.planets)[3];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Mercury.position, inputData.Mercury.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Mercury.position, inputData.Mercury.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Mercury.position, inputData.Mercury.bindus);
				break;
		}

		//Jupiter
		cx = 0;
		// Steps down one more row from the middle row for Jupiter, Venus and Saturn.
		cy += (inputData.topMargin + cellWidth + inputData.leftMargin);
		cy += inputData.leftMargin;
		string = getResources().getStringArray(R.array.planets)[4];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Jupiter.position, inputData.Jupiter.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Jupiter.position, inputData.Jupiter.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Jupiter.position, inputData.Jupiter.bindus);
				break;
		}

		//Venus
		cx += ((cellWidth + inputData.leftMargin));
		// Venus and Saturn keep Jupiter's cy and only move right, staying on the third row.
		string = getResources().getStringArray(R.array.planets)[5];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Venus.position, inputData.Venus.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Venus.position, inputData.Venus.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Venus.position, inputData.Venus.bindus);
				break;
		}

		//Saturn
		cx += ((cellWidth + inputData.leftMargin));
		string = getResources().getStringArray(R.array.planets)[6];
		inputData.topMargin = (int) textHeight;
		inputData.topMargin += inputData.leftMargin;
		inputData.pen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE_TABLE));
		inputData.redPen.setTextSize(utilities.getDensityAdjustedValue(constant.STANDARD_TEXT_SIZE * 2 - constant.STANDARD_TEXT_SIZE_TABLE));
		switch (style) {
			case 1:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthIndian(cx, cy, cellWidth, inputData.Saturn.position, inputData.Saturn.bindus);
				break;
			case 2:
				rect.set(cx + inputData.leftMargin, cy, (int) (cx + cellWidth - inputData.leftMargin), (int) (cy + textHeight));
				drawMultilineText(true, string, rect);
				drawNorthEastIndian(cx, cy, cellWidth, inputData.Saturn.position, inputData.Saturn.bindus);
				break;
			default:
				rect.set(cx + inputData.leftMargin + (int) (cellWidth / 4), cy + (int) textHeight + (int) (cellWidth / 4), cx + (int) (3 * cellWidth / 4), cy + (int) textHeight + (int) (3 * cellWidth / 4));
				drawMultilineText(true, string, rect);
				drawSouthIndian(cx, cy, cellWidth, inputData.Saturn.position, inputData.Saturn.bindus);
				break;
		}
	}
}
