/*
 * Draws small filled triangles and line arrows onto a Graphics; drawTriangle builds its polygon
 * with createTrianglePoints, then fills it in one color and outlines it in a second.
 */
package jp.selnolix.common.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

import src.backend.math.DegreeMath;

public class DrawTool {
	/**
	 * 
	 * @param rad rotation angle of the triangle
	 * @param g graphics context
	 * @param fillColor fill color
	 * @param lineColor outline color
	 */
	public static void drawTriangle(double rad, int pointX, int pointY, Color fillColor, Color lineColor, Graphics g){
		Polygon poly = createTrianglePoints(rad, pointX, pointY);
		
		g.setColor(fillColor);
		g.fillPolygon(poly);

		g.setColor(lineColor);
		g.drawPolygon(poly);
	

	}
	private static Polygon createTrianglePoints(double rad, int pointX, int pointY){
		Polygon poly = new Polygon();
		
		final int LENGTH = 10;
		final int WING_LENGTH = LENGTH/2;
		final double WING_RAD = Math.PI*2/3;//120 degrees

		
		// Adding a quarter turn makes rad 0 aim the tip at +y, which is downward on screen.
		rad+=Math.PI*0.5;
		
		int nums = 3;
		int [] x = new int [nums];
		int [] y = new int [nums];
		
		
		// tip of the triangle relative to the origin
		x[0] = (int)( Math.cos(rad)*LENGTH);
		y[0] = (int)( Math.sin(rad)*LENGTH);
		
		int count = 1;
		// w takes -1 then 1, placing the two wing points 120 degrees either side of the tip at
		// half its length; for rad 0 the points are (0,10), (4,-2) and (-4,-2), since the int cast
		// drops fractions.
		for(int w=-1; w<2; w+=2){
			x[count] = (int)( Math.cos(rad+WING_RAD*w)*WING_LENGTH);
			y[count] = (int)( Math.sin(rad+WING_RAD*w)*WING_LENGTH);
			count++;
		}

		
		for(int j=0; j<x.length; j++){

			x[j] += pointX;
			y[j] += pointY;
			
			poly.addPoint(x[j], y[j]);
		}
		return poly;
	}
	public static void drawArrow(Graphics g, int x0, int y0, int x1, int y1, double wingDegree, double wingLength){
		g.drawLine(x0, y0, x1, y1);
		
		// Wings are drawn from the end point (x1,y1), spread wingDegree/2 to each side of the
		// direction pointing back toward the start.
		double degBA = DegreeMath.getDegreeFromVector(x0-x1, y0-y1);
		
		for(int i=-1; i<2; i+=2){
			double deg = degBA+wingDegree/2*i;
			double rad = DegreeMath.getRadianFromDegree(deg);
			
			Point wingPoint = new Point((int)(x1+Math.cos(rad)*wingLength), (int)(y1+Math.sin(rad)*wingLength));
			g.drawLine(x1, y1, wingPoint.x, wingPoint.y);
			
		}
	}
	
}
