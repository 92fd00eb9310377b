/*
 * An XY annotation whose anchor can be read and moved; setters also take a log flag.
 */
package mjo.annotations;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.util.PublicCloneable;

public interface XYRelocatableAnnotation extends XYAnnotation,	Cloneable, PublicCloneable {

	public double getX();
	public double getY();
	public void setX(double x, boolean log);
	public void setY(double y, boolean log);

}
