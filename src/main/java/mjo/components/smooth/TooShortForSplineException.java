package mjo.components.smooth;

public class TooShortForSplineException extends IllegalArgumentException {
    /** Creates a new instance of TooShortForSplineException */
    public TooShortForSplineException() {
    }
    public TooShortForSplineException(String s) {
        super(s);
    }
}
