package mjo.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * class to treat only once action or onceUndo.
 * for example, the constructor is treated to be a one-time operation in this class.
 */
public abstract class OnceDoEdit extends AbstractUndoableEdit
{
	protected boolean hasBeenDone =false;
	/**
	 * constructor to specify whether this action has been done or not.
	 */
	protected OnceDoEdit(boolean done)
	{
		hasBeenDone =done;
	}
	protected OnceDoEdit()
	{
		hasBeenDone =false;
	}
	/**
	 * method which contains action to do
	 */
	public abstract void onceDo();
	/**
	 * method which contains to-do-onceUndo action
	 */
	public abstract void onceUndo();
	/**
	 * method which is called when this object "is undoed".
	 * @see #onceUndo
	 */
	public void undo() throws CannotUndoException
	{
		onceUndo();
		hasBeenDone =false;
	}
	/**
	 * processing done the first time: runs onceDo and marks this edit as done.
	 */
	public void firstdo()
	{
		onceDo();
		hasBeenDone =true;
	}
	public void redo() throws CannotRedoException
	{
		onceDo();
		hasBeenDone =true;
	}
	/**
	 * method is forbidden to override.
	 * @return true if this action has been done,false otherwise
	 * @see #onceDo
	 */
	final public boolean canUndo()
	{
		return hasBeenDone;
	}
	/**
	 * method is forbidden to override.
	 * @return true if this action has not been done,false otherwise
	 * @see #onceDo
	 */
	final public boolean canRedo()
	{
		return !hasBeenDone;
	}
}
