/*
 * Shared constants for the map editor: editing mode codes, selection and drawing sizes, the
 * strokes for bold and normal lines, and the selectable grid spacings.
 */
package jp.selnolix.map.data;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * マップを実装する場合、
 * あちこちで必要になる定数を記述しておくクラスです。
 */
public class MapStaticData {

	/**
	 * Codes run 0 to 9: drawing, polygon type, then a floor and ceiling code each for elevation,
	 * light, sound and texture.
	 */
	public static final int MODE_DRAW = 0;

	public static final int MODE_POLYGON_TYPE = 1;
	public static final int MODE_ELEVATION_FLOOR = 2;
	public static final int MODE_ELEVATION_CEILING = 3;
	public static final int MODE_LIGHT_FLOOR = 4;
	public static final int MODE_LIGHT_CEILING = 5;
	public static final int MODE_SOUND_FLOOR = 6;
	public static final int MODE_SOUND_CEILING = 7;
	public static final int MODE_TEXTURE_FLOOR = 8;
	public static final int MODE_TEXTURE_CEILING = 9;

	/** マウスポインタが線の上にいるかどうかを判定するためのしきい値(pix)*/
	public static final double LINE_SELECT_DISTANCE_THRESHOLD = 2.0;
	public static final int MAX_NUM_OF_POLYGON_VERTEX = 8;

	/** マップウィンドウの一番上に存在するメニューバーの高さ*/
	public static int MENUBAR_HEIGHT =20;
	/** Mapなどに文字を描く際のフォントの高さ*/
	public static int FONT_HEIGHT =12;

	/* 選択されたことを表す四角の大きさ */
	public static int ENDPOINT_SELECT_SIZE =5;
	public static int SELECTED_LINE_WIDTH =3;

	private static final float BOLD_LINE_WIDTH = 3f;
	/**
	 * Three pixels wide; MapDrawer and GridDrawer switch to it for the frame and axes, then back
	 * to normalStroke, which has the default width of 1.
	 */
	public static Stroke boldStroke = new BasicStroke(BOLD_LINE_WIDTH);
	public static Stroke normalStroke = new BasicStroke();
	/**
	 * World units between grid lines, chosen by the GridSize preference as an index, so that
	 * preference must be 0 to 3.
	 */
	public static final int[] GRID_SIZES = {1024, 512, 256, 128};

	public static final int WING_DEGREE = 60;
	public static final int WING_LENGTH = 20;
}
