/*
 * Wraps an ontology mission object and reads two of its properties: the analysis topic, cast to
 * Topic, and the load folder path, returned as a string.
 */
package ru.galrenex.galtel.recognition.galtelclasses;

import javax.swing.JOptionPane;

import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.ontology.core.logic.OntoObj;
import ru.galrenex.ontology.core.logic.Topic;

public class MissionWrapper
{
    private final OntoObj mission;

    public MissionWrapper(OntoObj mission)
    {
        this.mission = mission;
    }
    
    public OntoObj getMissionObject()
    {
        return mission;
    }
    
    public Topic getTopic()
    {
        return (Topic) mission.getProperty("Анализ данных").getValue();
    }
    
    public String getMissionName()
    {
        String loadFolderName = "папка загрузки";
        
        Object fpO = mission.getProperty(loadFolderName).getValue();
        // An unset load folder shows a dialog and returns null, so callers must check for null
        // before building paths from it.
        if(fpO == null)
        {
            JOptionPane.showMessageDialog(null, "Не задана папка загрузки!");
            return null;
        }
        String firstPartOfDataPath = fpO.toString();
        IORoutines.printToConsole("Mission name is ", firstPartOfDataPath);

        return firstPartOfDataPath;
    }
}
