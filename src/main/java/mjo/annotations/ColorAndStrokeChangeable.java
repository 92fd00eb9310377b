/*
 * Lets callers read and replace an object's color and stroke through one interface.
 */
package mjo.annotations;

import java.awt.Color;
import java.awt.Stroke;

public interface ColorAndStrokeChangeable {

	public void setColor(Color c);

	public void setStroke(Stroke s);

	public Color getColor();

	public Stroke getStroke();

}
