/*
 * Contract for handing out objects in order and stepping back one.
 */
package mjo.order;

import java.io.Serializable;

public interface ObjectOrder extends Serializable {
    public Object getNext();

    public void takeBack();
}
