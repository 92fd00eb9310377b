/*
 * Hands out marker shape types in a cycle of NUM_SHAPES and builds the matching Shape for each
 * type. Like the colour order, the counter starts at -1 and takeBack undoes one step. createShape
 * maps a type number to one of the static builders below; each builder draws its shape around the
 * origin.
 */
package mjo.order;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

import org.jfree.util.ShapeUtilities;

public class ShapeOrder implements Serializable {
    public static final int NUM_SHAPES = 8;
    public static final float DEFUALT_SIZE = 6.0F;

    private int count = -1;

    /**
     * With count at 9 the call returns 10 % 8 = 2, which is an up triangle.
     */
    public int getNextShapeType() {
        count++;
        return count % NUM_SHAPES;
    }

    public void takeBack() {
        if (count > -1)
            count--;
    }

    public static Shape createShape(int shapeType, float size) {
        // Large types wrap round, but a negative type keeps a negative remainder, matches no case
        // and returns null.
        shapeType = shapeType % NUM_SHAPES;
        switch (shapeType) {
        case 0:
            return circle(size);
        case 1:
            return cross(size);
        case 2:
            return upTriangle(size);
        case 3:
            return diamond(size);
        case 4:
            return downTriangle(size);
        case 5:
            return star(size);
        case 6:
            return jujika(size);
        case 7:
            return diagonalCross(size);
        }
        return null;
    }

    public static Shape createShape(int shapeType) {
        return createShape(shapeType, DEFUALT_SIZE);
    }

    /**
     * Entry i of the result is the shape for type i at DEFUALT_SIZE.
     */
    public static Shape[] getShapeList() {
        Shape[] ss = new Shape[NUM_SHAPES];
        for (int i = 0; i < NUM_SHAPES; i++)
            ss[i] = createShape(i);
        return ss;
    }

    public static Shape diamond(float size) {
        return ShapeUtilities.createDiamond(size * 1.2F);
    }

    public static Shape downTriangle(float size) {
        return ShapeUtilities.createDownTriangle(size);

    }

    public static Shape upTriangle(float size) {
        return ShapeUtilities.createUpTriangle(size);
    }

    public static Shape cross(float size) {
        // The cross is drawn at 85% of the requested size.
        size = size * 0.85F;
        return ShapeUtilities.createRegularCross(size, size);
    }

    public static Shape circle(float size) {
        // Circle centred on the origin with radius size, so its bounding box is 2·size wide.
        return new Ellipse2D.Double(-size, -size, 2 * size, 2 * size);
    }

    /**
     * Five-pointed star whose bounding box is 2·size wide after a 1.2 scale, with (x, y) as its
     * top-left corner.
     */
    public static Shape star(float size) {
        // <Parameters>
        size = size * 1.2F;
        float x = -size, y = -size;
        float height = 2 * size;
        // s is the side length of the regular pentagon whose height is `height`, using the 54°
        // half-angle; the other lengths follow from the 18° and 36° angles of the pentagram.
        float s = (float) (height / (2 * Math.sin(Math.toRadians(54))));
        float shortSide = (float) (height / (2 * Math.tan(Math.toRadians(54))));
        float mediumSide = (float) (s * Math.sin(Math.toRadians(18)));
        float longSide = (float) (s * Math.cos(Math.toRadians(18)));
        float innerLongSide = (float) (s / (2 * Math.cos(Math.toRadians(36))));
        float innerShortSide = innerLongSide * (float) Math.sin(Math.toRadians(36));
        float innerMediumSide = innerLongSide * (float) Math.cos(Math.toRadians(36));

        GeneralPath m_path = new GeneralPath();
        // The outline runs through ten points, alternating outer tips and inner corners, starting
        // at the left tip.
        m_path.moveTo(x, y + shortSide);
        m_path.lineTo(x + innerLongSide, y + shortSide);
        m_path.lineTo(x + height / 2, y);
        m_path.lineTo(x + height - innerLongSide, y + shortSide);
        m_path.lineTo(x + height, y + shortSide);
        m_path.lineTo(x + height - innerMediumSide, y + shortSide + innerShortSide);
        m_path.lineTo(x + height - mediumSide, y + height);
        m_path.lineTo((x + height / 2), y + shortSide + longSide - innerShortSide);
        m_path.lineTo(x + mediumSide, y + height);
        m_path.lineTo(x + innerMediumSide, y + shortSide + innerShortSide);
        m_path.closePath();

        return m_path;
    }

    /**
     * Two strokes through the origin, a vertical one and a horizontal one, are turned 45° into an
     * X. The path is never closed, so it has outline but no fill area.
     */
    public static Shape diagonalCross(float size) {
        // <Parameters>
        size *= 1.2F;

        GeneralPath m_path = new GeneralPath();
        m_path.moveTo(0, -size);
        m_path.lineTo(0, size);
        m_path.moveTo(-size, 0);
        m_path.lineTo(size, 0);

        AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 4);
        return at.createTransformedShape(m_path);
    }

    /**
     * Plus-shaped outline in a square 2·size wide after a 1.2 scale; each arm runs from 3/8 to 5/8
     * of the height, so arms are a quarter of the height wide.
     */
    public static Shape jujika(float size) {
        // <Parameters>
        size *= 1.2F;
        float x = -size, y = -size;
        float height = 2 * size;

        float h14 = 3 * height / 8;
        float h34 = 5 * height / 8;

        GeneralPath m_path = new GeneralPath();
        // The twelve corners are traced clockwise, starting at the top edge of the vertical arm.
        m_path.moveTo(x + h14, y);
        m_path.lineTo(x + h34, y);
        m_path.lineTo(x + h34, y + h14);
        m_path.lineTo(x + height, y + h14);
        m_path.lineTo(x + height, y + h34);
        m_path.lineTo(x + h34, y + h34);
        m_path.lineTo(x + h34, y + height);
        m_path.lineTo(x + h14, y + height);
        m_path.lineTo(x + h14, y + h34);
        m_path.lineTo(x, y + h34);
        m_path.lineTo(x, y + h14);
        m_path.lineTo(x + h14, y + h14);
        m_path.closePath();

        return m_path;
    }

}
