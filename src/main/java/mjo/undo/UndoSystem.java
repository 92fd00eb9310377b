package mjo.undo;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import mjo.core.MjoGraph;

/**
 * undo/redo management for a MjoGraph object
 */
public class UndoSystem
{
	private final UndoHistoryManager undoManager;
	private final UndoableEditSupport undoSupport;
	private final UndoAction undoAction;
	private final RedoAction redoAction;
	private final MjoGraph mg;

	private class UndoHistoryManager extends UndoManager
	{
		/**
		* Returns the list of edits held by this UndoManager.
		* @return a List of all Edits
		*/
		public List getEdits()
		{
			return edits;
		}
	}
	public UndoSystem(MjoGraph mjograph)
	{
		mg =mjograph;
		undoManager =new UndoHistoryManager();
		undoSupport =new UndoableEditSupport();
		undoSupport.addUndoableEditListener(new UndoAdapter());
		undoAction =new UndoAction();
		redoAction =new RedoAction();
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);
		undoManager.setLimit(15);
	}
	/**
	 * run OnceDoEdit first-time
	 */
	public void doAndRegister(OnceDoEdit onceDo)
	{
		onceDo.firstdo();
		register(onceDo);
	}
	/**
	 * pass a UndoableEdit object. it is registered in undo management system.
	 */
	public void register(UndoableEdit ue)
	{
		undoSupport.postEdit(ue);
		updateActions();
		mg.doneRedo();
	}
	/**
	 * discard all registered edits.
	 */
	public void discardEditHistory()
	{
		undoManager.discardAllEdits();
		updateActions();
	}
	/**
	 * return the Action which performs the undo
	 */
	public Action getUndoAction()
	{
		return undoAction;
	}
	/**
	 * return the Action which performs the redo
	 */
	public Action getRedoAction()
	{
		return redoAction;
	}

	private class UndoAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			undoManager.undo();
			mg.doneUndo();
			updateActions();
		}
	}

	private class RedoAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			undoManager.redo();
			mg.doneRedo();
			updateActions();
		}
	}

	private class UndoAdapter implements UndoableEditListener
	{
		/**
		 * Messaged when an edit is posted, the edit is
		 * added to undoManager, an instance of UndoManager.
		 */
		public void undoableEditHappened(UndoableEditEvent evt)
		{
			undoManager.addEdit(evt.getEdit());
		}
	}

	private void updateActions()
	{
		undoAction.setEnabled(undoManager.canUndo());
		redoAction.setEnabled(undoManager.canRedo());
	}
}
