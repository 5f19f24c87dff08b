/*
 * Opens the data-type window for the current mission, but only when a user topic and a current
 * mission are both set. The topic is checked first; if either is missing, the constructor shows a
 * dialog, logs an error and returns without building a window, so all the work happens during
 * construction.
 */
package ru.galrenex.galtel.recognition.gui;

import javax.swing.JOptionPane;

import ru.galrenex.galtel.client.oogisgaltelmissions.logic.MissionObj;
import ru.galrenex.galtel.client.oogisgaltelmissions.logic.MissionsManager;
import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.ontology.core.manager.TopicManager;

public class Gui
{
  public Gui ()
  {
    System.out.println ("Run gui");
    IORoutines.printJVMParams();
    if (TopicManager.getCurrentUserTopic() == null)
    {
      JOptionPane.showMessageDialog (null, "Не задана тема.");
      IORoutines.printToConsole ("No theme set", "error");
      return;
    }

    MissionObj mo = MissionsManager.getInstance ().getCurrentMission();
    if (mo == null)
    {
      JOptionPane.showMessageDialog (null, "Не задана миссия.");
      IORoutines.printToConsole ("No mission set", "error");
      return;
    }

    // The window receives the mission's ontology object wrapped in a MissionWrapper, not the
    // MissionObj itself.
    MissionWrapper mission = new MissionWrapper (mo.getOntoObj());
    DataTypeWindow dtw = new DataTypeWindow (mission);
    dtw.setVisible (true);

    System.out.println ("End gui");
    
  }
}
