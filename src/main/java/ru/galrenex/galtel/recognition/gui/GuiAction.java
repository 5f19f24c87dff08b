/*
 * Reports progress for a long-running action. Other threads set a completion fraction through
 * setCompletionState and can request a stop through cancelAction. executeAction polls once a
 * second, turns the fraction into a count out of TOTAL_WORK_UNITS and fires a progress event. The
 * loop ends when the fraction reaches 1, on cancel, or on thread interruption, and the shared
 * fields are volatile so the polling thread sees those writes.
 */
package ru.galrenex.galtel.recognition.gui;

import ru.galrenex.galtel.client.components.actions.Action;
import ru.galrenex.galtel.client.components.actions.events.ActionEventController;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class GuiAction
  extends Action
{
  // Set from other threads than the one running executeAction
  volatile boolean cancelled = false;
  private volatile double calcuationState;
  public final int TOTAL_WORK_UNITS = 1000; 
  public GuiAction()
  {
  }
  
  public GuiAction (String actionName)
  {
    super (actionName);
  }
  
  public void onStartAction()
  {
    System.out.println ("Start " + getName ());
  }

  /**
   * Accepts only values in the range 0 to 1; for example, 0.25 later reports as 250 of 1000 units.
   */
  public void setCompletionState (double compState)
  {
    if (compState < 0 || compState > 1)
      throw new IllegalArgumentException ("Wrong completion state for progress bar");
    IORoutines.printToConsole ("Completion state set to", compState);
    calcuationState = compState;
  }
  
  public void onFinishAction()
  {
    System.out.println ("Finish " + getName ());
  }

  public void executeAction() throws InterruptedException
  {
    //Визуализация модели - счётчик времени
    while (!cancelled && calcuationState < 1.0)
    {
      Thread.sleep (1000);
      // Sleeping before the first event means one last event can still fire at the full 1000 after
      // the fraction reaches 1.0.
      ActionEventController.getInstance ().fireOnProgressAction (this, 
                                                                 (int)Math
                                                                 .round (TOTAL_WORK_UNITS * calcuationState));
      
      Thread.yield ();


      // Catches an interrupt that arrives after sleep returns; sleep itself throws if the thread
      // is interrupted while it waits.
      if (Thread.currentThread ().isInterrupted () )
        throw new InterruptedException ("Stopped by ifInterruptedStop()");
    }
    
  }

  @Override
  public boolean cancelAction()
  {
    // Always returns true; the loop sees the flag only at its next check, up to a second later.
    cancelled = true;
    System.out.println ("Cancel " + getName ());
    return cancelled;
  }
  
  public void onCancelAction()
  {
    System.out.println ("On cancel " + getName ());
  }
}
