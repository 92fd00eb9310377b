package mjo.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * A slider that springs back to its starting value when the mouse is released, and remembers
 * the value it had then (getLastValue). Its own mouse listener is added before any other, so
 * the listeners added later see the slider already sprung back and read getLastValue().
 */
public class RubberSilder extends JSlider {

	private final int startValue;
	private int lastValue;

	public RubberSilder(int min, int max, int value) {
		this(HORIZONTAL, min, max, value);
	}

	public RubberSilder(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
		startValue = value;
		lastValue = value;
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				lastValue = getValue();
				setValue(startValue);
			}
		});
	}

	public int getLastValue() {
		return lastValue;
	}
}
