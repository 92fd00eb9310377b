/*
 * A Stroke that wraps a BasicStroke built from a width and one of six line-type codes, each code
 * choosing a dash pattern. Any change to width or type rebuilds the wrapped stroke, and
 * createStrokedShape delegates to it. The dotted pattern scales with the width, while the other
 * dash patterns scale with its square root, so thicker lines get longer dashes, but less than in
 * proportion.
 */
package mjo.components;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;

public class Stroke1 implements Stroke{
	public static final int SOLID=0;
	public static final int DOTTED=1;
	public static final int DASHED=2;
	public static final int D3=3;
	public static final int D4=4;
	public static final int SPARSE=5;
	
	/**
	 * Each array alternates dash and gap lengths before scaling. The arrays are static and not
	 * final, so changing one affects every stroke built after the change.
	 */
	protected static float[] DASH_PATTERN={6f, 1.75f};
	protected static float[] DOT_PATTERN={1.25f, 1.25f};
	protected static float[] D3_PATTERN={2f, 1f, 2f, 6.5f};
	protected static float[] D4_PATTERN={8f, 2.25f, 2f, 2.25f};
	protected static float[] SPARSE_PATTERN={8f, 8f};
	
	private BasicStroke stroke;
	private float width;
	private int type;
	
	public Stroke1(float w, int lineType){
		width=w;
		type=lineType;
		makeStroke();
	}
	
	public float getLineWidth(){
		return width;
	}
	
	public int getLineType(){
		return type;
	}
	
	/**
	 * Takes an int, so a fractional width can be set only through the constructor.
	 */
	public void setLineWidth(int w){
		width=w;
		makeStroke();
	}
	
	public void setLineType(int t){
		type=t;
		makeStroke();
	}
	
	protected void makeStroke(){
		stroke=(BasicStroke) makeStroke(width, type);
	}
	
	/**
	 * Unknown codes throw IllegalArgumentException. Example: at width 4, DASHED scales {6, 1.75}
	 * by 2 to {12, 3.5}, while DOTTED scales {1.25, 1.25} by 4 to {5, 5}.
	 */
	public static Stroke makeStroke(float lineWidth, int lineType){
		
		switch(lineType){
		case SOLID:	return new BasicStroke(lineWidth);
		case DOTTED:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, createScaledPattern(DOT_PATTERN, lineWidth), 0f);
		case DASHED:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, createScaledPattern(DASH_PATTERN, Math.sqrt(lineWidth)), 0f);
		case D3:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, createScaledPattern(D3_PATTERN, Math.sqrt(lineWidth)), 0f);
		case D4:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, createScaledPattern(D4_PATTERN, Math.sqrt(lineWidth)), 0f);
		case SPARSE:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, createScaledPattern(SPARSE_PATTERN, Math.sqrt(lineWidth)), 0f);
		default: throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Works on a copy so the shared static pattern keeps its base lengths between calls.
	 */
	protected static float[] createScaledPattern(float[] original, double scaling){
		int len=original.length;
		float[] scaledPattern=new float[len];
		System.arraycopy(original, 0, scaledPattern, 0, len);
		for(int i=0; i<len; ++i){
			scaledPattern[i]=(float)(scaledPattern[i] * scaling);
		}
		return scaledPattern;
	}
	
	public Shape createStrokedShape(Shape shape){
		return stroke.createStrokedShape(shape);
	}
}
